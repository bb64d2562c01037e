/*
 * Thin wrappers over android.util.Log. Every method writes at warning level whatever its name,
 * under the fixed TAG unless a tag is passed in.
 */
package com.tc.yyg.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG="baoxianshenqi";


    public static void d(String message){
        // A null message is logged as an empty string rather than passed to Log.
        if (message == null) {
            Log.w(TAG, "");
        } else {
            Log.w(TAG, message);
        }
    }

    public static void i(String message){
        if (message == null) {
            Log.w(TAG, "");
        } else {
            Log.w(TAG, message);
        }
    }

    /**
     * Unlike the one-argument versions, this passes the message through unchecked.
     */
    public static void i(String tag,String message){
        Log.w(tag, message);
    }


    public static void w(String message){
        if (message == null) {
            Log.w(TAG, "");
        } else {
            Log.w(TAG, message);
        }
    }

    public static void e(String message){
        if (message == null) {
            Log.w(TAG, "");
        } else {
            Log.w(TAG, message);
        }
    }


    public static void e(String tag,String message){
        Log.w(tag, message);
    }
}
