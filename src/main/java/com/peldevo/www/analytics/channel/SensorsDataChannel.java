/*
 * Sends analytics events and user-profile updates to a tracking service that init creates and
 * stores in a static field, which all instances share. trackEvent flattens the event JSON through
 * addPreFix. addPreFix drops action and device, puts bi_ before top-level keys and params_ before
 * keys of the nested params object. For top-level keys, setPrefixAndTypeConversion also turns the
 * listed time keys into formatted strings and level keys into ints. init must run before
 * trackEvent. Until then the profile methods skip their update and getAnonymousId returns the
 * empty cache.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.JalmeNex;
import com.jalmenex.www.api.ITrackService;
import com.peldevo.www.api.ISensorsSdkApi;
import com.peldevo.www.api.ISensorsSdkApiNative;
import com.peldevo.www.builder.CustomEvent;
import com.peldevo.www.builder.IEventData;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.utils.DateUtils;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SensorsData分析渠道
 */
public class SensorsDataChannel extends AAnalyticsChannelAPI implements ISensorsSdkApi, ISensorsSdkApiNative {

    private static final String SDK_NAME = "FATBI";
    /**
     * Keys read at the top level of the event JSON: name gives custom events their name, action
     * and device are dropped, and params is flattened one level.
     */
    private static final String FILED_NAME = "name";
    private static final String FILED_DEVICE = "device";
    private static final String FILED_ACTION = "action";
    private static final String FILED_PARAMS = "params";


    /**
     * The two prefixes keep the levels apart, so a key level present in both places is stored as
     * bi_level and params_level with no clash.
     */
    private static final String PREFIX = "bi_";
    private static final String PARAMS_PREFIX = "params_";

    //增加类型数据的识别
    private static final Pattern DATE_PATTERN = Pattern.compile("(^starttime$|^endtime$|^updatetimes$|^intime|^outtime$|^propendtime$|^newtime$|^propstarttime$)");
    /**
     * matches() needs the whole key to equal one listed name, so levelid is converted but levelid2
     * is not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("(^levelid$|^toplevelid$|^userlevel$)");
    private static ITrackService iTrackService;
    /**
     * Static cache for getAnonymousId that is shared by all instances; it stays empty until the
     * service returns a non-empty id.
     */
    private static String anonymousId = "" ;

    /**
     * Reads the debug, international and Android ID options from the config classes before
     * starting with the configured app id; a second call replaces the shared service.
     */
    @Override
    public void init(Context context) {
//SensorsData设置
        iTrackService = JalmeNex.getNewInstance(context, SDK_NAME, "7.2.0" ,
                new FTAConfigOptions()
                        .isDebug(FTDConfigOptions.isDebug())
                        .enableInternational(AdEventConfigManager.getInstance().isInternational())
                        .setDisableAndroidID(AdEventConfigManager.getInstance().isDisableAndroidID()));
        //使用AppId启动SDK
        iTrackService.startSDKWithAppId(FTDConfigOptions.getAppId());
    }

    @Override
    public AnalyticsChannel getChannel() {
        return AnalyticsChannel.Sensors;
    }

    @Override
    public boolean isAvailable() {
        // True only when both named classes can be loaded.
        return ReflectionUtils.classIsValid("com.sensorsdata.analytics.android.sdk.SensorsDataAPI")&& ReflectionUtils.classIsValid("com.jalmenex.www.JalmeNex");
    }

    /**
     * 事件数据处理
     * 事件名称为当前事件的类名，自定义事件取name字段。
     * 接入层参数（action、device除外）添加前缀 bi_
     * params部分添加前缀 params_
     * @param eventData 上报的事件
     * @param params   事件参数部分
     * @param device  设备参数部分
     * @param timestamp 时间戳参数
     */
    @Override
    public void trackEvent(IEventData eventData,JSONObject params, JSONObject device, JSONObject timestamp){
        // Any failure is logged and the event is dropped, including a call before init, where the
        // service is still null.
        try {
            //处理参数 接入层参数+事件层参数
            Map<String, Object> trackParams = addPreFix(params);
            // The event class's simple name is the default name; a CustomEvent uses its name
            // field, and the action adjustsendagentattribute gets the fixed name
            // AdjustSendAgentAttribute.
            String taEventName = eventData.getClass().getSimpleName();
            if (eventData instanceof CustomEvent) {
                // getString throws when name is absent, so the catch below logs it and nothing is
                // tracked.
                taEventName = params.getString(FILED_NAME);
            }else  if("adjustsendagentattribute".equals(eventData.getActionName())){
                taEventName = "AdjustSendAgentAttribute";
            }
            LogUtil.print("<SensorsDataChannel> " + trackParams);
            iTrackService.trackEvent(taEventName, trackParams);

        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error : " + eventData.getActionName() + " " + e.getMessage(), e);
        }
    }

