// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. Init succeeds; a
// zone's load fills after a short delay; a shown ad reports displayed, its video played, the reward where
// rewarded, and hidden. The mediation debugger only logs that it was asked for.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static final String VERSION = "11.4.0-standin";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinSdk instance;
    public static boolean initialized;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        }, 100);
    }

    /** MAX's way in: init through the SDK instance. */
    public void initializeSdk(SdkInitializationListener listener) {
        initializeSdk(null, listener);
    }

    public void setMediationProvider(String provider) {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "stand-in: the mediation debugger is not part of this build");
    }
}
