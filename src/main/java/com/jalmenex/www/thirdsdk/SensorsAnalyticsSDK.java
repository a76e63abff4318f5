/*
 * Wraps the Sensors Data SDK for JalmeNex. initSDK starts it once with the stored server and the
 * debug flag. setServerUrl restarts it against a new server if it has already started. track,
 * getAnonymousId and profile pass their calls to its shared instance.
 */
package com.jalmenex.www.thirdsdk;

import android.content.Context;

import com.jalmenex.www.FTAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Starts the Sensors SDK once, with the server that JalmeNex events go to, and tracks through it.
 */
public class SensorsAnalyticsSDK {
    private static String serverUrl = "https://collect.jalmenex.example/sa";
    private static Context sContext;
    private static boolean sDebug;

    /** Points JalmeNex events at another server, from now on. */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
        // Before initSDK the URL is only stored, and it takes effect at that first start.
        if (sContext != null) {
            start();
        }
    }

    public static synchronized void initSDK(Context context, FTAConfigOptions configOptions) {
        // Later calls are ignored, so the first context and options passed in are the ones kept.
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        sDebug = configOptions.isDebug();
        start();
    }

    private static void start() {
        SensorsDataAPI.startWithConfigOptions(sContext, new SAConfigOptions(serverUrl).enableLog(sDebug));
    }

    public static void track(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    public static String getAnonymousId() {
        // Returns "" when the SDK has no shared instance.
        return SensorsDataAPI.sharedInstance() == null ? "" : SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    /** type: profile_set, profile_set_once or profile_increment. */
    public static void profile(String type, JSONObject properties) {
        if (SensorsDataAPI.sharedInstance() == null) {
            return;
        }
        // Any type other than the two named cases, including "profile_set", falls through to
        // profileSet.
        switch (type) {
            case "profile_set_once":
                SensorsDataAPI.sharedInstance().profileSetOnce(properties);
                break;
            case "profile_increment":
                SensorsDataAPI.sharedInstance().profileIncrement(properties);
                break;
            default:
                SensorsDataAPI.sharedInstance().profileSet(properties);
        }
    }
}
