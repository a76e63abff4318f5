/*
 * Adds the common device parameters and the forward flags to the event JSON and hands the text to
 * FTDHttpAgency. isAvailable always returns true, so this channel is registered whenever init
 * runs. Its scheduled flush and network listener start only when the global config enables BI,
 * while each send still depends on isChannelAvailable.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;
import android.util.Log;

import com.peldevo.www.builder.IEventData;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.logical.BIWorker;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.NetworkUtils;

import org.json.JSONObject;

public class BIChannel extends AAnalyticsChannelAPI {
    @Override
    public void init(Context context) {
        LogUtil.print("EnableBI：" + AdEventConfigManager.getInstance().getChannel().isBi());
        if (AdEventConfigManager.getInstance().getChannel().isBi()) {
            BIWorker.getInstance().flushScheduled();
            NetworkUtils.registerNetworkListener(context);
        }
    }

    @Override
    public AnalyticsChannel getChannel() {
        return AnalyticsChannel.BI;
    }

    @Override
    public void trackEvent(IEventData event, JSONObject eventJson, JSONObject forward, JSONObject commonJson) {
        try {
            // This changes the object it receives, which is why FTDAnalytics gives each channel
            // its own copy.
            eventJson.put(FTDConstant.DEVICE, commonJson);
            eventJson.put("forward", forward);
            FTDHttpAgency.getInstance().trackEvent(eventJson.toString());
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error : " + event.getActionName() + " " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
