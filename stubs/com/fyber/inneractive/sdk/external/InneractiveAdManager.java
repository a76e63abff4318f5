// Stand-in for the Fyber Marketplace SDK (an ad service, not rebuilt here): called members only. Init
// succeeds with an app id; a spot's request fills after a short delay; a shown ad reports its impression,
// the reward where a rewarded listener is set, and dismissed.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static boolean initialized;
    private static String usPrivacy;
    private static Boolean gdprConsent;

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appId);
                listener.onFyberMarketplaceInitialized(initialized
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
            }
        }, 100);
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacy = privacyString;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static String getVersion() {
        return "8.1.0-standin";
    }
}
