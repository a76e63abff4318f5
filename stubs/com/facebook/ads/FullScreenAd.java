// Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports displayed and an impression, the video
// completed where rewarded, and dismissed (closed).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** What the interstitial and the rewarded video share: the load, and the show in the SDK's own activity. */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Told as the ad shows, before the impression. */
    abstract void onShown();

    /** Told as the ad's activity ends. */
    abstract void onEnded();

    @Override
    public String getPlacementId() {
        return placementId;
    }

    void load(L adListener) {
        listener = adListener;
        final Ad ad = this;
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (invalidated) {
                    return;
                }
                if (!AudienceNetworkAds.initialized) {
                    listener.onError(ad, new AdError(1000, "sdk not initialized"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(ad);
            }
        }, 100);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        onShown();
        listener.onLoggingImpression(this);
        AudienceNetworkActivity.show(context, new Runnable() {
            @Override
            public void run() {
                onEnded();
            }
        });
        return true;
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
