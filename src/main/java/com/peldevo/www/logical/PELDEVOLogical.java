/*
 * Implements the SDK's public API as a singleton whose state lives entirely in static fields
 * shared by every method: the activity, application, preferences helper, data-thread handler, HTTP
 * callback and init flag. init must run first. It stores the Activity, builds the preferences
 * helper, starts a data thread with a handler, configures options and analytics, then sets isInit
 * and posts a start message. Events go through trackEvent to FTDAnalytics with a channel switch,
 * while attribution, consent and online-time parameters are read and written in SharedPreferences.
 * getDeviceInfo chains asynchronous lookups of the advertising id and userid_ini before calling
 * back with the common params as JSON.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.analytics.ChannelSwitch;
import com.peldevo.www.analytics.FTDAnalytics;
import com.peldevo.www.analytics.channel.SensorsDataChannel;
import com.peldevo.www.analytics.channel.ThinkingDataChannel;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.builder.IEventData;
import com.peldevo.www.builder.SendAgentAttribute;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTCommParams;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.thirdevent.adjust.AdjustManager;
import com.peldevo.www.thirdevent.appflyer.AppsflyerManager;
import com.peldevo.www.utils.GsonUtil;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.peldevo.www.utils.UserIdIniProxy;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于拓展
 */
public class PELDEVOLogical implements IFTDSdkApi {

    /**
     * Several API methods overwrite this and appContext with the Activity they receive, so it
     * holds the most recent caller's Activity.
     */
    public static Activity mActivity;
    public static Application appContext;

