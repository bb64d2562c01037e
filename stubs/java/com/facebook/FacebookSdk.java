/* Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt here): only what the app calls. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
