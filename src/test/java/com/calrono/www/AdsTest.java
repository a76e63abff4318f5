package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyRouteHttpAgency;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.adstrategy.testmodule.androidx.ActivityAdStrategyTest;
import com.calrono.www.platforms.Platform;
import com.calrono.www.testmodule.androidx.ActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first init, as in the game, is one engine's: aBanner... loads directly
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
        // the ad strategy engine's config and the networks' switches saved by an earlier test (the SDK keeps
        // its store across them)
        if (FORADSSDKLogical.getSharedPreferencesHelper() != null) {
            FORADSSDKLogical.getSharedPreferencesHelper().put(AdStrategyConfigManager.AD_STRATEGY_SPACES_CONFIG, "");
            FORADSSDKLogical.getSharedPreferencesHelper().put(Platform.SAVE_STATE_NAME, "");
        }
        // and the ads of an earlier test, whose loads the new main looper will never finish
        ForAdPool.getInstance().getAdSpacePool().clear();
        PlatformAdPool.getInstance().getAdPool().clear();
        AdStrategyPoolManager.getInstance().getAdSpacePool().clear();
        PlatformAdPoolManager.getInstance().getAdPool().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What Unity and the Android listener heard. */
    private String heard() {
        return bytes.toString();
    }

    /**
     * Lets the host run until the text is heard, at most 15 s: the first loads wait up to 2 s for the networks'
     * init, and the SDK's pool threads load one space at a time.
     */
    private boolean hears(String text) {
        for (int waited = 0; !heard().contains(text) && waited < 15000; waited += 100) {
            host.run(100);
        }
        return heard().contains(text);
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
        assertTrue(heard(), hears("callback UnityForListener.onAdLoaded({\"positionId\":\"1001\",\"adType\":\"4\""));
        assertTrue(heard(), hears("callback UnityForListener.onAdLoaded({\"positionId\":\"1002\",\"adType\":\"0\""));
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
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\",\"12\",\"13\",\"0\"]", new JSONObject(server.requests("/order").get(0).body).getJSONArray("platforms").toString());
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
        assertTrue(heard(), hears("UnityForListener.onAdLoaded({\"positionId\":\"1003\""));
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

    /** A network's adapter through FORADS: each space (id, ad type, unit) loads, shows and closes naming the network. */
    private void network(String appKey, String network, String[]... spaces) {
        bytes.reset();
        init(appKey);
        for (String[] space : spaces) {
            FORADS.loadAd(host.activity, "", "", space[0]);
        }
        for (String[] space : spaces) {
            String unity = "({\"positionId\":\"" + space[0] + "\",\"adType\":\"" + space[1] + "\",\"platformId\":\"" + space[2]
                    + "\",\"platformDesc\":\"" + network + "\"";
            assertTrue(heard(), hears("UnityForListener.onAdLoaded" + unity));
            FORADS.displayAd(host.activity, "", "", space[0]);
            assertTrue(heard(), hears("UnityForListener.onAdDisplayed" + unity));
            assertTrue(heard(), hears("UnityForListener.onAdClosed" + unity));
        }
    }

    @Test
    public void tapjoyInBothEngines() {
        network("tankhero-direct", "Tapjoy", new String[]{"1051", "0", "tapjoy-interstitial"});
        network("tankhero-strategy", "Tapjoy", new String[]{"1051", "0", "tapjoy-interstitial"},
                new String[]{"1052", "4", "tapjoy-rewarded"});
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Tapjoy\",\"forPosId\":\"1052\""));
    }

    @Test
    public void vungleInBothEngines() {
        String[][] spaces = {{"1061", "0", "vungle-interstitial"}, {"1062", "4", "vungle-rewarded"}};
        network("tankhero-direct", "Vungle", spaces);
        network("tankhero-strategy", "Vungle", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Vungle\",\"forPosId\":\"1062\""));
    }

    @Test
    public void unityAdsInBothEngines() {
        String[][] spaces = {{"1071", "0", "unityads-interstitial"}, {"1072", "4", "unityads-rewarded"}};
        network("tankhero-direct", "UnityAds", spaces);
        network("tankhero-strategy", "UnityAds", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"UnityAds\",\"forPosId\":\"1072\""));
    }

    @Test
    public void adColonyInBothEngines() {
        String[][] spaces = {{"1081", "0", "adcolony-interstitial"}, {"1082", "4", "adcolony-rewarded"}};
        network("tankhero-direct", "AdColony", spaces);
        network("tankhero-strategy", "AdColony", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"AdColony\",\"forPosId\":\"1082\""));
    }

    @Test
    public void ironSourceInBothEngines() {
        String[][] spaces = {{"1041", "0", "ironsource-interstitial"}, {"1042", "4", "ironsource-rewarded"}};
        network("tankhero-direct", "IronSource", spaces);
        network("tankhero-strategy", "IronSource", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"IronSource\",\"forPosId\":\"1042\""));
    }

    @Test
    public void fyberInBothEngines() {
        String[][] spaces = {{"1131", "0", "fyber-interstitial"}, {"1132", "4", "fyber-rewarded"}};
        network("tankhero-direct", "Fyber", spaces);
        network("tankhero-strategy", "Fyber", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Fyber\",\"forPosId\":\"1132\""));
    }

    @Test
    public void pangleInBothEngines() {
        String[][] spaces = {{"1111", "0", "pangle-interstitial"}, {"1112", "4", "pangle-rewarded"}};
        network("tankhero-direct", "Pangle", spaces);
        network("tankhero-strategy", "Pangle", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Pangle\",\"forPosId\":\"1112\""));
    }

    @Test
    public void moPubInBothEngines() {
        String[][] spaces = {{"1101", "0", "mopub-interstitial"}, {"1102", "4", "mopub-rewarded"}};
        network("tankhero-direct", "Mopub", spaces);
        network("tankhero-strategy", "Mopub", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Mopub\",\"forPosId\":\"1102\""));
    }

    @Test
    public void facebookInBothEngines() {
        String[][] spaces = {{"1011", "0", "facebook-interstitial"}, {"1012", "4", "facebook-rewarded"}};
        network("tankhero-direct", "Facebook", spaces);
        network("tankhero-strategy", "Facebook", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Facebook\",\"forPosId\":\"1012\""));
    }

    @Test
    public void mintegralInBothEngines() {
        String[][] spaces = {{"1121", "0", "mintegral-interstitial"}, {"1122", "4", "mintegral-rewarded"}};
        network("tankhero-direct", "Mintegral", spaces);
        network("tankhero-strategy", "Mintegral", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Mintegral\",\"forPosId\":\"1122\""));
    }

    @Test
    public void appLovinInBothEngines() {
        String[][] spaces = {{"1031", "0", "applovin-interstitial"}, {"1032", "4", "applovin-rewarded"}};
        network("tankhero-direct", "Applovin", spaces);
        network("tankhero-strategy", "Applovin", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Applovin\",\"forPosId\":\"1032\""));
    }

    @Test
    public void chartboostInBothEngines() {
        String[][] spaces = {{"1091", "0", "chartboost-interstitial"}, {"1092", "4", "chartboost-rewarded"}};
        network("tankhero-direct", "Chartboost", spaces);
        network("tankhero-strategy", "Chartboost", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Chartboost\",\"forPosId\":\"1092\""));
    }

    @Test
    public void arlingtonInBothEngines() {
        String[][] spaces = {{"1201", "0", "arlington-interstitial"}, {"1202", "4", "arlington-rewarded"}};
        network("tankhero-direct", "Arlington", spaces);
        network("tankhero-strategy", "Arlington", spaces);
        assertTrue(heard(), heard().contains("UnityForListener.onUserEarnedReward({\"platform\":\"Arlington\",\"forPosId\":\"1202\""));
    }

    /** A space with a MAX unit: the aggregated eCPM beats the network's, so the MAX ad is the one shown. */
    @Test
    public void theAggregationShowsWhenItsEcpmWins() {
        init("tankhero-strategy");
        FORADS.loadAd(host.activity, "", "", "1151");
        assertTrue(heard(), hears("UnityForListener.onAdLoaded({\"positionId\":\"1151\""));
        host.run(300);
        assertEquals("20.0", FORADS.fetchAdEcpm("1151"));
        FORADS.displayAd(host.activity, "", "", "1151");
        host.run(800);
        assertTrue(heard(), heard().contains("UnityForListener.onAdDisplayed({\"positionId\":\"1151\",\"adType\":\"INTERSTITIALAD\",\"platformId\":\"max-interstitial\",\"platformDesc\":\"ApplovinMax\""));
        assertTrue(heard(), heard().contains("UnityForListener.onAdClosed({\"positionId\":\"1151\""));
    }

    /**
     * FORADS.displayTestView opens the debug screen of the engine that serves; its pages show the SDK, one
     * row per network (its switch saved), the ad spaces (a tap opens one) and a space by hand (an empty id
     * is refused); the questionnaire keeps off it.
     */
    private void debugScreen(Class<? extends Activity> screen, String appKey, int networks, int admobRow) {
        FORADS.loadAd(host.activity, "", "", "1001");
        assertTrue(heard(), hears("UnityForListener.onAdLoaded({\"positionId\":\"1001\""));
        FORADS.displayTestView(host.activity);
        host.run(2000);
        Activity top = host.top();
        assertEquals(screen, top.getClass());
        assertEquals(appKey, ((TextView) top.findViewById(R.id.tv_sdk_appid)).getText().toString());
        assertNull(top.findViewById(R.id.feedback_btn));
        RecyclerView platforms = top.findViewById(R.id.rl_list);
        assertEquals(networks, platforms.getAdapter().getItemCount());
        View admobSwitch = platforms.findViewHolderForAdapterPosition(admobRow).itemView.findViewById(R.id.sw_check);
        admobSwitch.performClick();
        assertTrue(String.valueOf(FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(Platform.SAVE_STATE_NAME, ""))
                .contains("\"Admob\":false"));
        admobSwitch.performClick();

        top.findViewById(R.id.three).performClick();
        host.run(200);
        assertTrue(top.findViewById(R.id.three).isSelected());
        RecyclerView ads = top.findViewById(R.id.ad_list);
        int spaces = ads.getAdapter().getItemCount();
        assertTrue(spaces > 0);
        ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_content).performClick();
        host.run(200);
        assertTrue(ads.getAdapter().getItemCount() > spaces);

        top.findViewById(R.id.four).performClick();
        host.run(200);
        top.findViewById(R.id.btn_test_isloaded).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        ((EditText) top.findViewById(R.id.et_forad_id)).setText("1001");
        top.findViewById(R.id.btn_test_isloaded).performClick();
        assertEquals("广告位:1001已成功缓存", ShadowToast.getTextOfLatestToast());

        top.findViewById(R.id.tv_close).performClick();
        host.run(200);
        assertEquals(host.activity, host.top());
    }

    @Test
    public void theDebugScreenOfTheEngineThatLoadsDirectly() {
        init("tankhero-direct");
        debugScreen(ActivityTest.class, "tankhero-direct", Platform.values().length, Platform.ADMOB.ordinal());
    }

    @Test
    public void theDebugScreenOfTheAdStrategyEngine() {
        init("tankhero-strategy");
        debugScreen(ActivityAdStrategyTest.class, "tankhero-strategy", PlatformTemplate.values().length,
                PlatformTemplate.ADMOB.ordinal());
    }

    /** Over a full-screen ad's activity (not the launcher's, not a debug screen) the questionnaire shows and reports. */
    private void questionnaire(String appKey, String tracked) {
        init(appKey);
        FORADS.loadAd(host.activity, "", "", "1002");
        assertTrue(heard(), hears("UnityForListener.onAdLoaded({\"positionId\":\"1002\""));
        FORADS.displayAd(host.activity, "", "", "1002");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity ad = controller.get();
        host.run(200);
        ad.findViewById(R.id.feedback_btn).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.feedback_list_layout).getVisibility());
        RecyclerView reasons = ad.findViewById(R.id.feedback_list);
        host.run(200);
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.feedback_toast).getVisibility());
        host.run(1500);
        controller.pause().stop().destroy();
        assertFalse(tracked(tracked, "\"conduct\":\"12\"").isEmpty());
        assertFalse(tracked(tracked, "\"conduct\":\"14\"").isEmpty());
    }

    @Test
    public void theQuestionnaireOfTheEngineThatLoadsDirectly() {
        questionnaire("tankhero-direct", "/track");
    }

    @Test
    public void theQuestionnaireOfTheAdStrategyEngine() {
        questionnaire("tankhero-strategy", "/track/conduct");
    }
}
