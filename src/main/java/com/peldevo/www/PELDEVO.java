/*
 * Public entry point of the tracking SDK: a lazily created singleton that extends PELDEVOLogical
 * and forwards calls to third-party analytics managers and channels. AppsflyerManager events are
 * sent only after the inherited isInit flag is set. Adjust events go straight to AdjustManager
 * with no such check. The online-time methods turn Java collections into JSON strings before
 * calling the superclass versions. The SensorsDataChannel and ThinkingDataChannel are fetched from
 * FTDAnalytics on every call, and the call is silently skipped when the channel is null.
 */
package com.peldevo.www;

import android.app.Activity;

import com.peldevo.www.analytics.FTDAnalytics;
import com.peldevo.www.analytics.channel.SensorsDataChannel;
import com.peldevo.www.analytics.channel.ThinkingDataChannel;
import com.peldevo.www.api.IFTDSdkAPiNative;
import com.peldevo.www.api.ISensorsSdkApiNative;
import com.peldevo.www.api.IThinkingSdkApiNative;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.adjust.AdjustManager;
import com.peldevo.www.thirdevent.appflyer.AppsflyerManager;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * FTDSDK对外实现类
 *
 */
public class PELDEVO extends PELDEVOLogical implements IFTDSdkAPiNative, ISensorsSdkApiNative, IThinkingSdkApiNative {

    /**
     * Built on the first getInstance call and returned unchanged afterwards.
     */
    private static PELDEVO mPELDEVO;

    public static PELDEVO getInstance() {
        if (mPELDEVO == null) {
            mPELDEVO = new PELDEVO();
        }
        return mPELDEVO;
    }

    /************************************************** start below this annotation is Af Method**********************************************************************************/

    @Override
    public void afSendEvent(String eventName, HashMap<String, Object> map) {
        // isInit comes from PELDEVOLogical. Before it is set, the event is dropped with a log line
        // rather than queued, unlike trackAdjustEvent, which has no such check.
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // Any Exception from the AppsFlyer manager is caught and its message logged, so the
        // failure does not reach the caller.
        try {
            //发送AF的事件
            AppsflyerManager.getInstance().sendEvent(eventName, map);
        } catch (Exception e) {
            LogUtil.print("Af sendEvent error\n" + e.getMessage());
        }
    }

    /************************************************** Start below this annotation is Adjust Method**********************************************************************************/

    @Override
    public void trackAdjustEvent(String eventName, Map<String, String> propertys) {
        //发送AdjustEvent
        AdjustManager.getInstance().trackEvent(eventName, propertys);
    }
    /************************************************** Start below this annotation is OnlineParam Method**********************************************************************************/

    @Override
    public void setOnlineTimeParams(Activity activity, Map<String, Object> roomParams) {
        // The map is serialised through JSONObject, so a map holding roomId=12 reaches the
        // superclass as the string {"roomId":12}.
        super.setOnlineTimeParams(activity, new JSONObject(roomParams).toString());
    }

    /**
     * A null or empty list returns without calling the superclass, so nothing is removed.
     */
    @Override
    public void removeOnlineTimeKeys(Activity activity, ArrayList<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // Keys are copied in list order, so a list holding a and b becomes the string ["a","b"]
        // for the superclass.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < keys.size(); i++) {
            jsonArray.put(keys.get(i));
        }
        super.removeOnlineTimeKeys(activity, jsonArray.toString());
    }

    /************************************************** Start below this annotation is Sensors Method**********************************************************************************/

    @Override
    public void sensorsProfileSet(Map<String, Object> properties) {
        //获取神策实例
        SensorsDataChannel sensorsDataChannel = FTDAnalytics.getSensorsDataChannel();
        // The channel is looked up on every call, so one that becomes available later is used from
        // then on. While it is null, the properties are dropped without any log.
        if (sensorsDataChannel != null) {
            sensorsDataChannel.sensorsProfileSet(properties);
        }
    }

    @Override
    public void sensorsProfileSetOnce(Map<String, Object> properties) {
        //获取神策实例
        SensorsDataChannel sensorsDataChannel = FTDAnalytics.getSensorsDataChannel();
        // Same per-call lookup and silent skip as sensorsProfileSet.
        if (sensorsDataChannel != null) {
            sensorsDataChannel.sensorsProfileSetOnce(properties);
        }
    }

    @Override
    public void sensorsProfileIncrementNumber(Map<String, Number> properties) {
        //获取神策实例
        SensorsDataChannel sensorsDataChannel = FTDAnalytics.getSensorsDataChannel();
        // Values are Numbers and are passed to the channel unchanged; a null channel drops them
        // without logging.
        if (sensorsDataChannel != null) {
            sensorsDataChannel.sensorsProfileIncrementNumber(properties);
        }
    }

    /************************************************** Start below this annotation is ThinkingData Method**********************************************************************************/

    @Override
    public void thinkingLogin(String accountId) {
        //获取TAanl实例
        ThinkingDataChannel thinkingDataChannel = FTDAnalytics.getThinkingDataChannel();
        // The accountId is forwarded as given; a null channel means the login call is skipped
        // silently.
        if (thinkingDataChannel != null) {
            thinkingDataChannel.thinkingLogin(accountId);
        }
    }

    @Override
    public void thinkingLogout() {
        //获取TAanl实例
        ThinkingDataChannel thinkingDataChannel = FTDAnalytics.getThinkingDataChannel();
        // Without a ThinkingDataChannel, logout does nothing and reports nothing.
        if (thinkingDataChannel != null) {
            thinkingDataChannel.thinkingLogout();
        }
    }

    @Override
    public void thinkingProfileSet(Map<String, Object> properties) {
        //获取TAanl实例
        ThinkingDataChannel thinkingDataChannel = FTDAnalytics.getThinkingDataChannel();
        // Follows the same lookup-then-forward pattern as the other ThinkingData calls.
        if (thinkingDataChannel != null) {
            thinkingDataChannel.thinkingProfileSet(properties);
        }
    }

    @Override
    public void thinkingProfileSetOnce(Map<String, Object> properties) {
        //获取TAanl实例
        ThinkingDataChannel thinkingDataChannel = FTDAnalytics.getThinkingDataChannel();
        // Same null guard as thinkingProfileSet; only the channel method differs.
        if (thinkingDataChannel != null) {
            thinkingDataChannel.thinkingProfileSetOnce(properties);
        }
    }

    @Override
    public void thinkingProfileIncrementNumber(Map<String, Number> properties) {
        //获取TAanl实例
        ThinkingDataChannel thinkingDataChannel = FTDAnalytics.getThinkingDataChannel();
        // Numeric properties go to the channel as given; a null channel drops them silently.
        if (thinkingDataChannel != null) {
            thinkingDataChannel.thinkingProfileIncrementNumber(properties);
        }
    }

}
