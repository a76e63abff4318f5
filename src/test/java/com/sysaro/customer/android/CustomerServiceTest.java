/*
 * Drives the customer service SDK as Unity would, against a StandInServer. setUp points the H5
 * page, the feedback API and Sensors at the server, inits the SDK on the top activity and picks
 * environment "3". Unity messages are read from the host's output buffer, and Sensors events from
 * the /sa requests. Tests open the customer page and check its URL, the bridge's player info and
 * closing. They also cover another origin, the no-network view, an empty player id, and
 * new-message queries, including against a stopped server.
 */
package com.sysaro.customer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.jalmenex.www.thirdsdk.SensorsAnalyticsSDK;
import com.sysaro.customer.android.activity.FTCustomerWebView;
import com.sysaro.customer.android.config.FTConst;
import com.sysaro.customer.android.unity.FTCustomerUnitySDK;
import com.sysaro.customer.android.utils.FTUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import host.Host;
import standin.StandInServer;

/** Customer service as Unity calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    /**
     * Collects what Unity is sent; unity() reads it back as text.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private StandInServer server;
    private Host host;
    private FTCustomerUnitySDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("example/server"), null).start();
        host = new Host(new PrintStream(bytes, true), server);
        FTConst.setEnvironmentH5Domain(server.url() + "/customer/");
        FTConst.setEnvironmentDomain(server.url() + "/feedback/");
        SensorsAnalyticsSDK.setServerUrl(server.url() + "/sa");
        sdk = FTCustomerUnitySDK.getInstance();
        sdk.init(host.top(), false);
        // Environment "3"; initLoadsTheGameConfigAndTracksTheStart shows that "0" gives LOCAL and
        // an empty string gives PRODUCT.
        sdk.setAPIEnvironment("3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String unity() {
        return bytes.toString();
    }

    /** The events tracked through JalmeNex, by name, once there is one. */
    private List<StandInServer.Request> tracked(String event) {
        // The list is refilled on every poll, so it ends with the matches found by the last poll.
        List<StandInServer.Request> list = new java.util.ArrayList<>();
        assertTrue(event, host.until(() -> {
            list.clear();
            list.addAll(server.requests("/sa"));
            list.removeIf(r -> !r.body.contains("\"event\":\"" + event + "\""));
            return !list.isEmpty();
        }));
        return list;
    }

    /** Lets the host run until Unity heard the text. */
    private void unityHears(String text) {
        assertTrue(unity(), host.until(() -> unity().contains(text)));
    }

    /** Opens the customer page and waits for its screen. */
    private FTCustomerWebView open(String playerId, String info) {
        // Arguments: language, player id, a name and the player info JSON.
        sdk.openWebView("en", playerId, "Tank Ace", info);
        assertTrue(host.until(() -> host.top() instanceof FTCustomerWebView));
        return (FTCustomerWebView) host.top();
    }

    @Test
    public void initLoadsTheGameConfigAndTracksTheStart() {
        // The game and app ids come from the config loaded at init.
        assertEquals("10001", sdk.getTestGameID());
        assertEquals("tankhero-android", sdk.getTestAppID());
        assertEquals(1, tracked("CsdSdkIni").size());
        sdk.setAPIEnvironment("0");
        assertEquals(FTConst.EnvironmentType.LOCAL, FTConst.ENVIRONMENT_TYPE_CURRENT);
        sdk.setAPIEnvironment("");
        assertEquals(FTConst.EnvironmentType.PRODUCT, FTConst.ENVIRONMENT_TYPE_CURRENT);
    }

    @Test
    public void openReadAndCloseTheCustomerPage() throws Exception {
        FTCustomerWebView view = open("player-1", "{\"level\":12}");
        unityHears("UnitySendMessage(FTCustomerManager, OnWebViewBeforeOpen, {})");
        assertTrue(host.until(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        String url = shadowOf((WebView) view.findViewById(R.id.wv_customer)).getLastLoadedUrl();
        // The timestamp is taken from the URL, to rebuild the expected URL and its sign: the md5
        // of the player id, the fixed string and the timestamp.
        String timestamp = url.replaceAll(".*timestamp=(\\d+).*", "$1");
        assertEquals(server.url() + "/customer/?playerId=player-1&timestamp=" + timestamp + "&deviceos=android&sign="
                + FTUtils.md5("player-1SIGN_SALT_PLACEHOLDER" + timestamp), url);
        // The page was fetched from the server exactly once.
        assertEquals(1, server.requests("/customer/").size());

        // Calls the page's bridge through the host; the answer joins the player id, the info JSON
        // and the game id.
        JSONObject info = new JSONObject(host.call("$bridge.getPlayerInfo()").toString());
        assertEquals("player-1", info.getString("player_id"));
        assertEquals(12, info.getJSONObject("player_info").getInt("level"));
        assertEquals("10001", info.getJSONObject("player_info").getString("game_id"));

        // The right-arrow button closes the page: Unity hears OnWebViewClosed, the activity is
        // destroyed, and CsdClose is tracked once.
        view.findViewById(R.id.ib_arrow_right).performClick();
        unityHears("UnitySendMessage(FTCustomerManager, OnWebViewClosed, {})");
        assertTrue(host.until(view::isDestroyed));
        assertEquals(1, tracked("CsdClose").size());
    }

    @Test
    public void aPageFromAnotherOriginGetsNoPlayerInfo() throws Exception {
        WebView web = open("player-1", "{}").findViewById(R.id.wv_customer);
        // After a page at another origin starts loading, the bridge answers an empty object.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("{}", host.call("$bridge.getPlayerInfo()"));
    }

    @Test
    public void withoutNetworkTheNoInternetViewShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page shows its no-internet view and tracks error code 2002.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FTCustomerWebView view = open("player-1", "{}");
        assertTrue(host.until(() -> view.findViewById(R.id.ll_no_internet).getVisibility() == View.VISIBLE));
        assertTrue(tracked("CsdOpenResponse").get(0).body.contains("\"error_code\":\"2002\""));
    }

    @Test
    public void anEmptyPlayerIdIsAnError() {
        // An empty player id is refused with code 1001 and no page opens: the top is still the
        // host activity.
        sdk.openWebView("en", "", "Tank Ace", "{}");
        unityHears("UnitySendMessage(FTCustomerManager, OnWebViewError, {\"code\":1001,");
        assertTrue(host.top() == host.activity);
    }

    @Test
    public void newMessagesAreAskedFromTheServer() throws Exception {
        sdk.getNewMessage("player-1");
        unityHears("UnitySendMessage(FTCustomerManager, OnReceiveNewMessage, true)");
        StandInServer.Request request = server.requests("/feedback/message/new").get(0);
        // The player id goes in the query and the game id in a header.
        assertEquals("playerId=player-1", request.query);
        assertEquals("10001", request.headers.get("game_id"));
        // a server that does not answer means no new message
        server.stop();
        sdk.getNewMessage("player-1");
        unityHears("UnitySendMessage(FTCustomerManager, OnReceiveNewMessage, false)");
    }
}
