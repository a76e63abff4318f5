// Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here): called members only. start() reports an
// organic install as the conversion data; logged events are kept and succeed.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
    private AppsFlyerConversionListener conversionListener;
    private boolean started;
    /** The events logged, in order: name and values. */
    public final List<Map<String, Object>> logged = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignored here, unlike AppsFlyer, where it turns on debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (started || conversionListener == null) {
            return;
        }
        started = true;
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("is_first_launch", true);
        new Handler(Looper.getMainLooper()).post(() -> conversionListener.onConversionDataSuccess(conversion));
    }

    public String getSdkVersion() {
        return "6.12.2-standin";
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    /**
     * Records the event in logged and reports success at once, with no network call; AppsFlyer
     * sends the event to its servers and reports the outcome later.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", eventName);
        event.put("values", eventValues);
        logged.add(event);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setSharingFilterForPartners(String... partners) {
    }
}
