// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
