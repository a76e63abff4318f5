package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyRouteHttpAgency;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.http.ForHttpAgency;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import host.Host;
import standin.StandInServer;

/**
 * The ads as Unity calls FORADS, against the stand-in ad servers: the /shunt reply picks the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("example/server"), null).start();
        host = new Host(new PrintStream(bytes, true), server);
        ForHttpAgency.setTmp_httpUrl(server.url());
        ForEventHttpAgency.setTmp_httpUrl(server.url());
        AdStrategyRouteHttpAgency.setTmp_httpUrl(server.url());
        AdStrategyHttpAgency.setTmp_httpUrl(server.url());
        AdStrategyEventHttpAgency.setTmp_httpUrl(server.url());
        host.call("com.calrono.www.FORADS.setUnityForListener(listener)");
        host.call("com.calrono.www.FORADS.setForAdListener(listener)");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What Unity and the Android listener heard. */
    private String heard() {
        return bytes.toString();
    }

    private void init(String appKey) {
        FORADS.init(host.activity, "tankhero-secret", appKey, "", false, false);
        host.run(2500);
    }

    private List<StandInServer.Request> tracked(String path, String field) {
        List<StandInServer.Request> list = server.requests(path);
        list.removeIf(r -> !r.body.contains(field));
        return list;
    }

    /** Loads a rewarded and an interstitial space, fails an unknown one, shows the two. */
    private void loadAndShow() {
        FORADS.loadAd(host.activity, "", "", "1001");
        FORADS.loadAd(host.activity, "", "", "1002");
        FORADS.loadAd(host.activity, "", "", "9999");
        host.run(2000);
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdLoaded({\"positionId\":\"1001\",\"adType\":\"4\""));
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdLoaded({\"positionId\":\"1002\",\"adType\":\"0\""));
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdFailedToLoad({\"positionId\":\"9999\",\"adType\":\"-1\",\"bid\":\"\",\"error\":{\"code\":\"1008\""));
        assertTrue(FORADS.isLoaded("", "", "1001"));
        assertFalse(FORADS.isLoaded("", "", "9999"));
        assertEquals("12.5", FORADS.fetchAdEcpm("1001"));

        FORADS.displayAd(host.activity, "", "", "1001");
        host.run(800);
        FORADS.displayAd(host.activity, "", "", "1002");
        host.run(800);
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdDisplayed({\"positionId\":\"1001\""));
        assertTrue(heard(), heard().contains("callback UnityForListener.onUserEarnedReward({\"platform\":\"Admob\",\"forPosId\":\"1001\""));
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdClosed({\"positionId\":\"1001\""));
        assertTrue(heard(), heard().contains("callback ForAndroidListener.onAdClosed({\"id\":\"1002\""));
    }

    @Test
    public void directReplyServesThroughTheEngineThatLoadsDirectly() throws Exception {
        init("tankhero-direct");
        assertEquals("{\"user_id\":\"tankhero-direct\"}", server.requests("/shunt").get(0).body);
        assertEquals("[\"2\"]", new JSONObject(server.requests("/order").get(0).body).getJSONArray("platforms").toString());
        loadAndShow();
        // the load, the show and the close reached the ad server
        assertFalse(tracked("/track", "\"action\":\"9\"").isEmpty());
        assertFalse(tracked("/track", "\"action\":\"3\"").isEmpty());
        assertFalse(tracked("/track", "\"conduct\":\"5\"").isEmpty());
        assertTrue(server.requests("/order/ad").isEmpty());
    }

    @Test
    public void cacheReplyServesThroughTheAdStrategyEngine() {
        init("tankhero-strategy");
        assertFalse(server.requests("/order/ad").isEmpty());
        loadAndShow();
        assertFalse(server.requests("/track/load").isEmpty());
        assertFalse(server.requests("/track/impression").isEmpty());
        assertTrue(server.requests("/order").isEmpty());
    }

    @Test
    public void consentIsKeptAndReadBack() {
        init("tankhero-direct");
        assertEquals(0, FORADS.getConsentStateAboutCcpa(host.activity));
        FORADS.setIsAgreePrivacyAboutCcpa(host.activity, false);
        FORADS.setIsAgreePrivacyAboutGdpr(host.activity, true);
        assertEquals(2, FORADS.getConsentStateAboutCcpa(host.activity));
        assertEquals(1, FORADS.getConsentStateAboutGdpr(host.activity));
        FORADS.setUnitySDKVer("2.3.1");
        assertEquals("2.3.1", FORADS.getUnitySDKVer());
        assertNull(FORADS.fetchAdEcpm("9999"));
        assertTrue(FORADS.getWebViewInfo(host.activity).startsWith("{\"packageName\":"));
    }

    @Test
    public void aBannerShowsHidesAndTellsItsHeight() {
        init("tankhero-direct");
        final int[] height = {-1};
        FORADS.getBannerHeight(host.activity, "1003", px -> height[0] = px);
        FORADS.loadAd(host.activity, "", "", "1003");
        host.run(1000);
        FORADS.displayBanner("1003", BannerPosition.TOP, null, host.activity);
        host.run(1000);
        assertEquals(Math.round(50 * host.activity.getResources().getDisplayMetrics().density), height[0]);
        assertTrue(heard(), heard().contains("callback UnityForListener.onAdDisplayed({\"positionId\":\"1003\",\"adType\":\"1\""));
        FORADS.hideBanner("1003");
        host.run(200);
        assertFalse(heard(), heard().contains("Exception"));
    }

    @Test
    public void afterDestroyNothingIsLoaded() {
        init("tankhero-direct");
        FORADS.destroy();
        FORADS.loadAd(host.activity, "", "", "9999");
        host.run(500);
        assertTrue(tracked("/order", "9999").isEmpty());
    }
}