    /**
     * Set near the end of setup; init returns early when true, and trackEvent(IEventData) and
     * getDeviceInfo do nothing useful while it is false.
     */
    public static boolean isInit = false;
    /**
     * Held statically once setHttpCallback stores it; this class never reads it itself.
     */
    public static IFtHttpCallBack callback;
    /**
     * Bound to the looper of the DataProcessThread started in init; null until init has run.
     */
    public static DataProcessHandler mDataProcessHandler;
    /**
     * Created lazily by init or by any method taking an Activity, so the preference-based methods
     * work even before init.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;
    private static PELDEVOLogical mPeldeVoApiInstance;

    /**
     * Lazy creation without locking; the instance carries no state of its own, since every field
     * is static.
     */
    public static IFTDSdkApi getInstance() {
        if (mPeldeVoApiInstance == null) {
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        FTDConfigOptions.setUnitySDKVer(unitySDKVer);
    }

    public static void setUnityVer(String unityVer) {
        FTDConfigOptions.setUnityVer(unityVer);
    }

    /**
     * Convenience overload with debug logging and encryption both off.
     */
    public static synchronized void init(Activity mActivity, String appKey, String appId, String channel, String pubKey) {
        init(mActivity, appKey, appId, channel, false, pubKey, false);
    }

    public static synchronized void init(Activity mActivity, String appKey, String appId, String channel, boolean isDebug, String pubKey, boolean enableEncrypt) {
        // Any call after a successful init is ignored, including one with different keys.
        if (PELDEVOLogical.isInit) return;
        PELDEVOLogical.mActivity = mActivity;
        // The debug flag is applied first so the parameter log below already honours it.
        LogUtil.setDebug(isDebug);
        FTDConfigOptions.setDebug(isDebug);
        PELDEVOLogical.appContext = mActivity.getApplication();
        // Initialised before the rest because trackEvent later reads the Appsflyer dev key from
        // this manager.
        AdEventConfigManager.getInstance().init(PELDEVOLogical.appContext);
        LogUtil.print("appId：" + appKey + "appKey：" + appId + "isDebug：" + isDebug + "\npubKey:" + pubKey + "\n enableEncrypt:" + enableEncrypt);

        init(appKey, appId, channel, pubKey, enableEncrypt);
    }

    /**
     * Steps run in order: preferences, then the data thread and its handler, then application and
     * config setup, then analytics, and only then the start message. An exception thrown before
     * isInit is set leaves it false, so a later init call can run again.
     */
    private static synchronized void init(String appKey, String appId, String channel, String pubKey, boolean enableEncrypt) {
        try {
            if (mSharedPreferencesHelper == null) {
                mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
            }
            DataProcessThread dataProcessThread = new DataProcessThread("DataProcessThread");
            dataProcessThread.start();
            // The thread is started before its looper is taken, so the handler is attached to that
            // running thread.
            mDataProcessHandler = new DataProcessHandler(dataProcessThread.getLooper());
            FTDApplication.getInstance().init(PELDEVOLogical.appContext);
            FTDConfigOptions.initConfig(appKey, appId, channel, pubKey, enableEncrypt);
            // Read from the host app's ApplicationInfo and kept in the config options.
            FTDConfigOptions.setTargetSdkVersion(PELDEVOLogical.appContext.getApplicationInfo().targetSdkVersion);

            FTDAnalytics.init(appContext);

            // 初始化消息
            Message message = Message.obtain();
            // Message code 120001 carries the wall-clock time in milliseconds as its payload for
            // the data thread.
            message.what = 120001;
            message.obj = System.currentTimeMillis();
            PELDEVOLogical.isInit = true;
            // posted once the flag is set: the data thread tracks the start events, which need it
            mDataProcessHandler.sendMessage(message);
            //假如存在未上报的TABLE表数据，则进行一定处理！
            FTDDBUtil.getInstance().copySaveTableToMissTable();

        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that init did not finish.
            e.printStackTrace();
        }
    }


    @Override
    public void sendAttributeData(String action, JSONObject attributiondata) {
        // The attribution JSON becomes a map and is tracked as a SendAgentAttribute whose channel
        // is the action. Only Adjust gets an explicit action, adjustsendagentattribute, which is
        // the same prefix getAttributionData reads for Adjust.
        Map<String, Object> attributiondataMap = JSONUtil.JsonToMap(attributiondata);
        SendAgentAttribute sendAgentAttribute = new SendAgentAttribute().setChannel(action).setAttributiondata(attributiondataMap);
        if (TextUtils.equals(FTAdChannel.ADJUST.getValue(), action)) {
            sendAgentAttribute.setAction("adjustsendagentattribute");
        }
        // Routed through trackEvent, so nothing is sent before init.
        trackEvent(sendAgentAttribute);
    }

    @Override
    public void setOnAttributeListener(FTAttributionListener ftAttributionListener) {
        // The same listener is registered with both the Appsflyer and the Adjust manager, so it
        // can be called by either.
        AppsflyerManager.getInstance().setFTAttributionListener(ftAttributionListener);
        AdjustManager.getInstance().setFTAttributionListener(ftAttributionListener);
    }

    @Override
    public String getAttributionData(Activity activity, String action) {
        // Refreshing the shared Activity and context lets this work without init.
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        String attributionJsonStr = null;
        //只要action== appsflyer，则会通过 ===>  attribute_ 和 sendagentattribute  两处获取
        if (TextUtils.equals(FTAdChannel.APPFLYER.getValue(), action)) {
            // For Appsflyer the key "attribute_" + action is tried first, then
            // "sendagentattribute" + action. Any action other than Appsflyer or Adjust leaves the
            // string null.
            attributionJsonStr = (String) mSharedPreferencesHelper.getSharedPreference("attribute_" + action, "");
            if (TextUtils.isEmpty(attributionJsonStr)) {
                attributionJsonStr = (String) mSharedPreferencesHelper.getSharedPreference("sendagentattribute" + action, "");
            }
        } else if (TextUtils.equals(FTAdChannel.ADJUST.getValue(), action)) {
            // For Adjust the manager's live attribution wins, and the stored preference is only a
            // fallback.
            attributionJsonStr = AdjustManager.getInstance().getAttribution();
            if (TextUtils.isEmpty(attributionJsonStr)) {
                attributionJsonStr = (String) mSharedPreferencesHelper.getSharedPreference("adjustsendagentattribute" + action, "");
            }
        }

        // An empty result from either lookup is turned into null, so callers need just one check.
        if (TextUtils.isEmpty(attributionJsonStr)) {
            return null;
        }
        return attributionJsonStr;
    }

    /**
     * 设置在线时长间隔，的参数项，以及其对应的值
     *
     * @param activity
     * @param mapParamsStr 格式为JSON，例如：
     *                     {
     *                     "var_1": "defualt value 1",
     *                     "var_2": 123456
     *                     }
     */
    @Override
    public void setOnlineTimeParams(Activity activity, String mapParamsStr) {
        try {
            LogUtil.print("mapParamsStr =>" + mapParamsStr);
            // Null or empty input returns before the Activity or preferences are touched.
            if (TextUtils.isEmpty(mapParamsStr)) return;
            Map<String, Object> newParams = JSONUtil.JsonStringToMap(mapParamsStr);
            LogUtil.print("Params =>" + newParams);
            //假如Params为空，则直接返回
            if (newParams.isEmpty()) return;
            mActivity = activity;
            appContext = activity.getApplication();
            if (mSharedPreferencesHelper == null) {
                mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
            }
            String oldParams = (String) mSharedPreferencesHelper.getSharedPreference(FTDConstant.SP_ON_LINE_TIME_PARAMS, "");
            LogUtil.print("oldParams =>" + oldParams);
            // New keys overwrite old ones in the merge: stored {"var_1":"a","var_2":1} plus new
            // {"var_2":5,"var_3":"x"} gives {"var_1":"a","var_2":5,"var_3":"x"}.
            Map<String, Object> values = JSONUtil.JsonStringToMap(oldParams);
            //put覆盖旧的KV值
            values.putAll(newParams);
            //存储
            JSONObject jsonObject = new JSONObject(values);
            LogUtil.print("newParams =>" + jsonObject);
            // Saved under SP_ON_LINE_TIME_PARAMS, the same key removeOnlineTimeKeys reads and
            // rewrites.
            mSharedPreferencesHelper.put(FTDConstant.SP_ON_LINE_TIME_PARAMS, jsonObject);
        } catch (Exception e) {
            // Any parse or storage error is only logged; since the put is the last step, a parse
            // failure leaves the stored params unchanged.
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
        }
    }

    @Override
    public void removeOnlineTimeKeys(Activity activity, String keysArrJson) {
        // Input must be a JSON array of key names. For example, ["var_1","var_3"] applied to
        // {"var_1":"a","var_2":5} leaves {"var_2":5}, because keys that are absent are simply
        // skipped by Map.remove.
        LogUtil.print(" <removeOnlineTimeKeys> keys =>" + keysArrJson);
        if (TextUtils.isEmpty(keysArrJson)) return;
        try {
            JSONArray jsonArray = new JSONArray(keysArrJson);
            ArrayList<String> keys = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                keys.add(jsonArray.getString(i));
            }
            // An empty array returns before the Activity or preferences are touched.
            if (keys.isEmpty()) return;
            mActivity = activity;
            appContext = activity.getApplication();
            if (mSharedPreferencesHelper == null) {
                mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
            }
            String oldParams = (String) mSharedPreferencesHelper.getSharedPreference(FTDConstant.SP_ON_LINE_TIME_PARAMS, "");
            LogUtil.print(" <removeOnlineTimeKeys> oldParams =>" + oldParams);
            // Nothing stored means there is nothing to remove.
            if (TextUtils.isEmpty(oldParams)) return;

            Map<String, Object> oldParamsMap = JSONUtil.JsonStringToMap(oldParams);
            for (String key : keys) {
                oldParamsMap.remove(key);
            }
            JSONObject jsonObject = new JSONObject(oldParamsMap);
            LogUtil.print(" <removeOnlineTimeKeys> newParams =>" + jsonObject);
            mSharedPreferencesHelper.put(FTDConstant.SP_ON_LINE_TIME_PARAMS, jsonObject);
        } catch (JSONException e) {
            // Only JSONException is caught, and a malformed array leaves the stored params
            // untouched.
            LogUtil.print(" <removeOnlineTimeKeys> exception =>" + e);
        }
    }

