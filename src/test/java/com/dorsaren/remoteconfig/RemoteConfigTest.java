/*
 * Exercises the remote config SDK against a StandInServer built from example/server. Each test
 * starts the server and points the Unity wrapper's host and Sensors at it. It takes the init key
 * from the example call script and makes a config instance under a fresh project name. Tests call
 * init first, then drive fetch, activate and defaults; the two listeners append strings to one
 * shared list, which awaitResults waits on by size. Asserts compare that list and the server's
 * recorded requests, and the Unity wrapper is checked for the JSON it takes and gives.
 */
package com.dorsaren.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsaren.remoteconfig.unity.FTARemoteConfigUnity;
import com.google.android.gms.tasks.Task;
import com.jalmenex.www.thirdsdk.SensorsAnalyticsSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import standin.StandInServer;

/** Remote config as the game calls it, against the stand-in server (example/server/remoteconfig). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private StandInServer server;
    private Host host;
    private FTARemoteConfig config;
    private String initKey;
    /**
     * A copy-on-write list, so adds from callbacks and reads from the polling lambda can't clash;
     * entries keep the order the callbacks ran in.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Records each fetch outcome as "fetched" or "fetch failed" plus the code, so a test can
     * compare the whole list at once.
     */
    private final FTARemoteConfigFetchListener fetchListener = new FTARemoteConfigFetchListener() {
        public void onSuccess() {
            results.add("fetched");
        }

        public void onFail(int errorCode, String message) {
            results.add("fetch failed " + errorCode);
        }
    };

    /**
     * Records each activation with its change flag, e.g. "activated true" the first time and
     * "activated false" on a repeat, as fetchedModulesWaitForActivation shows.
     */
    private final FTARemoteConfigActivateListener activateListener = new FTARemoteConfigActivateListener() {
        public void onSuccess(boolean isChange) {
            results.add("activated " + isChange);
        }

        public void onFail(int code, String errorMsg) {
            results.add("activate failed " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("example/server"), null).start();
        // The host's printed output goes to a buffer nobody reads; only the server matters here.
        host = new Host(new PrintStream(new ByteArrayOutputStream()), server);
        FTARemoteConfigUnity.setHost(server.url());
        SensorsAnalyticsSDK.setServerUrl(server.url() + "/sa");
        String script = new String(Files.readAllBytes(Paths.get("example/remoteconfig.calls")));
        // Takes the quoted argument of 200 or more base64 characters from the $rc.initialize call
        // in the script. If the pattern doesn't match, replaceAll returns the whole script
        // unchanged as the key.
        initKey = script.replaceAll("(?s).*\\$rc.initialize\\([^)]*\"([A-Za-z0-9+/=]{200,})\"\\).*", "$1");
        // each test is a project of its own: the SDK keeps its instances per project
        config = FTARemoteConfig.getInstance(host.activity, "tankhero-" + UUID.randomUUID());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Initializes the config and waits as the SDK offers (ensureInitialized: settings saved, secret asked for). */
    private void init(String appSecret) {
        // Arguments as passed: false, project version "1.0" (read back in
        // unityReadsJsonAndChangesSettings), the app secret, user id "user-42" and the init key.
        config.initialize(false, "1.0", appSecret, "user-42", initKey);
        Task<Void> initialized = config.ensureInitialized();
        assertTrue(host.until(initialized::isComplete));
    }

    /** Lets the host run until the listeners heard n results. */
    private void awaitResults(int n) {
        // Waits for at least n entries, so one extra callback doesn't stall the wait; on a timeout
        // the message shows the list.
        assertTrue(results.toString(), host.until(() -> results.size() >= n));
    }

    @Test
    public void initializeAsksForTheSecretAndKeepsTheSettings() {
        init("rc-secret");
        // The secret request may come after init completes, so it is waited for on its own; the
        // count then shows it went out once, signed.
        assertTrue(host.until(() -> !server.requests("/remoteconfig/secret").isEmpty()));
        assertEquals(1, server.requests("/remoteconfig/secret").size());
        assertTrue(server.requests("/remoteconfig/secret").get(0).headers.containsKey("sign"));
        assertEquals("user-42", config.getConfigSetting().getUserId());
        assertEquals("rc-secret", config.getConfigSetting().getSdkSecret());
    }

    @Test
    public void withoutAnAppSecretFetchingFails() {
        // With an empty app secret the fetch fails with ERR_HTTP_INIT, and no secret request
        // reaches the server.
        init("");
        config.fetch(fetchListener);
        awaitResults(1);
        assertEquals(Collections.singletonList("fetch failed " + FTAError.ERR_HTTP_INIT), results);
        assertTrue(server.requests("/remoteconfig/secret").isEmpty());
    }

    @Test
    public void defaultsAnswerUntilAnActivatedValueWins() throws Exception {
        init("rc-secret");
        // Defaults come from three sources: a JSON string of modules, a map for the battle module
        // and a file in app storage. All three are async, hence the wait below for all of them.
        config.setDefaultsAsync("{\"application\":{\"welcome_text\":\"Hello\",\"music_volume\":0.8}}");
        config.setDefaultsAsync("battle", Collections.singletonMap("round_seconds", (Object) 120));
        // Mode 0 is Context.MODE_PRIVATE.
        try (FileOutputStream out = host.activity.openFileOutput("defaults.json", 0)) {
            out.write("{\"shop\":{\"open\":\"yes\"}}".getBytes());
        }
        config.setDefaultsAsyncWithFile("defaults.json");
        // The one-argument getString finds welcome_text, which was set under the application
        // module.
        assertTrue(host.until(() -> "Hello".equals(config.getString("welcome_text")) && config.getBoolean("shop", "open")
                && config.getLong("battle", "round_seconds") == 120));
        assertEquals("Hello", config.getString("welcome_text"));
        assertEquals(120, config.getLong("battle", "round_seconds"));
        assertTrue(config.getBoolean("shop", "open"));
        assertEquals(FTARemoteConfigValueSource.VALUE_SOURCE_DEFAULT, config.getValue("welcome_text").getSource());

        // fetchAndActivate reports once, through the activate listener only, so the list holds one
        // entry.
        config.fetchAndActivate(activateListener);
        awaitResults(1);
        assertEquals(Collections.singletonList("activated true"), results);
        // Served values replace defaults: round_seconds goes from 120 to 180, and the source
        // becomes remote.
        assertEquals("Welcome back, commander!", config.getString("welcome_text"));
        assertEquals(180, config.getLong("battle", "round_seconds"));
        assertEquals(FTARemoteConfigValueSource.VALUE_SOURCE_REMOTE, config.getValue("welcome_text").getSource());
        // a key the server lacks keeps its default; a module nobody has gives empty values
        assertEquals(0.8, config.getDouble("music_volume"), 0);
        // With no default and no served value, a string reads as empty, a long as 0, and the
        // source is static.
        assertEquals("", config.getString("no_module", "key"));
        assertEquals(0, config.getLong("no_module", "key"));
        assertEquals(FTARemoteConfigValueSource.VALUE_SOURCE_STATIC, config.getValue("no_module", "key").getSource());
    }

    @Test
    public void fetchedModulesWaitForActivation() throws Exception {
        init("rc-secret");
        // A fetch alone doesn't make values readable: round_seconds reads as empty until
        // activation.
        config.fetchModule("battle", fetchListener);
        awaitResults(1);
        assertEquals(Collections.singletonList("fetched"), results);
        JSONObject body = new JSONObject(server.requests("/remoteconfig/config").get(0).body);
        // The request body names the modules asked for and the device OS.
        assertEquals("[\"battle\"]", body.getJSONArray("module").toString());
        assertEquals("android", body.getJSONObject("device").getString("os"));
        assertEquals("", config.getString("battle", "round_seconds"));

        config.activateModule("battle", activateListener);
        awaitResults(2);
        // Activating the same fetched data a second time reports no change.
        config.activateModule("battle", activateListener);
        awaitResults(3);
        assertEquals(Arrays.asList("fetched", "activated true", "activated false"), results);
        assertFalse(config.getBoolean("battle", "friendly_fire"));
        assertEquals(Collections.singletonList("battle"), config.getAllModuleNames());
        // Both sides are parsed and written out again as JSONObject before the compare.
        assertEquals(new JSONObject("{\"round_seconds\":180,\"friendly_fire\":false}").toString(),
                new JSONObject(config.getModuleJson("battle")).toString());
    }

    @Test
    public void aServerWithoutSecretFailsTheFetch() {
        // While the server answers 503, the secret request after init fails; the wait still passes
        // because the server records the request.
        server.setDown(503);
        init("rc-secret");
        assertTrue(host.until(() -> !server.requests("/remoteconfig/secret").isEmpty()));
        // The server is back up, yet the next fetch fails with ERR_HTTP_SERCRET_NULL because no
        // secret was obtained.
        server.setDown(0);
        config.fetch(fetchListener);
        awaitResults(1);
        assertEquals(Collections.singletonList("fetch failed " + FTAError.ERR_HTTP_SERCRET_NULL), results);
        // and asks for the secret again, so the next fetch works
        config.fetch(fetchListener);
        awaitResults(2);
        assertEquals("fetched", results.get(1));
    }

    @Test
    public void unityReadsJsonAndChangesSettings() throws Exception {
        init("rc-secret");
        final boolean[] ran = {false};
        // The runnable sets ran[0], which is checked only after the fetch and activate below.
        FTARemoteConfigUnity.ensureInit(config, () -> ran[0] = true);
        // Module lists go in as JSON array strings; activate is given "[]".
        FTARemoteConfigUnity.fetch(config, "[\"application\"]", fetchListener);
        awaitResults(1);
        FTARemoteConfigUnity.activate(config, "[]", activateListener);
        awaitResults(2);
        assertTrue(host.until(() -> ran[0]));
        assertEquals(Arrays.asList("fetched", "activated true"), results);
        // getValue answers with JSON holding the value 12 and a source of 2.
        assertEquals("{\"value\":12,\"source\":2}", FTARemoteConfigUnity.getValue(config, "application", "max_tanks"));
        JSONObject module = new JSONObject(FTARemoteConfigUnity.getModule(config, "application"));
        assertEquals("3", module.getString("version"));
        assertTrue(module.getJSONObject("keyValues").getJSONObject("double_xp").getBoolean("value"));
        assertTrue(new JSONObject(FTARemoteConfigUnity.getAllModule(config)).has("application"));

        // Settings go in as a JSON string; projectVersion, which isn't given, still reads "1.0"
        // from initialize.
        FTARemoteConfigUnity.setConfigSetting(config, "{\"userId\":\"user-7\",\"timeOut\":5000,\"language\":\"de\"}");
        JSONObject settings = new JSONObject(FTARemoteConfigUnity.getConfigSettings(config));
        assertEquals("user-7", settings.getString("userId"));
        assertEquals(5000, settings.getLong("timeOut"));
        assertEquals("de", settings.getString("language"));
        assertEquals("1.0", settings.getString("projectVersion"));
    }
}
