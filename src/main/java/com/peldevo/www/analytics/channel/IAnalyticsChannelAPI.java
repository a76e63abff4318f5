/*
 * Contract for each channel class: FTDAnalytics keeps a channel only if isAvailable is true, calls
 * init once, then calls trackEvent per event with the channel's own JSON copy.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;

import com.peldevo.www.builder.IEventData;

import org.json.JSONObject;

public interface IAnalyticsChannelAPI {
    void init(Context context);

    AnalyticsChannel getChannel();

    boolean isAvailable();

    void trackEvent(IEventData event, JSONObject eventJson, JSONObject forward, JSONObject commonJson);
}
