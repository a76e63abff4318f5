// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Interstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String location;
    private final InterstitialCallback callback;
    private boolean cached;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    /**
     * Caching here fetches nothing and only checks that the SDK was started, unlike Chartboost,
     * which downloads the ad.
     */
    public void cache() {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                cached = Chartboost.isSdkStarted();
                callback.onAdLoaded(new CacheEvent(location), cached ? null : new CacheError(CacheError.SESSION_NOT_STARTED));
            }
        }, 100);
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        final ShowEvent event = new ShowEvent(location);
        callback.onAdRequestedToShow(event);
        if (!cached) {
            callback.onAdShown(event, new ShowError(ShowError.NO_CACHED_AD));
            return;
        }
        cached = false;
        callback.onAdShown(event, null);
        callback.onImpressionRecorded(new ImpressionEvent(location));
        // Dismisses by itself 300 ms after showing, with no user action; in Chartboost the dismiss
        // comes when the user closes the ad.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof RewardedCallback) {
                    ((RewardedCallback) callback).onRewardEarned(new RewardEvent(location, 1));
                }
                callback.onAdDismiss(new DismissEvent(location));
            }
        }, 300);
    }
}
