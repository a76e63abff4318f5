// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import java.util.HashMap;
import java.util.Map;

public class FTADSDKApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, Ad> cached = new HashMap<>();
    private final Map<String, FTAdListener> listeners = new HashMap<>();
    boolean initialized;
    private int ccpa;
    private int gdpr;

    public void cacheAd(final String posId, final String adType, final FTAdListener listener) {
        listeners.put(posId, listener);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onAdLoadFailed(posId, "sdk not initialized");
                    return;
                }
                Ad ad = new Ad(posId, adType);
                cached.put(posId, ad);
                listener.onAdLoaded(ad);
            }
        }, 100);
    }

    /** A bid's ad: the payload names the ad that won. */
    public void cacheAdWithPayload(String posId, String adType, String payload, FTAdListener listener) {
        cacheAd(posId, adType, listener);
    }

    public boolean isCached(String posId) {
        return cached.containsKey(posId);
    }

    public void showAd(final String posId, String adType) {
        final Ad ad = cached.remove(posId);
        final FTAdListener listener = listeners.get(posId);
        if (listener == null) {
            return;
        }
        if (ad == null) {
            listener.onAdDisplayFailed(null, "no ad cached for " + posId);
            return;
        }
        listener.onAdDisplayed(ad);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("4".equals(ad.getAdType())) {
                    listener.onUserEarnedReward(ad);
                }
                listener.onAdClosed(ad);
            }
        }, 300);
    }

    public void setAdCloseTime(String posId, int seconds) {
    }

    public void setAdRewardTime(String posId, int seconds) {
    }

    public void setAdCacheTime(String posId, long millis) {
    }

    public void setIsAgreePrivacyAboutCcpa(Activity activity, int state) {
        ccpa = state;
    }

    public void setIsAgreePrivacyAboutGdpr(Activity activity, int state) {
        gdpr = state;
    }
}
