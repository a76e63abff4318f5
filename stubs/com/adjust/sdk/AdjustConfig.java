// Stand-in for the Adjust SDK (ad attribution, not rebuilt here): called members only. Its attribution is
// "organic" once a session starts; tracked events are kept and reported to the event listeners.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public boolean needsCost;
    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;
    OnEventTrackingSucceededListener eventSucceededListener;
    OnEventTrackingFailedListener eventFailedListener;
    OnSessionTrackingSucceededListener sessionSucceededListener;
    OnSessionTrackingFailedListener sessionFailedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * The level is ignored here, unlike the Adjust SDK, which sets its logger to it.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setProcessName(String processName) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        eventFailedListener = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        sessionFailedListener = listener;
    }
}