    //接入层添加key的前缀,事件层添加params_的前缀
    //并对部分数据的value做类型转换
    private Map<String, Object> addPreFix(JSONObject params) throws JSONException {
        // Walks the top-level keys once; a custom event's name key is not skipped and is also sent
        // as bi_name.
        Iterator<String> it = params.keys();
        String key = null;
        Object value = null;
        Map<String, Object> map = new HashMap<>();
        while (it.hasNext()) {
            key = it.next();
            if (FILED_ACTION.equals(key)) {
                continue;
            }
            if (FILED_DEVICE.equals(key)) {
                continue;
            } else if (FILED_PARAMS.equals(key)) {
                // optJSONObject gives null when params is absent or not an object, and that entry
                // is then dropped.
                JSONObject extra = params.optJSONObject(key);
                if (extra == null) {
                    continue;
                }
                Iterator<String> extraIterator = extra.keys();
                String extraKey = null;
                Object extraV = null;
                while (extraIterator.hasNext()) {
                    extraKey = extraIterator.next();
                    extraV = extra.get(extraKey);
                    // Nested objects are sent as JSON text and other values keep their type.
                    // Unlike top-level keys they get no date or number conversion, so
                    // params.starttime stays raw.
                    if (extraV instanceof JSONObject) {
                        map.put(PARAMS_PREFIX + extraKey, extraV.toString());
                    } else {
                        map.put(PARAMS_PREFIX + extraKey, extraV);

                    }
                }
            }else {
                value = params.get(key);
                setPrefixAndTypeConversion(map, key, value);
            }
        }
        return map;
    }


    /**
     * The checks run in order, and every value gets the bi_ prefix. A JSONObject becomes its text,
     * a date key goes through timeTypeConversion, a number key is parsed to int, and anything else
     * is stored unchanged.
     */
    private void setPrefixAndTypeConversion(Map<String, Object> map, String key, Object value) {
        String newKey = PREFIX + key;
        if (value instanceof JSONObject) {
            map.put(newKey, value.toString());
        } else if (DATE_PATTERN.matcher(key).matches()) {
            map.put(newKey, timeTypeConversion(value.toString()));
        } else if (NUMBER_PATTERN.matcher(key).matches()) {
            try {
               // Under levelid, "12" is stored as int 12; "abc", or a number outside int range, is
               // logged and kept as its string.
               int intValue = Integer.parseInt(value.toString());
                map.put(newKey, intValue);
            }catch (NumberFormatException e){
                Log.e(LogUtil.TAG, "stringConversionInt Exception："+e.getMessage());
                map.put(newKey, value.toString());
            }
        } else {
            map.put(newKey, value);
        }
    }

    //时间类型转换
    private String timeTypeConversion(String value) {
        String time = null;
        try {
            // Empty text or "0" returns null, so that key is stored with a null value.
            if (TextUtils.isEmpty(value) || "0".equals(value)) {
                return time;
            }
            long timeStampL = 0;
            // A value of exactly ten characters is read as seconds and scaled, e.g. "1234567890"
            // becomes 1234567890000 ms; any other length is taken as milliseconds.
            if (value.length() == 10) {
                timeStampL = Long.parseLong(value) * 1000;
            } else {
                timeStampL = Long.parseLong(value);
            }
            Date sentDate = new Date(timeStampL);
            time = DateUtils.format(sentDate);
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Exception："+e.getMessage());
            // Non-numeric text makes parseLong throw, and the original string is returned
            // unchanged.
            time = value;
        }
        return time;
    }


    public static String getAnonymousId() {
        // Only a non-empty id is reused. Otherwise the service is asked again on each call, and
        // before init the empty cache comes back.
        if(!TextUtils.isEmpty(anonymousId)){
            return anonymousId;
        }
        if(iTrackService !=null){
            anonymousId = iTrackService.getAnonymousId();
        }
        return anonymousId;
    }

//  ===================================== 用户属性上报 =====================================

    @Override
    public void sensorsProfileSet(Map<String, Object> properties) {
        // Each profile method forwards only after init; before that the update is skipped without
        // logging.
        if(iTrackService !=null){
            iTrackService.sensorsProfileSet(properties);
        }
    }

    @Override
    public void sensorsProfileSet(String properties) {
        if(iTrackService !=null){
            iTrackService.sensorsProfileSet(properties);
        }
    }

    @Override
    public void sensorsProfileSetOnce(Map<String, Object> properties) {
        if(iTrackService!=null){
            iTrackService.sensorsProfileSetOnce(properties);
        }
    }

    @Override
    public void sensorsProfileSetOnce(String properties) {
        if(iTrackService!=null){
            iTrackService.sensorsProfileSetOnce(properties);
        }
    }

    @Override
    public void sensorsProfileIncrementNumber(Map<String, Number> properties) {
        if(iTrackService!=null){
            iTrackService.sensorsProfileIncrementNumber(properties);
        }
    }

    @Override
    public void sensorsProfileIncrementNumber(String properties) {
        if(iTrackService!=null){
            iTrackService.sensorsProfileIncrementNumber(properties);
        }
    }

}
