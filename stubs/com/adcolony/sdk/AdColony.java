// Stand-in for the AdColony SDK (an ad service, not rebuilt here): called members only. Configure succeeds
// with an app id; a zone's request fills after a short delay; a shown ad opens, rewards (a zone asked for
// with ad options, as rewarded ads are) and closes.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    static final long LOAD_MILLIS = 100;
    static final long SHOW_MILLIS = 300;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean configured;
    private static AdColonyAppOptions appOptions;
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Context context, AdColonyAppOptions options, String appId) {
        configured = !TextUtils.isEmpty(appId);
        appOptions = options;
        return configured;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return configured;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static String getSDKVersion() {
        return "4.8.0-standin";
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return request(zoneId, listener, false);
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return request(zoneId, listener, true);
    }

    private static boolean request(final String zoneId, final AdColonyInterstitialListener listener, final boolean rewarded) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (configured) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewarded));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        }, LOAD_MILLIS);
        return configured;
    }
}
