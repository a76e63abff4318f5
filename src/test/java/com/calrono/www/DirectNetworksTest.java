package com.calrono.www;

import org.junit.Test;

/** Every network's adapter of the engine that loads directly, over its SDK's stand-in. */
public class DirectNetworksTest extends AdsCase {
    @Test
    public void everyNetworkLoadsShowsAndClosesItsAds() {
        // this engine has no adapter for Tapjoy's rewarded ads (its config has no such space)
        everyNetwork("tankhero-direct", "1052");
    }
}