    @Override
    public void setHttpCallback(IFtHttpCallBack callBack) {
        // Replaces any earlier callback; passing null clears it.
        callback = callBack;
    }

    @Override
    public void setUserIsAgreePrivacyPolicy(Activity activity, boolean isAgreePrivacyPolicy) {
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }

        // Stored under user_isagree_privacypolicy, the key isAgreePrivacyPolicy reads.
        mSharedPreferencesHelper.put("user_isagree_privacypolicy", isAgreePrivacyPolicy);

        //设置Appsflyer
        if (AppsflyerManager.getInstance().isAvailable()) {
            // The Appsflyer sharing filter is applied whenever the manager reports it is
            // available, whatever consent value was passed.
            AppsflyerManager.getInstance().setSharingFilterForAllPartners();
        }
    }

    @Override
    public boolean isAgreePrivacyPolicy(Activity activity) {
        mActivity = activity;
        appContext = activity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        // Returns true when no choice has been saved yet.
        return (boolean) mSharedPreferencesHelper.getSharedPreference("user_isagree_privacypolicy", true);
    }

    @Override
    public void getDeviceInfo(IGetDeviceInfoCallback callback) {
        // Before init the callback is answered at once with an empty string.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            callback.onDeviceInfo("");
            return;
        }
        // The branch depends on which values are already known. With both adid and userid_ini
        // missing, the GAID is fetched and then userid_ini. With only adid missing, just the GAID
        // is fetched. With only userid_ini missing, just that is fetched. With both present, the
        // reply is synchronous.
        try {
            //获取GAID是异步的
            if (TextUtils.isEmpty(FTCommParams.getAdid()) && TextUtils.isEmpty(FTCommParams.getUserid_ini())) {
                //GAID和UserIdIni都没有
                LogUtil.print("GAID和userid_ini 都为空");
                getDeviceInfGAIDIdNull(true, callback);
            } else if (TextUtils.isEmpty(FTCommParams.getAdid()) && !TextUtils.isEmpty(FTCommParams.getUserid_ini())) {
                //有UserIdIni，但GAID还没有来得及取值
                LogUtil.print("GAID为null，userid_ini 不为空");
                getDeviceInfGAIDIdNull(false, callback);
            } else if (!TextUtils.isEmpty(FTCommParams.getAdid()) && TextUtils.isEmpty(FTCommParams.getUserid_ini())) {
                //有GAID了，UserIdIni还没有来得及取值
                LogUtil.print("GAID不为null，userid_ini为空");
                getDeviceInfoIsUserIdNull(callback);
            } else { //GAID和UserIdIni都有了
                // The callback receives the common params map as a JSON object string.
                callback.onDeviceInfo(new JSONObject(FTCommParams.getInstance().getParams()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during branch selection or the synchronous reply gives the callback an
            // empty string.
            callback.onDeviceInfo("");
        }
    }

    @Override
    public void trackEvent(String eventName, String eventJson, String configJson) {
        try {
            IEventData iEventData = (IEventData) GsonUtil.fromJson(eventJson, Class.forName("com.peldevo.www.builder." + eventName));
            ChannelSwitch channelSwitch = ChannelSwitch.newBuilder().setJson(configJson).build();
            FTDAnalytics.trackEvent(iEventData, channelSwitch);
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is caught; an unknown name logs an error and the event
            // is dropped.
            Log.e(LogUtil.TAG, "Track Error : " + eventName + " ClassNotFound !");
        }
    }

    @Override
    public void trackEvent(IEventData eventBuilder) {
        if (!PELDEVOLogical.isInit) {
            // Debug logging is forced on just for this warning, then switched off.
            LogUtil.setDebug(true);
            LogUtil.print("PeldeVo not init.");
            LogUtil.setDebug(false);
            return;
        }
        if (eventBuilder instanceof SendAgentAttribute) {
            SendAgentAttribute sendAgentAttribute = (SendAgentAttribute) eventBuilder;

            // For Appsflyer attribution the id is the Appsflyer dev key from AdEventConfigManager;
            // every other channel gets an empty id.
            String id = sendAgentAttribute.getChannel().equals(FTAdChannel.APPFLYER.getValue()) ? AdEventConfigManager.getInstance().getAppsflyer().getAfDevKey() : "";
            sendAgentAttribute.setId(id);
            eventBuilder = sendAgentAttribute;
        }
        // A channel switch built with no config is passed along.
        FTDAnalytics.trackEvent(eventBuilder, ChannelSwitch.newBuilder().build());
    }

    @Override
    public void trackAdjustEvent(String eventToken, String mapParamsJson) {
        // Delegates straight to the Adjust manager, with no init check.
        AdjustManager.getInstance().trackEvent(eventToken, mapParamsJson);
    }

    @Override
    public void sensorsProfileSet(String profile) {
        // A null channel makes this call a no-op; the other Sensors and Thinking methods follow
        // the same pattern.
        SensorsDataChannel sdChannel = FTDAnalytics.getSensorsDataChannel();
        if (sdChannel != null) {
            sdChannel.sensorsProfileSet(profile);
        }
    }

    @Override
    public void sensorsProfileSetOnce(String profile) {
        SensorsDataChannel sdChannel = FTDAnalytics.getSensorsDataChannel();
        if (sdChannel != null) {
            sdChannel.sensorsProfileSetOnce(profile);
        }
    }

    @Override
    public void sensorsProfileIncrementNumber(String profile) {
        SensorsDataChannel sdChannel = FTDAnalytics.getSensorsDataChannel();
        if (sdChannel != null) {
            sdChannel.sensorsProfileIncrementNumber(profile);
        }
    }

    @Override
    public void thinkingLogin(String accountId) {
        // Thinking calls are likewise skipped when FTDAnalytics has no Thinking channel.
        ThinkingDataChannel tdChannel = FTDAnalytics.getThinkingDataChannel();
        if (tdChannel != null) {
            tdChannel.thinkingLogin(accountId);
        }
    }

    @Override
    public void thinkingLogout() {
        ThinkingDataChannel tdChannel = FTDAnalytics.getThinkingDataChannel();
        if (tdChannel != null) {
            tdChannel.thinkingLogout();
        }
    }

    @Override
    public void thinkingProfileSet(String profile) {
        ThinkingDataChannel tdChannel = FTDAnalytics.getThinkingDataChannel();
        if (tdChannel != null) {
            tdChannel.thinkingProfileSet(profile);
        }
    }

    @Override
    public void thinkingProfileSetOnce(String profile) {
        ThinkingDataChannel tdChannel = FTDAnalytics.getThinkingDataChannel();
        if (tdChannel != null) {
            tdChannel.thinkingProfileSetOnce(profile);
        }
    }

    @Override
    public void thinkingProfileIncrementNumber(String profile) {
        ThinkingDataChannel tdChannel = FTDAnalytics.getThinkingDataChannel();
        if (tdChannel != null) {
            tdChannel.thinkingProfileIncrementNumber(profile);
        }
    }

    //获取UserIdIni，并回调final js
    private void getDeviceInfoIsUserIdNull(IGetDeviceInfoCallback callback) {
        // Once userid_ini arrives, the callback replies with the full params, so the caller hears
        // back only after this lookup finishes.
        UserIdIniProxy.getUserIdIni(appContext, new UserIdIniProxy.IUserIdIni() {
            @Override
            public void onResult(String userid_ini) {
                // A value set by another path while this lookup was pending is kept, and the
                // fetched value is stored only if the field is still empty.
                if (TextUtils.isEmpty(FTCommParams.getUserid_ini())) {
                    FTCommParams.setUserid_ini(userid_ini);
                }
                callback.onDeviceInfo(new JSONObject(FTCommParams.getInstance().getParams()).toString());
            }
        });
    }

    //异步获取GAID，并回调final js
    private void getDeviceInfGAIDIdNull(boolean userIdIsNull, IGetDeviceInfoCallback callback) {
        // After the GAID lookup, the adid with its status and source is stored, and both a
        // preference and the FTDApplication flag record that a lookup has been tried.
        Util.getGoogleAdIdAndSetId(appContext, new Util.GetGoogleAdidAndSetIdCallBack() {
            @Override
            public void onResult(String adid, String adidstatus, int source) {
                FTCommParams.setAdid(adid, adidstatus, source);
                //存储记录，说明已经尝试过1次获取GAID了
                mSharedPreferencesHelper.put("FIRST_INIT_TRY_ADID", "FIRST_INIT_TRY_ADID");
                FTDApplication.setIsTryGetAdId(true);
                // userIdIsNull was fixed when the lookup started and is not rechecked here;
                // getDeviceInfoIsUserIdNull still keeps any value set meanwhile.
                if (userIdIsNull) {
                    getDeviceInfoIsUserIdNull(callback);
                } else {
                    callback.onDeviceInfo(new JSONObject(FTCommParams.getInstance().getParams()).toString());
                }
            }
        });
    }

}
