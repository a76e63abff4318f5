package com.calrono.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** After FORADS.destroy the SDK asks the ad server for nothing until the next init. */
public class DestroyTest extends AdsCase {
    @Test
    public void afterDestroyNothingIsLoaded() {
        init("tankhero-direct", "1001");
        // an unknown space is asked of the ad server at once
        FORADS.loadAd(host.activity, "", "", "9999");
        assertTrue(heard(), heard().contains("广告位: [{\"id\":\"9999\"}]"));
        assertTracked("/order", "9999");
        FORADS.destroy();
        FORADS.loadAd(host.activity, "", "", "9998");
        assertFalse(heard(), heard().contains("9998"));
    }
}
