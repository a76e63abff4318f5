/*
 * Passes events to AppsFlyer through AppsflyerManager, sending only the action name and the event
 * JSON text, and ignores the forward flags and the common parameters. FTDAnalytics registers the
 * channel only when ReflectionUtils accepts the AppsFlyer library class name.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;
import android.util.Log;

import com.peldevo.www.builder.IEventData;
import com.peldevo.www.thirdevent.appflyer.AppsflyerManager;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import org.json.JSONObject;

public class AppsFlyerChannel extends AAnalyticsChannelAPI {
    @Override
    public void init(Context context) {
        try {
            // A failure here is only logged; the channel is still registered and still receives
            // events.
            AppsflyerManager.getInstance().init();
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "init Appsflyer Exception:" + e);
        }
    }

    @Override
    public AnalyticsChannel getChannel() {
        return AnalyticsChannel.AF;
    }

    @Override
    public boolean isAvailable() {
        return ReflectionUtils.classIsValid("com.appsflyer.AppsFlyerLib");
    }

    @Override
    public void trackEvent(IEventData event, JSONObject eventJson, JSONObject forward, JSONObject commonJson) {
        try {
            AppsflyerManager.getInstance().trackEvent(event.getActionName(), eventJson.toString());
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error : " + event.getActionName() + " " + e.getMessage(), e);
        }
    }
}
