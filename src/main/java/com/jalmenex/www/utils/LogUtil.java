/*
 * JalmeNex's log. Info lines print only while the static debug flag is set, and that flag applies
 * to every caller; error lines always print under the JalmeNex tag.
 */
package com.jalmenex.www.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JalmeNex";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
