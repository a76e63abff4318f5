// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1, -1);

    final int width;
    final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
