// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.sdk;

import java.util.UUID;

public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    /** A bid's ad: the token names the ad that won. */
    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        load(null, listener);
    }

    public String getBidToken() {
        return bidToken;
    }

    /** Loads an ad of a zone (or none) after a short delay, for the SDK's views and interstitials too. */
    public static void load(final String zoneId, final AppLovinAdLoadListener listener) {
        AppLovinSdk.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.initialized) {
                    listener.adReceived(new AppLovinAd(zoneId));
                } else {
                    listener.failedToReceiveAd(-1);
                }
            }
        }, 100);
    }

    /** Plays a loaded ad: displayed, its video, the reward where a listener takes one, hidden. */
    public static void play(final AppLovinAd ad, final AppLovinAdDisplayListener display, final AppLovinAdVideoPlaybackListener video,
                            final AppLovinAdRewardListener reward) {
        if (display != null) {
            display.adDisplayed(ad);
        }
        if (video != null) {
            video.videoPlaybackBegan(ad);
        }
        AppLovinSdk.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    video.videoPlaybackEnded(ad, 100, true);
                }
                if (reward != null) {
                    java.util.Map<String, String> map = new java.util.HashMap<>();
                    map.put("currency", "reward");
                    map.put("amount", "1");
                    reward.userRewardVerified(ad, map);
                }
                if (display != null) {
                    display.adHidden(ad);
                }
            }
        }, 300);
    }
}
