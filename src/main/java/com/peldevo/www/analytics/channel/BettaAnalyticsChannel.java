/*
 * Reports events through the BTGMiniSaAPI library and is registered only when that library class
 * is found. init configures the library from FTDConfigOptions. trackEvent adds device parameters
 * and forward flags to the event JSON and nests the whole object under one "betta_data" parameter.
 * Five event names are sent immediately instead of through the normal call, and new-user and
 * attribution events are then cached in shared preferences. FTDAnalytics later reads the
 * attribution entry to skip repeats.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;
import android.util.Log;

import com.obsalin.analytics.sa.api.BTGConfigOptions;
import com.obsalin.analytics.sa.api.BTGMiniSaAPI;
import com.peldevo.www.builder.CustomEvent;
import com.peldevo.www.builder.IEventData;
import com.peldevo.www.builder.SendAgentAttribute;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BettaAnalyticsChannel extends AAnalyticsChannelAPI {

    @Override
    public void init(Context context) {
        BTGConfigOptions option = new BTGConfigOptions();
        option.setAppId(FTDConfigOptions.getAppId()).setDebug(FTDConfigOptions.isDebug())
                .setSignWay(FTDConfigOptions.getSignWay())
                .setAppKey(FTDConfigOptions.getAppKey())
                .setEnableEncrypt(FTDConfigOptions.isEnableEncrypt())
                .setPubKey(FTDConfigOptions.getPubKey());
        // Only the non-international case sets a server URL here, choosing the test or the live
        // host by the debug flag.
        if (!AdEventConfigManager.getInstance().isInternational()) {
            String url = FTDConfigOptions.isDebug() ? "https://cn-test-fastbi.example" : "https://cn-fastbi.example";
            option.setServerUrl(url);
        }
        BTGMiniSaAPI.startWithConfigOptions(context, option);
    }

    @Override
    public AnalyticsChannel getChannel() {
        return AnalyticsChannel.BettaAnalytics;
    }

    @Override
    public boolean isAvailable() {
        return ReflectionUtils.classIsValid("com.obsalin.analytics.sa.api.BTGMiniSaAPI");
    }

    @Override
    public void trackEvent(IEventData event, JSONObject eventJson, JSONObject forward, JSONObject commonJson) {
        try {
            eventJson.put(FTDConstant.DEVICE, commonJson);
            eventJson.put(FTDConstant.FORWARD, forward);
            Map<String, Object> params = new HashMap<>(1);
            params.put("betta_data", eventJson);
            String eventName = event.getActionName();
            if (event instanceof CustomEvent) {
                // Custom events are named by their "name" field; if that field is missing,
                // getString throws and the catch below drops the event.
                eventName = eventJson.getString("name");
            }
            if ("newuser".equals(eventName) || "sdkini".equals(eventName) || "getonlinetime".equals(eventName)
                    || "sendagentattribute".equals(eventName) || "adjustsendagentattribute".equals(eventName)) {
                BTGMiniSaAPI.sharedInstance().trackEventImmediately(eventName, params);
                // The cached JSON already carries the device and forward keys added above.
                updateNewUserOrAgentAttributeData(eventName, event, eventJson.toString());
            } else {
                BTGMiniSaAPI.sharedInstance().trackEvent(eventName, params);
            }
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error : " + event.getActionName() + " " + e.getMessage(), e);
        }
    }

    /**
     * 上报新增或归因事件后缓存对应的数据
     */
    private void updateNewUserOrAgentAttributeData(String eventName, IEventData event, String eventJson) {
        if ("newuser".equals(eventName)) {
            PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", eventJson);
        } else if ("sendagentattribute".equals(eventName) || "adjustsendagentattribute".equals(eventName)) {
            // Events that carry these names but are not SendAgentAttribute are sent but not
            // cached.
            if (event instanceof SendAgentAttribute) {
                SendAgentAttribute adjustSendAgentAttribute = (SendAgentAttribute) event;
                String json = new JSONObject(adjustSendAgentAttribute.getAttributiondata()).toString();
                String channel = adjustSendAgentAttribute.getChannel();
                // The key is the event name followed by the channel, which matches the key
                // hasAndUpdateAttribution checks when its action equals this event name.
                PELDEVOLogical.mSharedPreferencesHelper.put(eventName + channel, json);
            }
        }
    }
}
