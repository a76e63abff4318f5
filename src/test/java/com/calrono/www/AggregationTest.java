package com.calrono.www;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A space with a MAX unit: the aggregated eCPM beats the network's, so the MAX ad is the one shown. */
public class AggregationTest extends AdsCase {
    @Test
    public void theAggregationShowsWhenItsEcpmWins() {
        init("tankhero-strategy", "1151");
        load("1151");
        assertHears("UnityForListener.onAdLoaded({\"positionId\":\"1151\"");
        assertTrue(host.until(() -> "20.0".equals(FORADS.fetchAdEcpm("1151"))));
        FORADS.displayAd(host.activity, "", "", "1151");
        assertHears("UnityForListener.onAdDisplayed({\"positionId\":\"1151\",\"adType\":\"INTERSTITIALAD\",\"platformId\":\"max-interstitial\",\"platformDesc\":\"ApplovinMax\"");
        assertHears("UnityForListener.onAdClosed({\"positionId\":\"1151\"");
    }
}
