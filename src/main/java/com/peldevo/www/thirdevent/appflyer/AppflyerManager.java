/*
 * Connects the program's event and attribution interface to the AppsFlyer SDK through one shared
 * instance. init must run first: it checks availability, reads the dev key from
 * AdEventConfigManager, registers a conversion listener and starts tracking. The listener stores
 * the attribution in shared preferences and hands it to PELDEVOLogical's data handler and to the
 * app's attribution listener. Purchase, custom-event and receipt-validation calls each re-check
 * isAvailable before forwarding to AppsFlyerLib, and purchases can be gated on the stored
 * attribution's media source.
 */
package com.peldevo.www.thirdevent.appflyer;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.ftcomm.www.http.IFtHttpCallBack;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.AvailableApi;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppflyerManager implements IFTDSdkApi, AvailableApi {

    /**
     * Written by init from the AppsFlyer config; stays null until init gets past the availability
     * check.
     */
    private static String AF_DEV_KEY;

    /**
     * Found through ClazzUtils by class name, so isAvailable can report false without any
     * AppsFlyerLib call being made when the SDK class is missing.
     */
    public static boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.appsflyer.AppsFlyerLib");
    }

    private AppflyerManager() {
    }

    public static final synchronized AppflyerManager getInstance() {
        return AppflyerReflectUtilHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance reads it, and JVM class
     * initialization creates it exactly once.
     */
    private static class AppflyerReflectUtilHolder {
        private static final AppflyerManager INSTANCE = new AppflyerManager();
    }

    /**
     * Cleared only by init when the dev key is empty and never set back to true, so after that
     * every guarded method in this instance returns early.
     */
    private boolean available = true;

    @Override
    public boolean isAvailable() {
        // All three must hold: the SDK class is present, AppsFlyer is enabled in config, and no
        // earlier init has found an empty dev key.
        return isSdkValid() && AdEventConfigManager.getInstance().appsflyerConfigIsAvailable() && available;
    }

    public void init() {
        if (!isAvailable()) {
            LogUtil.print("AppsFlyer 模块不可用.");
            return;
        }
        AF_DEV_KEY = AdEventConfigManager.getInstance().getAppsflyer().getAfDevkey();
        // TextUtils.isEmpty covers both null and the empty string; either one switches the module
        // off for this instance instead of calling AppsFlyerLib.init without a key.
        if (TextUtils.isEmpty(AF_DEV_KEY)) {
            LogUtil.print("AF_DEV_KEY==null");
            available = false;
            return;
        }

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // object is the payload sent both to the data handler and to the app listener;
                // attribution wraps the raw conversion map.
                JSONObject object = new JSONObject();
                JSONObject attribution = new JSONObject(conversionData);
                try {
                    // toString(4) pretty-prints with a four-space indent for the log; its
                    // JSONException is only printed, so saving and forwarding still go on.
                    LogUtil.i("AppsFlyer", attribution.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //保存归因数据
                if (PELDEVOLogical.mSharedPreferencesHelper != null) {
                    PELDEVOLogical.mSharedPreferencesHelper.put("attribute_appsflyer", attribution.toString());
                }
                //发送归因事件
              final FTAdChannel finalChannel = FTAdChannel.APPFLYER;
                // If any put throws, the message is not sent, but finalObject below refers to the
                // same object and is still passed to the app listener with whatever fields were
                // added.
                try {
                    object.put("channel", finalChannel.getValue());
                    object.put("deviceid", FTCommParams.getAdid());
                    object.put("attribution", attribution);
                    // Message.obtain takes a Message from the shared pool; what tells
                    // mDataProcessHandler how to treat the JSON object carried in msg.obj.
                    Message msg = Message.obtain();
                    msg.what = 120002;
                    msg.obj = object;
                    PELDEVOLogical.mDataProcessHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //给apk回调
               final JSONObject finalObject = object;
                if (PELDEVOLogical.mFTAttributionListener != null) {
                    // The app's attribution callback is posted to the UI thread of
                    // PELDEVOLogical.mActivity rather than run on the thread that delivered the
                    // conversion data.
                    PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The app receives the channel value and the same JSON string
                            // (channel, deviceid, attribution) that was handed to the data
                            // handler.
                            PELDEVOLogical.mFTAttributionListener.onAttributionChanged(finalChannel.getValue(), finalObject.toString());
                        }
                    });
                }

            }


            // Failures and app-open attribution are only logged. The saved attribution and the app
            // listener change only in onConversionDataSuccess.
            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.i("AppsFlyer", "error getting conversion data: " + errorMessage);

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogUtil.i("AppsFlyer", "onAppOpenAttribution " + attributionData);

            }


            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.i("AppsFlyer", "error onAttributionFailure : " + errorMessage);
            }
        };
        //Log open
        LogUtil.print("appsflyer test modle : " + AdEventConfigManager.getInstance().getAppsflyer().isDebug());
        // Debug logging and the sharing filter are applied before AppsFlyerLib.init; startTracking
        // runs last, after init has registered the conversion listener.
        AppsFlyerLib.getInstance().setDebugLog(AdEventConfigManager.getInstance().getAppsflyer().isDebug());
        setSharingFilterForAllPartners();
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, PELDEVOLogical.appContext);
        AppsFlyerLib.getInstance().startTracking(PELDEVOLogical.appContext);
    }

    @Override
    public void logEventPurchase(String event_purchase_id, String event_order_quantity_key, String event_paymentway_key, int value_price, int event_paydetail_key, String event_paytype_key, boolean isInappValidate, boolean payIslogin, boolean coin_paymemt, Map<String, String> optional) {
        if (!isAvailable()) {
            LogUtil.print("AppsFlyer 模块不可用.");
            return;
        }
        //不检查归因，直接发送支付事件到appsflyer
        if (!AdEventConfigManager.getInstance().getAppsflyer().isCheckMediaSources()) {
            sendAfPurchase(event_purchase_id, event_order_quantity_key, value_price, optional);
            LogUtil.print("不匹配归因.");
        } else {
            //只发指定归因来源的支付事件
            String attribution = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattributeappsflyer", "");
            if (TextUtils.isEmpty(attribution)) {
                LogUtil.print("没有归因信息，不转发支付事件");
            } else {
                JSONObject attributionObj;
                try {
                    attributionObj = new JSONObject(attribution);
                } catch (JSONException e) {
                    LogUtil.print("归因信息解析失败，不转发支付事件");
                    return;
                }
                ArrayList<String> mediaSources = AdEventConfigManager.getInstance().getAppsflyer().getPurchaseMediaSource();
                if (mediaSources != null && mediaSources.size() >= 1) {
                    // Each configured source is compared case-insensitively, first with
                    // media_source and then with af_status. The first match sends one af_purchase
                    // and returns. Example: sources ["Organic"] and a stored
                    // {"af_status":"organic"} match through af_status.
                    for (String mediaSource : mediaSources) {
                        try {
                            if (attributionObj.has("media_source") && mediaSource.equalsIgnoreCase(attributionObj.getString("media_source"))) {
                                sendAfPurchase(event_purchase_id, event_order_quantity_key, value_price, optional);
                                return;
                            }
                            if (attributionObj.has("af_status") && mediaSource.equalsIgnoreCase(attributionObj.getString("af_status"))) {
                                sendAfPurchase(event_purchase_id, event_order_quantity_key, value_price, optional);
                                return;
                            }
                        } catch (JSONException e) {
                            LogUtil.print("归因信息匹配Error，不转发支付事件");
                            return;
                        }
                    }
                    // Reached only when the loop finishes without a match.
                    LogUtil.print("归因信息不匹配，不转发支付事件");
                } else {
                    LogUtil.print("没有配置转发来源，不转发支付事件");
                }
            }
        }
    }

    private void sendAfPurchase(String event_purchase_id, String event_order_quantity_key, int value_price, Map<String, String> optional) {
        LogUtil.print("Appsflyer_logEventPurchase");
        // customs starts as a copy of optional, then its "channel" key is overwritten with
        // event_purchase_id, whatever the caller put there.
        Map<String, Object> customs = new HashMap<>();
        try {
            if (optional != null) {
                customs.putAll(optional);
            }
            customs.put("channel", event_purchase_id);
            // Revenue is value_price times the configured price ratio divided by 100. For example,
            // 499 with ratio "1" gives 499 * 1.0 / 100.0 = 4.99. A ratio string that Float.valueOf
            // cannot parse throws into the catch below, and the event is not tracked.
            double revenue = value_price * Float.valueOf(AdEventConfigManager.getInstance().getAppsflyer().getPriceRatio()) / 100.0;
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", event_purchase_id);
            eventValue.put("af_content_id", event_order_quantity_key);
            // The currency is fixed to USD. The caller's extra fields travel nested under
            // "customs" rather than as top-level event values.
            eventValue.put("af_currency", "USD");
            eventValue.put("customs", customs);//自定义map
            AppsFlyerLib.getInstance().trackEvent(PELDEVOLogical.appContext, "af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEvent(final String eventName, Map<String, String> optional) {
        if (!isAvailable()) {
            LogUtil.print("AppsFlyer 模块不可用.");
            return;
        }
        LogUtil.print("Appsflyer_sendEvent");
        Map<String, Object> customs = new HashMap<>();
        try {
            if (optional != null) {
                customs.putAll(optional);
            }
            // Unlike purchases, the optional map is sent directly as the event values. The request
            // listener only logs whether the request for eventName succeeded or failed.
            AppsFlyerLib.getInstance().trackEvent(PELDEVOLogical.appContext, eventName, customs, new AppsFlyerTrackingRequestListener() {
                @Override
                public void onTrackingRequestSuccess() {
                    LogUtil.print("Appsflyer_sendEvent SUCCESS : " + eventName);
                }

                @Override
                public void onTrackingRequestFailure(String errorMessage) {
                    LogUtil.print("Appsflyer_sendEvent Failure : " + eventName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> purchaseAdditionalDetails, AFPurchaseValidatorListener listener) {
        if (!isAvailable()) {
            LogUtil.print("AppsFlyer 模块不可用.");
            return;
        }
        // The validator listener is registered before validateAndTrackInAppPurchase is called, and
        // both outcomes are logged and forwarded to the caller's listener. When the module is
        // unavailable, the method returns early and the caller's listener is never called.
        AppsFlyerLib.getInstance().registerValidatorListener(PELDEVOLogical.appContext, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                LogUtil.i("AppsFlyer", "Purchase validated successfully");
                listener.onValidateInApp();
            }

            @Override
            public void onValidateInAppFailure(String error) {
                LogUtil.i("AppsFlyer", "onValidateInAppFailure called: " + error);
                listener.onValidateInAppFailure(error);
            }
        });

        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(PELDEVOLogical.appContext,
                publicKey,
                signature,
                purchaseData,
                price,
                currency,
                purchaseAdditionalDetails);
    }


    /**
     * From here to setHttpCallback the interface methods have empty bodies and getAttributionData
     * returns null, so calls made through IFTDSdkApi for these events do nothing in this class.
     */
    @Override
    public void trackEventLoading(boolean success, Map<String, String> map) {

    }

    @Override
    public void trackProduct(String product_name, String product_id, String product_category, String product_brand, int product_price, int product_quantity, String currency, String coupon, String position, String product_url, String photo_url, String create_time, String update_time, String extra, Map<String, String> map) {

    }

    @Override
    public void trackAd(String ad_group_id, String network, String ad_type, String adsdk_channel, String ad_channel, String country_code, String ad_plan_id, String placement_id, String creative_id, int int_impression_revenue, int ad_revenue, int hight_eclpm, Map<String, String> map) {

    }

    @Override
    public void trackLevel(String product_id, String product_name, String level_status, String level_type, int player_level, String player_level_id, String player_name, String player_sex, String level_difficulty, String server_id, String party_id, int server_step, int party_step, int start_time, Map<String, String> map) {

    }

    @Override
    public void trackccpa(boolean whetherSellCcpa, Map<String, String> map) {

    }

    @Override
    public void logEventRegist(String register_id, String register_way, Map<String, String> optional) {

    }

    @Override
    public void logEventLogin(String login_id, String login_way, String login_vip, long login_old_uid, long oldId, String region, String resultt, int is_change_nickname, int login_way_number, int is_register, Map<String, String> optional) {

    }

    @Override
    public void logEventCompletedTutorial(String event_task_key, String event_role_key, String event_role_id, String areaId, String event_level_key, String event_level_title_key, int event_level_textid, String event_scene_id, Map<String, String> optional) {

    }

    @Override
    public void logCustomEvent(String eventName, String paramsKey, Map<String, String> optional) {

    }

    @Override
    public void setTags(String... tags) {

    }

    @Override
    public void getDeviceInfo(IGetDeviceInfoCallback getDeviceInfoCallback) {

    }

    @Override
    public void sendAttributeData(String s, JSONObject jsonObject) {

    }

    @Override
    public void setOnAttributeListener(FTAttributionListener listener) {

    }

    @Override
    public String getAttributionData(Activity activity, String channel) {
        return null;
    }

    @Override
    public void setOnlineTimeParams(Activity activity, Map<String, String> optional) {

    }

    @Override
    public void sendNewUserEvent(Map<String, String> map) {

    }

    @Override
    public void setHttpCallback(IFtHttpCallBack callback) {

    }

    /**
     * Turns on the SDK's sharing filter for all partners only while the module is available and
     * the user has not agreed to the privacy policy for mActivity. init calls this before starting
     * the SDK. Once the user has agreed, the call does nothing.
     */
    public void setSharingFilterForAllPartners() { //隐私服务条款适配
        if (isAvailable() && !PELDEVOLogical.isAgreePrivacyPolicy(PELDEVOLogical.mActivity)) {
            AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
        }
    }
}
