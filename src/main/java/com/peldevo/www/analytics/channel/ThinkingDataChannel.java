/*
 * Sends analytics events and user-profile updates to the ThinkingData SDK. init creates the SDK
 * and a preference file and keeps both in static fields. init builds the SDK only when a context,
 * app id and server URL are all present, and turns on encryption when a public key is configured.
 * Until init succeeds, trackEvent returns early and the profile, login and id methods do nothing
 * or return an empty string. trackEvent flattens the event JSON through addPreFix, which drops
 * action and device and adds bi_ or params_ without type conversion, then appends fixed peldevo_
 * fields.
 */
package com.peldevo.www.analytics.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.encrypt.TDSecreteKey;

import com.peldevo.www.api.IThinkingSdkApi;
import com.peldevo.www.api.IThinkingSdkApiNative;
import com.peldevo.www.builder.CustomEvent;
import com.peldevo.www.builder.IEventData;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataChannel extends AAnalyticsChannelAPI implements IThinkingSdkApi, IThinkingSdkApiNative {

    /**
     * Null until init succeeds; each method that uses it checks for null first.
     */
    private static ThinkingAnalyticsSDK mThinkingAnalyticsSDK;
    /**
     * Opened by init and read only by getAccountId.
     */
    private static SharedPreferences sharedPreferences;

    private static final String FILED_NAME = "name";
    private static final String FILED_DEVICE = "device";
    private static final String FILED_ACTION = "action";
    private static final String FILED_PARAMS = "params";


    /**
     * bi_ goes before top-level keys and params_ before keys of the nested params object, so a key
     * present at both levels never collides.
     */
    private static final String PREFIX = "bi_";
    private static final String PARAMS_PREFIX = "params_";


    @Override
    public void init(Context context) {
        //ThinkingData设置
        if (context != null && !TextUtils.isEmpty(AdEventConfigManager.getInstance().getThinking().getAppId()) && !TextUtils.isEmpty(AdEventConfigManager.getInstance().getThinking().getServerUrl())) {
            // Install, start and end events are collected automatically, beside the ones sent
            // through trackEvent.
            List<ThinkingAnalyticsSDK.AutoTrackEventType> list = new ArrayList<>();
            list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            TDConfig config = TDConfig.getInstance(context, AdEventConfigManager.getInstance().getThinking().getAppId(), AdEventConfigManager.getInstance().getThinking().getServerUrl());

            // 如果传入了公钥则开启加密
            if (!TextUtils.isEmpty(AdEventConfigManager.getInstance().getThinking().getPublicKey())) {
                config.enableEncrypt(true);
                TDSecreteKey key = new TDSecreteKey();
                key.publicKey = AdEventConfigManager.getInstance().getThinking().getPublicKey();
                key.version = 0;     // 公钥版本
                key.symmetricEncryption = "AES";    //对称加密算法
                key.asymmetricEncryption = "RSA";   //非对称加密算法
                config.setSecretKey(key);
            } else {
                config.enableEncrypt(false);
            }

            mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);
            //开启自动采集事件
            mThinkingAnalyticsSDK.enableAutoTrack(list);
            // Track logging follows the app's debug flag and is set on the SDK class, not on the
            // instance.
            ThinkingAnalyticsSDK.enableTrackLog(FTDConfigOptions.isDebug());

            // The file name joins a fixed prefix with the app id, so each app id reads its own
            // file.
            sharedPreferences = context.getSharedPreferences("com.thinkingdata.analyse_" + AdEventConfigManager.getInstance().getThinking().getAppId(), Context.MODE_PRIVATE);
        } else {
            LogUtil.print("<ThinkingDataChannel> 不可用");
        }
    }

    @Override
    public AnalyticsChannel getChannel() {
        return AnalyticsChannel.ThinkingAnalytics;
    }

    @Override
    public boolean isAvailable() {
        // Only checks that the SDK class loads; init can still leave the channel inactive when its
        // config is incomplete.
        return ReflectionUtils.classIsValid("cn.thinkingdata.android.ThinkingAnalyticsSDK");
    }

    /**
     * 事件数据处理
     * 事件名称为当前事件的类名，自定义事件取name字段。
     * 接入层参数（action、device除外）添加前缀 bi_，params部分添加前缀 params_
     * @param eventData
     * @param params
     * @param device
     * @param timestamp
     */
    @Override
    public void trackEvent(IEventData eventData, JSONObject params, JSONObject device, JSONObject timestamp) {
        // Before a successful init the event is dropped with no log.
        if(mThinkingAnalyticsSDK == null){
            return;
        }
        try {
            //处理参数 接入层参数+事件层参数
            Map<String, Object> trackParams = addPreFix(params);
            // The class's simple name is the default name; a CustomEvent uses its name field, and
            // the action adjustsendagentattribute is sent as AdjustSendAgentAttribute.
            String taEventName = eventData.getClass().getSimpleName();
            if (eventData instanceof CustomEvent) {
                // getString throws when name is absent; the outer catch logs it and the event is
                // not sent.
                taEventName = params.getString(FILED_NAME);
            }else  if("adjustsendagentattribute".equals(eventData.getActionName())){
                taEventName = "AdjustSendAgentAttribute";
            }
            //新增用户初始化ID
            trackParams.put("peldevo_user_ini", FTCommParams.getUserid_ini());
            // 沙盒标识
            trackParams.put("peldevo_sdk_debug", FTDConfigOptions.isDebug());
            // A missing, null or non-numeric millisecond timestamp is only logged; the event is
            // still sent without peldevo_timestamp_ms.
            try {
                trackParams.put("peldevo_timestamp_ms", Long.parseLong(timestamp.getString(FTDConstant.TIMESTAMP_MS)));
            }catch (Exception e){
                Log.e(LogUtil.TAG, "Track Error : " + eventData.getActionName() + " " + e.getMessage(), e);
            }
            LogUtil.print("<ThinkingDataChannel> " + trackParams);
            // The peldevo_ keys are added after prefixing. Prefixed keys all start with bi_ or
            // params_, so they are never overwritten.
            mThinkingAnalyticsSDK.track(taEventName,new JSONObject(trackParams));
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error : " + eventData.getActionName() + " " + e.getMessage(), e);
        }
    }

    //接入层添加key的前缀,事件层添加params_的前缀
    //并对部分数据的value做类型转换
    private Map<String, Object> addPreFix(JSONObject params) throws JSONException {
        // Walks the top-level keys once; a custom event's name key is not skipped and also goes
        // out as bi_name.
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
                    // Nested objects become their JSON text; other values keep their type under
                    // params_, e.g. {"level":3} gives params_level=3.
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
     * Only adds the prefix; values keep their type, nested JSONObjects included, e.g. level=3
     * becomes bi_level=3.
     */
    private void setPrefixAndTypeConversion(Map<String, Object> map, String key, Object value) {
        String newKey = PREFIX + key;
        map.put(newKey, value);
    }

    /**
     * Gives "" before init, otherwise the id the SDK currently holds.
     */
    public static String getDistinctId(){
        if(mThinkingAnalyticsSDK!=null){
            return mThinkingAnalyticsSDK.getDistinctId();
        }
        return "";
    }

    /**
     * Reads loginID from the file opened in init, defaulting to ""; gives "" before init as well.
     */
    public static String getAccountId(){
        if(sharedPreferences!=null){
            return sharedPreferences.getString("loginID","");
        }
        return "";
    }

    @Override
    public void thinkingProfileSet(Map<String, Object> properties) {
        // A null map is logged and ignored; before init the update is skipped with no log.
        if(properties==null){
            LogUtil.print("<ThinkingDataChannel> 用户属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.user_set(new JSONObject(properties));
        }
    }

    @Override
    public void thinkingLogin(String accountID){
        // The id is logged before the null check, so it is printed even when the SDK was never set
        // up.
        LogUtil.print("<ThinkingDataChannel> accountId:" + accountID);
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.login(accountID);
        }
    }

    @Override
    public void thinkingLogout(){
        LogUtil.print("<ThinkingDataChannel> thinkingLogout");
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.logout();
        }
    }

    @Override
    public void thinkingProfileSet(String properties) {
        // TextUtils.isEmpty rejects both null and ""; text that is not a valid JSON object makes
        // the constructor throw, and the error is only logged.
        if(TextUtils.isEmpty(properties)){
            LogUtil.print("<ThinkingDataChannel> 设置用户属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            try {
                mThinkingAnalyticsSDK.user_set(new JSONObject(properties));
            } catch (JSONException e) {
                LogUtil.print("<ThinkingDataChannel> 设置用户属性异常："+e);
            }
        }
    }

    @Override
    public void thinkingProfileSetOnce(Map<String, Object> properties) {
        // Same null handling as thinkingProfileSet, but the properties go through user_setOnce.
        if(properties==null){
            LogUtil.print("<ThinkingDataChannel> 设置一次用户属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.user_setOnce(new JSONObject(properties));
        }
    }

    @Override
    public void thinkingProfileSetOnce(String properties) {
        // Null or empty text is rejected before parsing; invalid JSON is logged and nothing is
        // sent.
        if(TextUtils.isEmpty(properties)){
            LogUtil.print("<ThinkingDataChannel> 设置一次用户属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            try {
                mThinkingAnalyticsSDK.user_setOnce(new JSONObject(properties));
            } catch (JSONException e) {
                LogUtil.print("<ThinkingDataChannel> 设置一次用户属性异常："+e);

            }
        }
    }

    @Override
    public void thinkingProfileIncrementNumber(Map<String, Number> properties) {
        // A null map is logged and ignored; otherwise the numbers are wrapped in a JSONObject and
        // passed to user_add.
        if(properties==null){
            LogUtil.print("<ThinkingDataChannel> 累加用户数值属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.user_add(new JSONObject(properties));
        }
    }

    @Override
    public void thinkingProfileIncrementNumber(String properties) {
        // Null or empty text is rejected first; a JSON parse error is only logged and user_add is
        // not called.
        if(TextUtils.isEmpty(properties)){
            LogUtil.print("<ThinkingDataChannel> 累加用户数值属性为NULL");
            return;
        }
        if (mThinkingAnalyticsSDK != null) {
            try {
                mThinkingAnalyticsSDK.user_add(new JSONObject(properties));
            } catch (JSONException e) {
                LogUtil.print("<ThinkingDataChannel> 累加用户数值属性异常："+e);
            }
        }
    }

}
