/*
 * Wraps the AppsFlyer SDK in a singleton. init checks for the SDK class and its config, marks the
 * manager available, builds a conversion listener, applies debug logging and the privacy sharing
 * filter, then initialises and starts AppsFlyer with the configured dev key. Conversion data is
 * logged, stored in shared preferences, sent to the agent through PELDEVOLogical and passed as
 * JSON to an optional listener. The available flag gates the UID lookup and event sending.
 * trackEvent sends "trackrevenue" payloads as af_purchase and everything else to sendEvent, taking
 * the event name for "customevent" from the payload's "name" field.
 */
package com.peldevo.www.thirdevent.appflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.AvailableApi;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.builder.SendAgentAttribute;
import com.peldevo.www.builder.TrackRevenue;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.GsonUtil;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public class AppsflyerManager implements AvailableApi {

    private FTAttributionListener mFTAttributionListener;

    /**
     * Set in init once isAvailable passes and before the SDK is initialised, so it stays true even
     * if SDK init later throws.
     */
    private boolean available = false;

    public static synchronized AppsflyerManager getInstance() {
        return AppsflyerHolder.INSTANCE;
    }

    private static class AppsflyerHolder {
        private final static AppsflyerManager INSTANCE = new AppsflyerManager();
    }

    public void setFTAttributionListener(FTAttributionListener listener) {
        mFTAttributionListener = listener;
    }

    /**
     * 初始化appsflyer归因
     */
    public void init() {

        //判断AppsFlyer依赖包是否存在
        if (!isAvailable()) {
            LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
            return;
        }

        available = true;

        try {
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {

                    final JSONObject jsonObject = new JSONObject();
                    JSONObject mappingJson = new JSONObject(map);
                    try {
                        LogUtil.i("AppsFlyer", mappingJson.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Raw conversion data is stored under "attribute_appsflyer", but only when the
                    // preferences helper already exists.
                    if (PELDEVOLogical.mSharedPreferencesHelper != null) {
                        PELDEVOLogical.mSharedPreferencesHelper.put("attribute_appsflyer", mappingJson.toString());
                    }

                    final FTAdChannel finalChannel = FTAdChannel.APPFLYER;
                    try {

                        jsonObject.put("channel", finalChannel.getValue());
                        jsonObject.put("deviceid", FTCommParams.getAdid());
                        jsonObject.put("attribution", mappingJson);

                        LogUtil.i("AppsFlyer", jsonObject.toString(4));

                        // The agent receives the original callback map, while the listener gets
                        // the wrapped JSON string.
                        PELDEVOLogical.getInstance().trackEvent(new SendAgentAttribute().setChannel(finalChannel.getValue()).setAttributiondata(map));
                        LogUtil.sendMessageReceiver("收到AppsFlyer归因回调");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An exception in the agent report above is caught, so the listener is still
                    // notified.
                    if (mFTAttributionListener != null) {
                        // Delivered on the UI thread, so PELDEVOLogical.mActivity must be non-null
                        // when conversion data arrives.
                        PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFTAttributionListener.onAttributionChanged(finalChannel.getValue(), jsonObject.toString());
                            }
                        });
                    }
                }

                @Override
                public void onConversionDataFail(String s) {
                    LogUtil.i("AppsFlyer", "error getting conversion data: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    LogUtil.i("AppsFlyer", "onAppOpenAttribution " + map);
                    // Unlike conversion data, this is delivered on the SDK's callback thread and
                    // only when the map is non-null.
                    if (mFTAttributionListener != null && map != null) {
                        mFTAttributionListener.onAppOpenAttribution(FTAdChannel.APPFLYER.getValue(), new JSONObject(map).toString());
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    LogUtil.i("AppsFlyer", "error onAttributionFailure : " + s);
                }
            };

            LogUtil.print("appsflyer test model : " + AdEventConfigManager.getInstance().getAppsflyer().isDebug());

            AppsFlyerLib.getInstance().setDebugLog(AdEventConfigManager.getInstance().getAppsflyer().isDebug());
            // The sharing filter is applied before AppsFlyer init, so it is in force from the
            // first launch event.
            setSharingFilterForAllPartners();
            String afDevKey = AdEventConfigManager.getInstance().getAppsflyer().getAfDevKey();
            // init gets the application context and start gets the current activity, so both
            // statics must be set before init.
            AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, PELDEVOLogical.appContext);
            AppsFlyerLib.getInstance().start(PELDEVOLogical.mActivity);
        } catch (NoSuchMethodError e) {
            Log.e("[BISDK]", "AppsFlyer error: AppsFlyer SDK version must be higher than 6.1.0," + "current version is " + AppsFlyerLib.getInstance().getSdkVersion());
            throw e;
        }

    }


    public String getAppsFlyerUID() {
        // Returns an empty string before init, or when AppsFlyer was unavailable at init.
        if (!available) {
            LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
            return "";
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(PELDEVOLogical.appContext);
    }

    /**
     * Reports a purchase as af_purchase. The passed params go into a nested "customs" map, and its
     * "channel" key is always overwritten with product.
     */
    private void sendAfPurchase(String product, String id, int amount, Map<String, Object> params) {
        LogUtil.sendMessageReceiver("Appsflyer上报支付事件");
        Map<String, Object> customs = new HashMap<>();

        try {
            if (params != null) {
                customs.putAll(params);
            }
            customs.put("channel", product);
            // Amount is scaled by the configured price ratio, then divided by 100.0; e.g. 499 with
            // ratio 1 gives 4.99, and with ratio 2 gives 9.98.
            double changeAmount = amount * AdEventConfigManager.getInstance().getAppsflyer().getPriceRatio() / 100.0;

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_revenue", changeAmount);
            eventValues.put("af_content_type", product);
            eventValues.put("af_content_id", id);
            eventValues.put("af_currency", "USD");
            eventValues.put("customs", customs);

            AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {

                @Override
                public void onSuccess() {
                    LogUtil.sendMessageReceiver("Appsflyer上报支付事件成功");
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.sendMessageReceiver("Appsflyer上报支付事件失败，code=" + i + " | msg=" + s);
                }
            };
            AppsFlyerLib.getInstance().logEvent(PELDEVOLogical.appContext, "af_purchase", eventValues, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件
     *
     * @param eventName  自定义事件名称
     * @param parameters 参数
     */
    public void sendEvent(final String eventName, Map<String, Object> parameters) {
        if (!available) {
            LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
            return;
        }
        LogUtil.sendMessageReceiver("Appsflyer_sendEvent");

        // Parameters are copied into a new map; null parameters send the event with an empty map.
        Map<String, Object> resultCustoms = new HashMap<>();
        try {
            if (parameters != null) {
                LogUtil.sendMessageReceiver("Appsflyer_sendEvent:" + (new JSONObject(parameters)));
                resultCustoms.putAll(parameters);
            }

            AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    LogUtil.sendMessageReceiver("Appsflyer_sendEvent SUCCESS : " + eventName);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.sendErrorMessage("Appsflyer_sendEvent Failure : " + eventName + " | msg=" + s);
                }
            };
            AppsFlyerLib.getInstance().logEvent(PELDEVOLogical.appContext, eventName, resultCustoms, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static reflection check, usable before the singleton is touched.
     */
    public static boolean isSdkValid() {
        return ReflectionUtils.classIsValid("com.appsflyer.AppsFlyerLib");
    }

    /**
     * True only when the SDK class is present and the config allows AppsFlyer.
     */
    @Override
    public boolean isAvailable() {
        //判断依赖库是否存在，且没有被禁用
        return isSdkValid() && AdEventConfigManager.getInstance().appsflyerConfigIsAvailable();
    }

    public void setSharingFilterForAllPartners() {
        if (!isAvailable()) {
            return;
        }
        // Returns when the user has agreed to the privacy policy, so the filter is set only for
        // users who have not.
        if (PELDEVO.getInstance().isAgreePrivacyPolicy(PELDEVOLogical.mActivity)) {
            return;
        }
        // Passing "all" applies the partner sharing filter to every partner.
        AppsFlyerLib.getInstance().setSharingFilterForPartners("all");
    }

    public void trackEvent(final String eventName, final String dataJson) {
        if (!available) {
            LogUtil.sendErrorMessage("AppsFlyer 模块不可用.");
            return;
        }

        // Revenue payloads are parsed into TrackRevenue; a payload that parses to null is dropped.
        if ("trackrevenue".equals(eventName)) {
            TrackRevenue trackRevenue = GsonUtil.fromJson(dataJson, TrackRevenue.class);
            if (trackRevenue == null) {
                return;
            }
            logEventPurchase(trackRevenue);
            return;
        }

        try {
            // For "customevent" with a "name" key, that value becomes the event name. The whole
            // map, "name" included, is still sent as parameters. A non-String name fails the cast
            // and is caught below.
            Map map = JSONUtil.JsonStringToMap(dataJson);
            String eventName1 = eventName;
            if ("customevent".equals(eventName) && map.containsKey("name")) {
                eventName1 = (String) map.get("name");
            }
            sendEvent(eventName1, map);
        } catch (Exception e) {
            Log.e(LogUtil.TAG, "Track Error Appsflyer : " + eventName);
            e.printStackTrace();
        }
    }

    /*支付事件上报-直接调用af接口上传*/
    private void logEventPurchase(TrackRevenue trackRevenue) {
        if (trackRevenue == null) {
            return;
        }

        // 剔除测试服/问题订单
        if (trackRevenue.isIsscalp() || trackRevenue.isIstest() || trackRevenue.isIstrial()) {
            LogUtil.sendMessageReceiver("测试或问题订单.不转发appsflyer");
            return;
        }
        // Channel becomes the content type, itemid the content id, and usdprice the amount that
        // sendAfPurchase scales.
        sendAfPurchase(trackRevenue.getChannel(), trackRevenue.getItemid(), trackRevenue.getUsdprice(), trackRevenue.getParams());
        LogUtil.sendMessageReceiver("支付事件.直接转发Af");//直接转发af
    }

}
