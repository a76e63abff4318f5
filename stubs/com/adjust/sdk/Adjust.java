// Stand-in for the Adjust SDK (ad attribution, not rebuilt here): called members only. Its attribution is
// "organic" once a session starts; tracked events are kept and reported to the event listeners.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static String adid;
    private static boolean sessionStarted;
    /** The events tracked, in order. */
    public static final List<AdjustEvent> TRACKED = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
    }

    /** The first resume starts a session: it succeeds and gives the install an organic attribution. */
    public static void onResume() {
        if (config == null || sessionStarted) {
            return;
        }
        sessionStarted = true;
        AdjustAttribution organic = new AdjustAttribution();
        organic.trackerName = "Organic";
        organic.network = "Organic";
        organic.adid = adid;
        new Handler(Looper.getMainLooper()).post(() -> {
            attribution = organic;
            if (config.sessionSucceededListener != null) {
                AdjustSessionSuccess success = new AdjustSessionSuccess();
                success.adid = adid;
                success.message = "Session tracked";
                config.sessionSucceededListener.onFinishedSessionTrackingSucceeded(success);
            }
            if (config.attributionListener != null) {
                config.attributionListener.onAttributionChanged(organic);
            }
        });
    }

    public static void onPause() {
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
        if (config != null && config.eventSucceededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.adid = adid;
            success.message = "Event tracked: " + event.eventToken;
            config.eventSucceededListener.onFinishedEventTrackingSucceeded(success);
        }
    }
}
