/* Stand-in for the Facebook SDK's initialisation (the SDK of a sign-in service, not rebuilt here): only what the app calls. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Does nothing here, while the Facebook SDK sets itself up in this call.
     */
    public static synchronized void sdkInitialize(Context context) {
    }
}
