/*
 * Adds setStatusBarDarkMode to the systembartint status bar tint. It turns on or off the flag that
 * makes the status bar draw dark icons.
 */
package com.tc.yyg.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar tint of the systembartint library, with the light (dark icons) status bar mode.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }

    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (Android 6.0); on older versions the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The flags are read, one bit is changed and they are written back, so any other
            // system UI flags already set stay as they are.
            int flags = decor.getSystemUiVisibility();
            if (darkmode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
