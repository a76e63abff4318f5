// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinSdk;

/** A MAX full-screen ad unit: the mediated auction fills after a short delay with a winning bid. */
public class MaxInterstitialAd {
    /** The eCPM, in dollars, that the stand-in's auction wins with. */
    static final double REVENUE = 0.02;

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.initialized) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-5201, "sdk not initialized"));
                    return;
                }
                ad = new MaxAd(adUnitId, REVENUE);
                listener.onAdLoaded(ad);
            }
        }, 100);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            listener.onAdDisplayFailed(null, new MaxError(-23, "no ad ready"));
            return;
        }
        listener.onAdDisplayed(shown);
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onRewardedVideoStarted(shown);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoCompleted(shown);
                    ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward("reward", 1));
                }
                listener.onAdHidden(shown);
            }
        }, 300);
    }
}
