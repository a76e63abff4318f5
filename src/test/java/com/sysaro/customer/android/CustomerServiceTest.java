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
        sdk.setAPIEnvironment("3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String unity() {
        return bytes.toString();
    }

    /** The events tracked through JalmeNex, by name. */
    private List<StandInServer.Request> tracked(String event) {
        host.run(300);
        List<StandInServer.Request> list = server.requests("/sa");
        list.removeIf(r -> !r.body.contains("\"event\":\"" + event + "\""));
        return list;
    }

    @Test
    public void initLoadsTheGameConfigAndTracksTheStart() {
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
        sdk.openWebView("en", "player-1", "Tank Ace", "{\"level\":12}");
        host.run(300);
        assertTrue(unity(), unity().contains("UnitySendMessage(FTCustomerManager, OnWebViewBeforeOpen, {})"));
        FTCustomerWebView view = (FTCustomerWebView) host.top();
        String url = shadowOf((WebView) view.findViewById(R.id.wv_customer)).getLastLoadedUrl();
        String timestamp = url.replaceAll(".*timestamp=(\\d+).*", "$1");
        assertEquals(server.url() + "/customer/?playerId=player-1&timestamp=" + timestamp + "&deviceos=android&sign="
                + FTUtils.md5("player-1SIGN_SALT_PLACEHOLDER" + timestamp), url);
        assertEquals(1, server.requests("/customer/").size());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());

        JSONObject info = new JSONObject(host.call("$bridge.getPlayerInfo()").toString());
        assertEquals("player-1", info.getString("player_id"));
        assertEquals(12, info.getJSONObject("player_info").getInt("level"));
        assertEquals("10001", info.getJSONObject("player_info").getString("game_id"));

        view.findViewById(R.id.ib_arrow_right).performClick();
        host.run(100);
        assertTrue(unity(), unity().contains("UnitySendMessage(FTCustomerManager, OnWebViewClosed, {})"));
        assertTrue(view.isDestroyed());
        assertEquals(1, tracked("CsdClose").size());
    }

    @Test
    public void aPageFromAnotherOriginGetsNoPlayerInfo() throws Exception {
        sdk.openWebView("en", "player-1", "Tank Ace", "{}");
        host.run(300);
        WebView web = host.top().findViewById(R.id.wv_customer);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("{}", host.call("$bridge.getPlayerInfo()"));
    }

    @Test
    public void withoutNetworkTheNoInternetViewShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.openWebView("en", "player-1", "Tank Ace", "{}");
        host.run(300);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.ll_no_internet).getVisibility());
        assertTrue(tracked("CsdOpenResponse").get(0).body.contains("\"error_code\":\"2002\""));
    }

    @Test
    public void anEmptyPlayerIdIsAnError() {
        sdk.openWebView("en", "", "Tank Ace", "{}");
        host.run(100);
        assertTrue(unity(), unity().contains("UnitySendMessage(FTCustomerManager, OnWebViewError, {\"code\":1001,"));
        assertTrue(host.top() == host.activity);
    }

    @Test
    public void newMessagesAreAskedFromTheServer() throws Exception {
        sdk.getNewMessage("player-1");
        host.run(500);
        assertTrue(unity(), unity().contains("UnitySendMessage(FTCustomerManager, OnReceiveNewMessage, true)"));
        StandInServer.Request request = server.requests("/feedback/message/new").get(0);
        assertEquals("playerId=player-1", request.query);
        assertEquals("10001", request.headers.get("game_id"));
        // a server that does not answer means no new message
        server.stop();
        sdk.getNewMessage("player-1");
        host.run(500);
        assertTrue(unity(), unity().contains("UnitySendMessage(FTCustomerManager, OnReceiveNewMessage, false)"));
    }
}
