// Stand-in for the ironSource SDK (an ad service, not rebuilt here): called members only. Demand-only init
// succeeds with an app key; a load fills after a short delay; a shown ad opens, rewards where rewarded and
// closes; a banner loads into its layout.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Simulates demand-only ads on the main looper. A load marks the instance ready after LOAD_MILLIS
 * unless init saw no app key, and a show consumes that mark, opens at once and closes SHOW_MILLIS
 * later.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final long LOAD_MILLIS = 100;
    private static final long SHOW_MILLIS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyVideos = new HashSet<>();
    private static final Map<String, String> metaData = new HashMap<>();
    private static boolean initialized;
    private static Boolean consent;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener videoListener;

    /**
     * Only checks that the app key is non-empty, with no network and no init callback. Consent,
     * metadata, mediation type, debug and lifecycle calls are stored or dropped, and none of them
     * changes an ad here.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        initialized = !TextUtils.isEmpty(appKey);
    }

    public static void setMediationType(String mediationType) {
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** The bidding token of this device. */
    public static String getISDemandOnlyBiddingData() {
        return initialized ? UUID.randomUUID().toString() : null;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Always fills when initialized, whereas the SDK can report no fill. The listener must be set
     * first, because it is called with no null check.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "not initialized"));
                    return;
                }
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        }, LOAD_MILLIS);
    }

    /**
     * The adm markup is ignored, so this behaves as a plain load.
     */
    public static void loadISDemandOnlyInterstitialWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyInterstitial(activity, instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad loaded for " + instanceId));
            return;
        }
        interstitialListener.onInterstitialAdOpened(instanceId);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        }, SHOW_MILLIS);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    videoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "not initialized"));
                    return;
                }
                readyVideos.add(instanceId);
                videoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }, LOAD_MILLIS);
    }

    public static void loadISDemandOnlyRewardedVideoWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!readyVideos.remove(instanceId)) {
            videoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ad loaded for " + instanceId));
            return;
        }
        videoListener.onRewardedVideoAdOpened(instanceId);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoListener.onRewardedVideoAdRewarded(instanceId);
                videoListener.onRewardedVideoAdClosed(instanceId);
            }
        }, SHOW_MILLIS);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, null);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                banner.loaded(initialized);
            }
        }, LOAD_MILLIS);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
