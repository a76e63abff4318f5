// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinAdService.load(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd ad = preloaded;
        preloaded = null;
        if (ad != null) {
            AppLovinAdService.play(ad, display, video, reward);
        }
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAdService.play(ad, display, video, reward);
    }
}
