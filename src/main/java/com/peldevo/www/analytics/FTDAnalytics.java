/*
 * Sends each tracked event to the analytics channels that are present and switched on. init
 * creates one instance per AnalyticsChannel by reflection, keeps the ones that report themselves
 * available in a static map and then starts Adjust; trackEvent must run after it, or its loop
 * finds no channel. For each event, trackEvent validates it, may drop a repeated attribution and
 * passes revenue to Adjust. It then builds the shared device parameters, the forward flags and a
 * Gson JSON of the event, and hands a fresh copy to each enabled channel. A channel's availability
 * comes first from the event's ChannelSwitch and otherwise from the global channel config.
 */
package com.peldevo.www.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.analytics.channel.AnalyticsChannel;
import com.peldevo.www.analytics.channel.IAnalyticsChannelAPI;
import com.peldevo.www.analytics.channel.SensorsDataChannel;
import com.peldevo.www.analytics.channel.ThinkingDataChannel;
import com.peldevo.www.builder.IEventData;
import com.peldevo.www.builder.SendAgentAttribute;
import com.peldevo.www.builder.TrackRevenue;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.adjust.AdjustManager;
import com.peldevo.www.utils.GsonUtil;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FTDAnalytics {
    private static final Map<AnalyticsChannel, IAnalyticsChannelAPI> apiChannelMap = new HashMap<>();

    public static void init(Context context) {
        for (AnalyticsChannel channel : AnalyticsChannel.values()) {
            Class<?> clz = channel.getChannelClass();
            try {
                // newInstance needs a public no-argument constructor. Other failures, including
                // exceptions thrown by api.init, are not caught here and end init before the later
                // channels and Adjust are set up.
                IAnalyticsChannelAPI api = (IAnalyticsChannelAPI) clz.newInstance();
                LogUtil.print("<init> channel:" + api.getChannel() + " isAvailable:" + api.isAvailable());
                if (api.isAvailable()) {
                    api.init(context);
                    apiChannelMap.put(channel, api);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        AdjustManager.getInstance().init(context);
    }

    public static void trackEvent(IEventData event, ChannelSwitch channelSwitch) {
        if (event == null) {
            return;
        }

        if (!event.verify()) {
            return;
        }

        if (event instanceof SendAgentAttribute) {
            SendAgentAttribute sendAgentAttribute = (SendAgentAttribute) event;
            // A true result ends the call: the attribution is stored, but neither Adjust nor any
            // channel receives the event.
            if (hasAndUpdateAttribution(sendAgentAttribute.getAction(), sendAgentAttribute.getChannel(),
                    new JSONObject(sendAgentAttribute.getAttributiondata()))) {
                return;
            }
        }

        if (event instanceof TrackRevenue) {
            AdjustManager.getInstance().trackEvent((TrackRevenue) event);
        }

        try {
            // One common object serves every channel for this event; the timestamp step below
            // writes the same keys with the same values on each pass.
            JSONObject commonJson = new JSONObject(FTCommParams.getInstance().getParams());
            JSONObject forwardJson = makeForward(channelSwitch);
            String eventJson = GsonUtil.toJson(event);
            if (TextUtils.isEmpty(eventJson)) {
                Log.e(LogUtil.TAG, "Track Error : " + event.getActionName() + " Json 解析异常");
                return;
            }
            for (IAnalyticsChannelAPI api : apiChannelMap.values()) {
                boolean isAvailable = isChannelAvailable(api.getChannel(), channelSwitch);
                LogUtil.print("<trackEvent>  channel:" + api.getChannel() + " isAvailable " + isAvailable);
                if (isAvailable) {
                    // The event JSON is parsed again for each channel because BI and Betta add
                    // device and forward keys to the object they receive.
                    JSONObject jsonObject = new JSONObject(eventJson);
                    if(event.getParams() != null){
                        jsonObject.put("params", new JSONObject(event.getParams()));
                    }
                    if (jsonObject.has(FTDConstant.MILLISECOND)) {
                        // The millisecond field moves into the common parameters as whole seconds
                        // and as milliseconds, both as strings; for 12345 ms these are "12" and
                        // "12345".
                        long time = jsonObject.getLong(FTDConstant.MILLISECOND);
                        jsonObject.remove(FTDConstant.MILLISECOND);
                        commonJson.put(FTDConstant.TIMESTAMP, "" + time / 1000);
                        commonJson.put(FTDConstant.TIMESTAMP_MS, "" + time);
                    }
                    api.trackEvent(event, jsonObject, forwardJson, commonJson);
                }

            }

        } catch (Exception e) {
            // An exception here skips the remaining channels for this event. A null channelSwitch
            // also ends here, by way of makeForward.
            Log.e(LogUtil.TAG, "Track Error : " + event.getActionName() + " " + e.getMessage(), e);
        }
    }

    /**
     * 获取神策数据的渠道
     */
    public static SensorsDataChannel getSensorsDataChannel(){
       return (SensorsDataChannel) apiChannelMap.get(AnalyticsChannel.Sensors);
    }
    /**
     * 获取ThinkingData的渠道
     */
    public static ThinkingDataChannel getThinkingDataChannel(){
       return (ThinkingDataChannel) apiChannelMap.get(AnalyticsChannel.ThinkingAnalytics);
    }

    /**
     * channelSwitch must not be null. A channel the switch does not mention takes the global
     * default from AdEventConfigManager, looked up by the channel's name; a channel it does
     * mention takes its stored flag, even when that flag is false.
     */
    public static boolean isChannelAvailable(AnalyticsChannel eventChannel, ChannelSwitch channelSwitch) {
        //渠道开关优先级：事件渠道配置 > 渠道默认开关
        boolean isAvailable;
        if (!channelSwitch.isChannelConfig(eventChannel)) {
            isAvailable = AdEventConfigManager.getInstance().getChannel().isChannelAvailable(eventChannel.getName());
        } else {
            isAvailable = channelSwitch.isChannelEnable(eventChannel);

        }
        return isAvailable;
    }

    /**
     * 组装转发渠道
     */
    public static JSONObject makeForward(ChannelSwitch channelSwitch) {
        // The flags use their own fixed keys, not the enum names, and each is 1 or 0 from the same
        // check the send loop uses.
        JSONObject jsonObject = new JSONObject();
        try {
            //sensors
            jsonObject.put("sensors", isChannelAvailable(AnalyticsChannel.Sensors, channelSwitch) ? 1 : 0);
            //appsflyer
            jsonObject.put("appsflyer", isChannelAvailable(AnalyticsChannel.AF, channelSwitch) ? 1 : 0);
            //betta
            jsonObject.put("betta", isChannelAvailable(AnalyticsChannel.BettaAnalytics, channelSwitch) ? 1 : 0);
            //BI
            jsonObject.put("bi", isChannelAvailable(AnalyticsChannel.BI, channelSwitch) ? 1 : 0);
            //thinkingdata
            jsonObject.put("thinkingdata", isChannelAvailable(AnalyticsChannel.ThinkingAnalytics, channelSwitch) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.print("组装转发渠道异常："+e);
        }
        return jsonObject;
    }

    /**
     * 检查并更新归因的渠道数据，已存在归因数据时返回 true
     */
    private static boolean hasAndUpdateAttribution(String action, String channel, JSONObject attributionJson) {
        // Without a channel there is no cache key, so the event always goes ahead.
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        try {
            // The two parts are joined with no separator, the same form BettaAnalyticsChannel uses
            // when it caches a reported attribution.
            String key = action + channel;
            LogUtil.print("更新归因渠道对应的key：" + key);
            Object cacheJson = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(key, "");
            // Any non-empty cached value means this attribution was already sent; the new data
            // replaces it and the event is skipped.
            if (!TextUtils.isEmpty(cacheJson.toString())) {
                LogUtil.sendMessageReceiver("Attribution already exists, no need to report attribution.");
                PELDEVOLogical.mSharedPreferencesHelper.put(key, attributionJson);
                return true;
            }
        } catch (Exception e) {
            // A read or write failure returns false, so the event is reported instead of dropped.
            LogUtil.print("存取归因数据异常=》" + e.getMessage());
        }
        return false;
    }
}
