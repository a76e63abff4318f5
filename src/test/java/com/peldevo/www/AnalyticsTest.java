/*
 * Drives the analytics SDKs the game uses against a StandInServer: BI reports go to /bi, Sensors
 * events to /sa and Betta events to /betta. setUp points each SDK at the server and clears
 * PELDEVO's init flag, so start() in each test inits again and waits for the session report.
 * Helpers filter the recorded requests by the action or level in their bodies. awaitReport asks
 * the SDK to send its missed events on every poll, since early events wait in a store. Tests cover
 * the init reports, events sent as objects and by name, resending after a refusal, attribution,
 * device info, and the JalmeNex and Betta trackers.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalmenex.www.JalmeNex;
import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.thirdsdk.SensorsAnalyticsSDK;
import com.obsalin.analytics.sa.api.BTGConfigOptions;
import com.obsalin.analytics.sa.api.BTGMiniSaAPI;
import com.peldevo.www.builder.TrackLevel;
import com.peldevo.www.http.FTDHttpAgency;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import host.Host;
import standin.StandInServer;

/** Analytics as the game calls PELDEVO, JalmeNex and BTGMiniSaAPI, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("example/server"), null).start();
        host = new Host(new PrintStream(bytes, true), server);
        FTDHttpAgency.setTmp_httpUrl(server.url() + "/bi");
        SensorsAnalyticsSDK.setServerUrl(server.url() + "/sa");
        // each test is a start of the game: PELDEVO inits again
        com.peldevo.www.logical.PELDEVOLogical.isInit = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The BI reports with that action. */
    private List<StandInServer.Request> reports(String action) {
        // Keeps the requests whose raw body holds the exact text "action":"<action>", with no
        // spaces around the colon.
        List<StandInServer.Request> list = server.requests("/bi");
        list.removeIf(r -> !r.body.contains("\"action\":\"" + action + "\""));
        return list;
    }

    /**
     * The BI reports of that level. The SDK's store outlives a test as it does a game's session, so an earlier
     * test's level may be sent during this one too.
     */
    private List<StandInServer.Request> levelReports(String levelid) {
        // Narrows the tracklevel reports to one level id by the same substring match.
        List<StandInServer.Request> list = reports("tracklevel");
        list.removeIf(r -> !r.body.contains("\"levelid\":\"" + levelid + "\""));
        return list;
    }

    /**
     * Lets the host run until the BI server got a report with that action. An event made before the SDK knows
     * the advertising id waits in the store for the next send of the missed events (every minute in the game):
     * each turn sends them.
     */
    private void awaitReport(String action) {
        // Each poll calls checkMiss2Send before it looks, so a stored event gets another chance to
        // go out on every turn.
        assertTrue(action, host.until(() -> {
            FTDHttpAgency.checkMiss2Send();
            return !reports(action).isEmpty();
        }));
    }

    /** The game starts: PELDEVO's init, until its session report is sent. */
    private void start() {
        // App id "tankhero-bi", which the sdkini report's appid header echoes, app key
        // "bi-app-key", then "avst", true, an empty string and false as the rest of init's
        // arguments.
        PELDEVO.init(host.activity, "tankhero-bi", "bi-app-key", "avst", true, "", false);
        // The getonlinetime report is the sign these tests use that init is done.
        awaitReport("getonlinetime");
    }

    @Test
    public void initReportsTheSdkStartAndTheSession() throws Exception {
        start();
        awaitReport("sdkini");
        // The first sdkini report carries the app id and a sign in its headers, and the device
        // channel in its body.
        StandInServer.Request sdkIni = reports("sdkini").get(0);
        assertEquals("tankhero-bi", sdkIni.headers.get("appid"));
        assertTrue(sdkIni.headers.containsKey("sign"));
        assertEquals("googleplay", new JSONObject(sdkIni.body).getJSONObject("device").getString("channel"));
        // The session report at start has a way of "in".
        assertEquals("in", new JSONObject(reports("getonlinetime").get(0).body).getString("way"));
    }

    @Test
    public void eventsGoToBiAndSensorsByObjectAndByClassName() throws Exception {
        start();
        // One event goes in as a TrackLevel object, the other by class name with a JSON body and
        // "{}" as the last argument; the custom one also reaches Sensors under its own name.
        PELDEVO.getInstance().trackEvent(new TrackLevel().setLevelid("7"));
        PELDEVO.getInstance().trackEvent("CustomEvent", "{\"name\":\"tank_upgraded\",\"params\":{\"tank\":\"tiger\"}}", "{}");
        awaitReport("tracklevel");
        awaitReport("customevent");
        assertTrue(host.until(() -> server.requests("/sa").toString().contains("tank_upgraded")));
        assertEquals("7", new JSONObject(reports("tracklevel").get(0).body).getString("levelid"));
        JSONObject custom = new JSONObject(reports("customevent").get(0).body);
        assertEquals("tiger", custom.getJSONObject("params").getString("tank"));
        List<StandInServer.Request> sensors = server.requests("/sa");
        // The Sensors body holds the params with a params_ prefix, as the tank key shows.
        sensors.removeIf(r -> !r.body.contains("\"event\":\"tank_upgraded\""));
        assertTrue(sensors.get(0).body.contains("\"params_tank\":\"tiger\""));
    }

    @Test
    public void eventsRefusedByTheServerAreKeptAndSentLater() throws Exception {
        start();
        // From here the server answers 503; the refused event is still recorded as a request,
        // which is what the wait below looks for.
        server.setDown(503);
        PELDEVO.getInstance().trackEvent(new TrackLevel().setLevelid("8"));
        assertTrue(host.until(() -> {
            FTDHttpAgency.checkMiss2Send();
            return !levelReports("8").isEmpty();
        }));
        server.setDown(0);
        // Counts the refused copies, so the wait below needs one more than that.
        int refused = levelReports("8").size();
        // the refused event is stored as missed once its answer is in: a send of the missed ones resends it
        assertTrue(host.until(() -> {
            FTDHttpAgency.checkMiss2Send();
            return levelReports("8").size() > refused;
        }));
        List<StandInServer.Request> resent = levelReports("8");
        JSONObject last = new JSONObject(resent.get(resent.size() - 1).body);
        assertEquals("8", last.getString("levelid"));
        // The copy that was sent again has a datastate of "1".
        assertEquals("1", last.getString("datastate"));
    }

    @Test
    public void attributionReachesTheListenerAndTheServer() throws Exception {
        // Channels heard by the listener, in a copy-on-write list that the polling lambda reads.
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The listener is set before start, so callbacks during init are caught.
        PELDEVO.getInstance().setOnAttributeListener(new com.peldevo.www.api.FTAttributionListener() {
            public void onAttributionChanged(String channel, String json) {
                heard.add(channel);
            }

            public void onAppOpenAttribution(String channel, String json) {
            }
        });
        start();
        // Both the appsflyer and the adjust attribution must arrive.
        assertTrue(heard.toString(), host.until(() -> heard.contains("appsflyer") && heard.contains("adjust")));
        awaitReport("sendagentattribute");
        awaitReport("adjustsendagentattribute");
        assertEquals("appsflyer", new JSONObject(reports("sendagentattribute").get(0).body).getString("channel"));
        assertFalse(reports("adjustsendagentattribute").isEmpty());
        // The stored appsflyer attribution has an af_status of Organic.
        assertEquals("Organic", new JSONObject(PELDEVO.getInstance().getAttributionData(host.activity, "appsflyer")).getString("af_status"));
    }

    @Test
    public void deviceInfoAndOnlineTimeParams() throws Exception {
        start();
        final String[] info = {null};
        // The device info comes back through a callback; the one-element array lets the lambda
        // keep it.
        PELDEVO.getInstance().getDeviceInfo(json -> info[0] = json);
        assertTrue(host.until(() -> info[0] != null));
        assertEquals("com.obtabex.tankhero.en", new JSONObject(info[0]).getString("packagename"));
        // Sets two params, then removes mode by a JSON array of keys, so the JSON stored in shared
        // preferences keeps only room.
        PELDEVO.getInstance().setOnlineTimeParams(host.activity, "{\"room\":\"arena\",\"mode\":\"duel\"}");
        PELDEVO.getInstance().removeOnlineTimeKeys(host.activity, "[\"mode\"]");
        JSONObject params = new JSONObject((String) com.peldevo.www.logical.PELDEVOLogical.mSharedPreferencesHelper
                .getSharedPreference("onlineTimeParams", ""));
        assertEquals("arena", params.getString("room"));
        assertFalse(params.has("mode"));
    }

    @Test
    public void jalmeNexAndBettaTrackToTheirServers() throws Exception {
        // JalmeNex tracks to Sensors: match_won is later found on /sa with score 3.
        JalmeNex.getNewInstance(host.activity, "BTGTEST", "1.0", new FTAConfigOptions().isDebug(true))
                .trackEvent("match_won", Collections.singletonMap("score", (Object) 3));
        // a new process: the Betta API that PELDEVO's init may have started is not started
        for (String name : new String[]{"isInit", "btgMiniSaAPI"}) {
            // Reflection resets BTGMiniSaAPI's static isInit to false and btgMiniSaAPI to null, so
            // startWithConfigOptions starts from scratch.
            java.lang.reflect.Field field = BTGMiniSaAPI.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isInit") ? (Object) false : null);
        }
        BTGConfigOptions options = new BTGConfigOptions().setAppId("betta-app").setAppKey("betta-key");
        options.setServerUrl(server.url() + "/betta");
        BTGMiniSaAPI.startWithConfigOptions(host.activity, options);
        BTGMiniSaAPI.sharedInstance().trackEventImmediately("match_lost", new JSONObject().put("score", 1));
        // The Sensors and Betta sends are awaited together.
        assertTrue(host.until(() -> server.requests("/sa").toString().contains("match_won") && !server.requests("/betta").isEmpty()));
        List<StandInServer.Request> sensors = server.requests("/sa");
        sensors.removeIf(r -> !r.body.contains("match_won"));
        assertTrue(sensors.get(0).body.contains("\"score\":3"));
        StandInServer.Request betta = server.requests("/betta").get(0);
        assertTrue(betta.body.contains("match_lost"));
        assertEquals("betta-app", betta.headers.get("appid"));
    }
}
