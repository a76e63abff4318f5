package com.calrono.www.adstrategy.ads.platformAds;

/**
 * A bidding network of an ad space, as the config lists it ("bidding": [{"id"}]).
 */
public class PlatformBidAdConfig {
    private String id;

    public String getId() {
        return id;
    }
}
