package com.welvimex.www.utils;

import android.content.Intent;
import android.util.Log;

import com.welvimex.www.WELVIMEX;

public class LogUtil {
    public static final String TAG = "WELVIMEX";
    /** The broadcast that the SDK's log messages go out with while debugging. */
    public static final String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
    public static final String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String msg) {
        if (debug) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /** Printed whether or not debugging is on. */
    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    /** Logs the message and, while debugging, broadcasts it to the app's log screens. */
    public static void sendMessageReceiver(String msg) {
        Log.w(TAG, msg);
        if (debug && WELVIMEX.getAppContext() != null) {
            WELVIMEX.getAppContext().sendBroadcast(new Intent(LOG_TEXT_ACTION).putExtra(LOG_TEXT_EXTRA, msg)
                    .setPackage(WELVIMEX.getAppContext().getPackageName()));
        }
    }
}
