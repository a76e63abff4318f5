// Stand-in for the ironSource SDK (an ad service, not rebuilt here): called members only. Demand-only init
// succeeds with an app key; a load fills after a short delay; a shown ad opens, rewards where rewarded and
// closes; a banner loads into its layout.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
