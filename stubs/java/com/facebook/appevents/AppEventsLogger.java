/* Stand-in for the Facebook SDK's analytics logger (app events, not rebuilt here): only what the app calls. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Logs nothing, unlike the Facebook SDK.
     */
    public static void activateApp(Application application) {
    }
}
