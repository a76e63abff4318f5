package com.obsalin.analytics.sa;

import android.util.Log;

/** The analytics SDK's log, printed while enabled (SAConfigOptions.enableLog). */
public class SALog {
    static boolean enabled;

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
