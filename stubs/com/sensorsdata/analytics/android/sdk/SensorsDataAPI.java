// Stand-in for the SensorsData analytics SDK: the registry serves its AAR but none of the modules it needs,
// so it can't load here. Called members only: each tracked event or user property change is POSTed, as
// JSON {"type", "event", "distinct_id", "time", "properties"}, to the server URL the SDK was started with.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one anonymous id per install in the "sensorsdata" shared preferences, made a random UUID
 * on first start, and posts each track or profile call right away as its own JSON body from a
 * single background thread, one request at a time; a failed post is only logged, and only when
 * logging is enabled.
 */
public class SensorsDataAPI {
    private static volatile SensorsDataAPI instance;
    private final SAConfigOptions options;
    private final String distinctId;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        this.options = options;
        String id = context.getSharedPreferences("sensorsdata", Context.MODE_PRIVATE).getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            context.getSharedPreferences("sensorsdata", Context.MODE_PRIVATE).edit().putString("distinct_id", id).apply();
        }
        distinctId = id;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(context, options);
    }

    /** The started SDK, or null before a start. */
    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public String getAnonymousId() {
        return distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    public void profileSet(JSONObject properties) {
        send("profile_set", null, properties);
    }

    public void profileSetOnce(JSONObject properties) {
        send("profile_set_once", null, properties);
    }

    public void profileIncrement(JSONObject properties) {
        send("profile_increment", null, properties);
    }

    private void send(String type, String eventName, JSONObject properties) {
        final String body;
        try {
            body = new JSONObject().put("type", type).put("event", eventName).put("distinct_id", distinctId)
                    .put("time", System.currentTimeMillis()).put("properties", properties).toString();
        } catch (Exception e) {
            return;
        }
        sender.execute(() -> send(body));
    }

    private void send(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(options.serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (options.log) Log.i("SA", "sent " + body + ": " + code);
        } catch (Exception e) {
            if (options.log) Log.i("SA", "send failed: " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
