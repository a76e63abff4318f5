package com.calrono.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;

import org.junit.Test;

/** The "use the cache" route reply: the ad strategy engine (/order/ad, /track/...). */
public class AdStrategyEngineTest extends AdsCase {
    @Test
    public void cacheReplyServesThroughTheAdStrategyEngine() {
        init("tankhero-strategy", "1001");
        assertFalse(server.requests("/order/ad").isEmpty());
        // a bidding ad that closes after a new config took its space out of the pool stops no later callback
        PlatformAdEntity bid = new PlatformAdEntity();
        bid.setType("2");
        bid.setUnit_id("bid-unit");
        bid.setAdType("0");
        AdStrategyListenerManager.getInstance().onPlatformAdClosed("7777", bid);
        loadAndShow();
        assertTrue(host.until(() -> !server.requests("/track/load").isEmpty()));
        assertTrue(host.until(() -> !server.requests("/track/impression").isEmpty()));
        assertTrue(server.requests("/order").isEmpty());
    }
}
