package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyRouteHttpAgency;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import standin.StandInServer;

/**
 * The ads as Unity calls FORADS, against the stand-in ad servers: the /shunt reply for the app key picks the
 * engine ("tankhero-direct": the engine that loads directly, "tankhero-strategy": the ad strategy engine). The
 * SDK keeps its state in statics for the game's process, so each test class inits it once, in a JVM of its
 * own (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsCase {
    protected final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    protected StandInServer server;
    protected Host host;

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
    protected String heard() {
        return bytes.toString();
    }

    /** Lets the host run until the text is heard (at most the host's bound). */
    protected boolean hears(String text) {
        return host.until(() -> heard().contains(text));
    }

    /** Lets the host run until the text is heard; fails, telling what was heard, when it is not. */
    protected void assertHears(String text) {
        boolean heardIt = hears(text);
        assertTrue(heard(), heardIt);
    }

    /** Inits the SDK and waits until the engine that the route picks knows the ad space from its config. */
    protected void init(String appKey, String space) {
        FORADS.init(host.activity, "tankhero-secret", appKey, "", false, false);
        boolean known = host.until(() -> FORADS.fetchAdEcpm(space) != null);
        assertTrue(heard(), known);
    }

    /**
     * Asks for the space's ad as the game does, until the SDK takes the load and answers: while init's pass of
     * the space still creates its networks' ads, the SDK refuses a load as busy (its log says so, and no
     * callback follows), and the game asks again.
     */
    protected void load(String space) {
        List<String> busy = List.of("广告位：" + space + " 正在load.", "广告位：" + space + " 正在加载中,不能再次加载.");
        List<String> answers = List.of("UnityForListener.onAdLoaded({\"positionId\":\"" + space + "\"",
                "UnityForListener.onAdFailedToLoad({\"positionId\":\"" + space + "\"");
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; host.run(100)) {
            int from = heard().length();
            FORADS.loadAd(host.activity, "", "", space);
            host.until(() -> saidSince(from, busy) || saidSince(from, answers));
            if (saidSince(from, answers) || !saidSince(from, busy)) return;
        }
    }

    /** Whether one of the texts was heard since that length of what was heard. */
    private boolean saidSince(int from, List<String> texts) {
        String since = heard().substring(from);
        return texts.stream().anyMatch(since::contains);
    }

    /** The banner's view (an AdView) in the game activity's content, or null. */
    protected View banner() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) return content.getChildAt(i);
        }
        return null;
    }

    /** The requests to the path whose body has the text. */
    protected List<StandInServer.Request> tracked(String path, String field) {
        List<StandInServer.Request> list = server.requests(path);
        list.removeIf(r -> !r.body.contains(field));
        return list;
    }

    protected void assertTracked(String path, String field) {
        assertTrue(path + " " + field, host.until(() -> !tracked(path, field).isEmpty()));
    }

    /** Loads a rewarded and an interstitial space, fails an unknown one, shows the two. */
    protected void loadAndShow() {
        load("1001");
        load("1002");
        load("9999");
        assertHears("callback UnityForListener.onAdLoaded({\"positionId\":\"1001\",\"adType\":\"4\"");
        assertHears("callback UnityForListener.onAdLoaded({\"positionId\":\"1002\",\"adType\":\"0\"");
        assertHears("callback UnityForListener.onAdFailedToLoad({\"positionId\":\"9999\",\"adType\":\"-1\",\"bid\":\"\",\"error\":{\"code\":\"1008\"");
        assertTrue(FORADS.isLoaded("", "", "1001"));
        assertFalse(FORADS.isLoaded("", "", "9999"));
        assertEquals("12.5", FORADS.fetchAdEcpm("1001"));

        FORADS.displayAd(host.activity, "", "", "1001");
        assertHears("callback UnityForListener.onAdDisplayed({\"positionId\":\"1001\"");
        assertHears("callback UnityForListener.onUserEarnedReward({\"platform\":\"Admob\",\"forPosId\":\"1001\"");
        assertHears("callback UnityForListener.onAdClosed({\"positionId\":\"1001\"");
        FORADS.displayAd(host.activity, "", "", "1002");
        assertHears("callback ForAndroidListener.onAdClosed({\"id\":\"1002\"");
    }

    /**
     * Each network's interstitial and rewarded spaces (id, ad type, unit) load, show and close naming the
     * network, the rewarded one rewarding; but the spaces that the engine has no adapter for.
     */
    protected void everyNetwork(String appKey, String... noAdapter) {
        String[][] networks = {{"Tapjoy", "105", "tapjoy"}, {"Vungle", "106", "vungle"}, {"UnityAds", "107", "unityads"},
                {"AdColony", "108", "adcolony"}, {"IronSource", "104", "ironsource"}, {"Fyber", "113", "fyber"},
                {"Pangle", "111", "pangle"}, {"Mopub", "110", "mopub"}, {"Facebook", "101", "facebook"},
                {"Mintegral", "112", "mintegral"}, {"Applovin", "103", "applovin"}, {"Chartboost", "109", "chartboost"},
                {"Arlington", "120", "arlington"}};
        init(appKey, "1011");
        for (String[] network : networks) {
            List<String[]> spaces = new ArrayList<>();
            spaces.add(new String[]{network[1] + "1", "0", network[2] + "-interstitial"});
            spaces.add(new String[]{network[1] + "2", "4", network[2] + "-rewarded"});
            spaces.removeIf(space -> Arrays.asList(noAdapter).contains(space[0]));
            for (String[] space : spaces) {
                load(space[0]);
                String unity = "({\"positionId\":\"" + space[0] + "\",\"adType\":\"" + space[1] + "\",\"platformId\":\"" + space[2]
                        + "\",\"platformDesc\":\"" + network[0] + "\"";
                assertHears("UnityForListener.onAdLoaded" + unity);
                FORADS.displayAd(host.activity, "", "", space[0]);
                assertHears("UnityForListener.onAdDisplayed" + unity);
                assertHears("UnityForListener.onAdClosed" + unity);
                if (space[1].equals("4")) {
                    assertHears("UnityForListener.onUserEarnedReward({\"platform\":\"" + network[0] + "\",\"forPosId\":\"" + space[0] + "\"");
                }
            }
        }
    }

    /**
     * FORADS.displayTestView opens the debug screen of the engine that serves; its pages show the SDK, one
     * row per network (its switch saved), the ad spaces (a tap opens one) and a space by hand (an empty id
     * is refused); the questionnaire keeps off it.
     */
    protected void debugScreen(Class<? extends Activity> screen, String appKey, int networks, int admobRow) {
        init(appKey, "1001");
        load("1001");
        assertHears("UnityForListener.onAdLoaded({\"positionId\":\"1001\"");
        FORADS.displayTestView(host.activity);
        assertTrue(host.until(() -> host.top().getClass() == screen));
        Activity top = host.top();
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
        RecyclerView ads = top.findViewById(R.id.ad_list);
        assertTrue(host.until(() -> top.findViewById(R.id.three).isSelected() && ads.getAdapter().getItemCount() > 0));
        int spaces = ads.getAdapter().getItemCount();
        ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_content).performClick();
        assertTrue(host.until(() -> ads.getAdapter().getItemCount() > spaces));

        top.findViewById(R.id.four).performClick();
        assertTrue(host.until(() -> top.findViewById(R.id.four).isSelected()));
        top.findViewById(R.id.btn_test_isloaded).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        ((EditText) top.findViewById(R.id.et_forad_id)).setText("1001");
        top.findViewById(R.id.btn_test_isloaded).performClick();
        assertEquals("广告位:1001已成功缓存", ShadowToast.getTextOfLatestToast());

        top.findViewById(R.id.tv_close).performClick();
        assertTrue(host.until(() -> host.top() == host.activity));
    }

    /** Over a full-screen ad's activity (not the launcher's, not a debug screen) the questionnaire shows and reports. */
    protected void questionnaire(String appKey, String tracked) {
        init(appKey, "1002");
        load("1002");
        assertHears("UnityForListener.onAdLoaded({\"positionId\":\"1002\"");
        FORADS.displayAd(host.activity, "", "", "1002");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity ad = controller.get();
        assertTrue(host.until(() -> ad.findViewById(R.id.feedback_btn) != null));
        ad.findViewById(R.id.feedback_btn).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.feedback_list_layout).getVisibility());
        RecyclerView reasons = ad.findViewById(R.id.feedback_list);
        assertTrue(host.until(() -> reasons.findViewHolderForAdapterPosition(0) != null));
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.feedback_toast).getVisibility());
        assertTracked(tracked, "\"conduct\":\"12\"");
        assertTracked(tracked, "\"conduct\":\"14\"");
        controller.pause().stop().destroy();
    }
}
