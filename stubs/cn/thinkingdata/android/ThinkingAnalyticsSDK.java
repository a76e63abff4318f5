// Stand-in for the ThinkingData analytics SDK, which no registry serves: called members only. Each event and
// user property change is POSTed, as JSON, to the server URL of its config.
package cn.thinkingdata.android;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END
    }

    private static boolean log;
    private final TDConfig config;
    private final String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /**
     * Each call makes a new instance with its own random distinct id, unlike the ThinkingData SDK,
     * which keeps one instance per app id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        log = enable;
    }

    /**
     * Only APP_START is handled here, and its ta_app_start event is sent at once; the ThinkingData
     * SDK also tracks install and end events when they are listed.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        send("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        send("user_add", null, properties);
    }

    private void send(String type, String eventName, JSONObject properties) {
        final String body;
        try {
            body = new JSONObject().put("#type", type).put("#event_name", eventName).put("#distinct_id", distinctId)
                    .put("#account_id", accountId).put("#app_id", config.appId).put("#time", System.currentTimeMillis())
                    .put("properties", properties).toString();
        } catch (Exception e) {
            return;
        }
        sender.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(config.serverUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
            } catch (Exception e) {
                if (log) android.util.Log.i("ThinkingAnalytics", "send failed: " + e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }
}
