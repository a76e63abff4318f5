// Stand-in for the Vungle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a played ad reports started, viewed, rewarded and ended.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final long LOAD_MILLIS = 100;
    private static final long SHOW_MILLIS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appId);
                if (initialized) {
                    callback.onSuccess();
                } else {
                    callback.onError(new VungleException(2, "no app id"));
                }
            }
        }, LOAD_MILLIS);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fills even before init succeeds; the Vungle SDK reports an error for a load made
                // while it is not initialized.
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        }, LOAD_MILLIS);
    }

    /** A bid's ad: the payload names the creative that won. */
    public static void loadAd(String placementId, String adMarkup, AdConfig config, LoadAdCallback callback) {
        // The markup and config are ignored, so a bid ad loads like any other.
        loadAd(placementId, callback);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(10, "no ad loaded for " + placementId));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        }, SHOW_MILLIS);
    }

    /**
     * This and updateConsentStatus drop the consent; the Vungle SDK records it.
     */
    public static void updateCCPAStatus(Consent consent) {
    }

    public static void updateConsentStatus(Consent consent, String messageVersion) {
    }

    public static String getAvailableBidTokens(Context context) {
        return UUID.randomUUID().toString();
    }
}
