package com.calrono.www;

import org.junit.Test;

/** Every network's adapter of the ad strategy engine, over its SDK's stand-in. */
public class AdStrategyNetworksTest extends AdsCase {
    @Test
    public void everyNetworkLoadsShowsAndClosesItsAds() {
        everyNetwork("tankhero-strategy");
    }
}
