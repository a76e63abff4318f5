package com.calrono.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The "use the cache" route reply: the ad strategy engine (/order/ad, /track/...). */
public class AdStrategyEngineTest extends AdsCase {
    @Test
    public void cacheReplyServesThroughTheAdStrategyEngine() {
        init("tankhero-strategy", "1001");
        assertFalse(server.requests("/order/ad").isEmpty());
        loadAndShow();
        assertTrue(host.until(() -> !server.requests("/track/load").isEmpty()));
        assertTrue(host.until(() -> !server.requests("/track/impression").isEmpty()));
        assertTrue(server.requests("/order").isEmpty());
    }
}
