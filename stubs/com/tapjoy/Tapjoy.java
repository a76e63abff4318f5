// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): called members only. Connect succeeds
// with a key; a placement's request fills after a short delay; a shown placement reports shown, its video
// played to the end, and dismissed.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.UUID;

public class Tapjoy {
    static final long LOAD_MILLIS = 100;
    static final long SHOW_MILLIS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TJPrivacyPolicy PRIVACY = new TJPrivacyPolicy();
    private static final String USER_TOKEN = UUID.randomUUID().toString();
    private static boolean connected;

    static void later(long millis, Runnable runnable) {
        MAIN.postDelayed(runnable, millis);
    }

    public static void connect(Context context, final String sdkKey, Hashtable<?, ?> flags, final TJConnectListener listener) {
        later(LOAD_MILLIS, new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(sdkKey);
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static String getVersion() {
        return "12.10.0-standin";
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY;
    }

    /** The bidding token of this device's user. */
    public static String getUserToken() {
        return USER_TOKEN;
    }
}
