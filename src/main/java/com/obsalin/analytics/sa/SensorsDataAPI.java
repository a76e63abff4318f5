/*
 * Batches analytics events in memory and uploads them over HTTP. startWithConfigOptions replaces
 * the shared instance with one that holds the options and a single sender thread, which sends
 * every 15 s. track appends to a JSONArray under the instance lock and asks for an early send once
 * 20 events are queued. send swaps the queue for an empty one and POSTs it. On a non-200 reply or
 * an exception it puts the batch back in front of anything queued meanwhile.
 */
package com.obsalin.analytics.sa;

import android.content.Context;

import com.obsalin.analytics.sa.api.BTGHTTPHeader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The Betta analytics uploader: tracked events wait in a queue and are POSTed together, as
 * {"events": [{"event", "time", "properties"}]}, with BTGHTTPHeader's signed headers, when 20 wait, every
 * 15 s, or on flush. Before a start, events are dropped.
 */
public class SensorsDataAPI {
    static final int FLUSH_SIZE = 20;
    static final long FLUSH_INTERVAL_SECONDS = 15;
    private static volatile SensorsDataAPI instance;
    private final SAConfigOptions options;
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private JSONArray queue = new JSONArray();

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
        // Only an instance with options schedules the periodic send; the option-less instances
        // that sharedInstance makes get no schedule.
        if (options != null) {
            sender.scheduleWithFixedDelay(this::send, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        SALog.enabled = options.log;
        // Each call builds a new instance, and events queued on a previous instance stay in that
        // instance's queue.
        instance = new SensorsDataAPI(options);
    }

    public static SensorsDataAPI sharedInstance() {
        if (instance == null) {
            // The instance made here is not stored, so every call before a start returns a new one
            // and anything tracked on it is dropped.
            return new SensorsDataAPI(null);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null) {
            return;
        }
        int size;
        synchronized (this) {
            try {
                queue.put(new JSONObject().put("event", eventName).put("time", System.currentTimeMillis())
                        .put("properties", properties));
            } catch (Exception e) {
                return;
            }
            size = queue.length();
        }
        // Checked outside the lock. For example, the 20th event makes size 20 and triggers a
        // flush. Concurrent tracks may each trigger one, and a send that finds the queue empty
        // returns at once.
        if (size >= FLUSH_SIZE) {
            flush();
        }
    }

    public void flush() {
        if (options != null) {
            sender.execute(this::send);
        }
    }

    private void send() {
        JSONArray events;
        synchronized (this) {
            if (queue.length() == 0) {
                return;
            }
            // Swapping in a new array lets track keep appending while the HTTP call runs without
            // holding the lock.
            events = queue;
            queue = new JSONArray();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(options.serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : BTGHTTPHeader.getInstance().getHeader().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject().put("events", events).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            SALog.i("SensorsDataAPI", "sent " + events.length() + " events: " + code);
            // Only 200 counts as delivered; any other status, such as 204 or 500, puts the batch
            // back in the queue.
            if (code != HttpURLConnection.HTTP_OK) {
                requeue(events);
            }
        } catch (Exception e) {
            SALog.i("SensorsDataAPI", "send failed: " + e);
            requeue(events);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Events that were not taken go back to the front of the queue, for the next send. */
    private synchronized void requeue(JSONArray events) {
        // Trace: batch A fails while B and C were queued during the send, so events becomes A then
        // B, C, and that becomes the queue.
        for (int i = 0; i < queue.length(); i++) {
            events.put(queue.opt(i));
        }
        queue = events;
    }
}
