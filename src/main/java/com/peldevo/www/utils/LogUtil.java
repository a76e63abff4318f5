/*
 * Debug output for the SDK, controlled by a static debug flag that starts false and is changed
 * through setDebug. Most methods return at once when the flag is off; logEvent and toast do not
 * check it. Messages go to logcat with a [BISDK] prefix. Some methods also reach a broadcast, a
 * Unity object or a Toast, using the activity and context held by PELDEVOLogical.
 */
package com.peldevo.www.utils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.peldevo.www.logical.PELDEVOLogical;

import java.util.List;
import java.util.Map;

/**
 * Use for debug log
 **/
public class LogUtil {
    /**
     * This field is public and mutable, and it is the tag for every logcat method here except
     * testPrint, logEvent and the two-string i.
     */
    public static String TAG = "peldevo";
    public static String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
    public static String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";
    private static boolean debug = false;

    public static void print(String msg) {
        if (!debug)
            return;
        // Appends the calling thread's name, so hello becomes hello [ThreadName=main]. The e
        // overloads, logEvent and i with a Throwable leave the message as given.
        msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
        Log.i(TAG, "[BISDK] " + msg);
    }

    public static void testPrint(String msg) {
        if (!debug)
            return;
        msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
        // Writes under the fixed tag FT_TEST rather than TAG.
        Log.i("FT_TEST", "[BISDK] " + msg);
    }

    public static void printe(String msg) {
        if (!debug)
            return;
        msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
        Log.e(TAG, "[BISDK] " + msg);
    }

    /**
     * Logs whenever msg is non-null, even with debug off, under the tag FTD_EVENT.
     */
    public static void logEvent(String msg) {

        if (msg == null)
            return;

        Log.i("FTD_EVENT", "[BISDK] " + msg);
    }

    public static void e(String msg) {
        if (!isDebug())
            return;

        Log.e(TAG, "[BISDK] " + msg);
    }

    public static void e(Throwable throwable) {
        if (!isDebug())
            return;

        // When getMessage is null the text reads [BISDK] null, but the stack trace is still
        // logged.
        Log.e(TAG, "[BISDK] " + throwable.getMessage(), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        if (!isDebug())
            return;


        Log.e(TAG, "[BISDK] " + msg, throwable);
    }

    public static void i(String msg, Throwable throwable) {
        if (!isDebug())
            return;


        Log.i(TAG, "[BISDK] " + msg, throwable);
    }

    /**
     * This parameter shadows the class field, so the caller's tag is used, not "peldevo".
     */
    public static void i(String TAG, String msg) {
        if (!isDebug())
            return;

        msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
        Log.i(TAG, "[BISDK] " + msg);
    }


    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * print json beautiful
     */
    public static void logMap(Map<String, Object> json) {
        // Each line goes through print, so the output appears only in debug mode. For an entry a=1
        // the logged text is [BISDK] [BISDK] a = 1, then a newline, then the thread-name suffix.
        if (json == null)
            return;

        print("***************************************************");
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            print("[BISDK] " + entry.getKey() + " = " + entry.getValue() + "\n");
        }
        print("***************************************************");
    }

    /**
     * Same layout as logMap, with each value list printed through its toString.
     */
    public static void logMapList(Map<String, List<String>> json) {
        if (json == null)
            return;

        print("***************************************************");
        for (Map.Entry<String, List<String>> entry : json.entrySet()) {
            print("[BISDK] " + entry.getKey() + " = " + entry.getValue() + "\n");
        }
        print("***************************************************");
    }

    public static void toast(final String msg) {

        // Returns before PELDEVOLogical reports init. The note goes through print, so it is
        // visible only in debug mode.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // The toast is posted to the UI thread through mActivity, but it is built with appContext.
        PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PELDEVOLogical.appContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the text three ways: to logcat, to receivers of LOG_TEXT_ACTION, and to the Unity
     * object "PeldeVo" method "UnityPrint". Any exception, such as a null mActivity, is printed and
     * swallowed.
     */
    public static void sendMessageReceiver(String msg) {
        // Nothing is sent, not even to logcat, when debug is off.
        if (!debug)
            return;
        try {
            LogUtil.print(msg);
            String text = "[BISDK]\n" + msg;

            Intent abcd = new Intent(LOG_TEXT_ACTION);
            abcd.putExtra(LOG_TEXT_EXTRA, text);
            PELDEVOLogical.mActivity.sendBroadcast(abcd);

            Unity2Android.callUnity("PeldeVo", "UnityPrint", text + "\n\n-----------------------------------------------------------------------------\n");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendErrorMessage(String msg) {
        if (!debug)
            return;
        try {
            LogUtil.print(msg);
            // Same three outputs as sendMessageReceiver, but the text starts with a <br> line
            // break. Only the broadcast copy is also wrapped in a font tag that colours it red.
            String text = "<br>[BISDK]\n" + msg;

            Intent abcd = new Intent(LOG_TEXT_ACTION);
            abcd.putExtra(LOG_TEXT_EXTRA, "<font color=\"#ff0000\">" + text + "</font>");
            PELDEVOLogical.mActivity.sendBroadcast(abcd);

            Unity2Android.callUnity("PeldeVo", "UnityPrint", text + "\n\n-----------------------------------------------------------------------------\n");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike toast, this checks only the debug flag, not isInit, and uses mActivity as the toast
     * context. A null mActivity ends in the caught exception.
     */
    public static void showToast(String msg) {
        if (!debug)
            return;
        try {
            LogUtil.print(msg);
            PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PELDEVOLogical.mActivity, msg, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
