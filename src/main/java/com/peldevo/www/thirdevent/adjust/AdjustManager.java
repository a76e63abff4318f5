/*
 * Wraps the Adjust SDK in a lazily created singleton. init checks the enable flag, the presence of
 * the SDK, the context and the app token, then builds an AdjustConfig with callbacks, starts the
 * SDK and forwards activity resume and pause to it. isInit gates getAttribution, getAdjustId and
 * every trackEvent overload, so init must run first; until then they log and return. Attribution
 * changes are flattened into a map, sent to the agent through PELDEVOLogical and handed as JSON to
 * an optional listener. Purchases are reported in USD under a configured event token, skipping
 * orders marked scalp, test or trial.
 */
package com.peldevo.www.thirdevent.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.builder.SendAgentAttribute;
import com.peldevo.www.builder.TrackRevenue;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.GsonUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public class AdjustManager {
    private static final String TAG = "AdjustManager";

    /**
     * Optional; it is null until setFTAttributionListener is called. It is read inside the SDK's
     * attribution callback, so a listener set after attribution arrives misses that callback.
     */
    private FTAttributionListener mFTAttributionListener;

    /**
     * Becomes true only when init passes all of its checks and has started the SDK. Nothing here
     * resets it.
     */
    private boolean isInit = false;

    /**
     * Returns the holder's instance, which is created the first time AdjustManagerHolder is
     * loaded.
     */
    public static synchronized AdjustManager getInstance() {
        return AdjustManagerHolder.INSTANCE;
    }

    /**
     * Each failed check returns early with isInit still false, which turns all later tracking
     * calls into logged no-ops.
     */
    public void init(Context context) {
        if (!AdEventConfigManager.getInstance().getAdjust().isEnable()) {
            LogUtil.i(TAG, "配置项enable为false，adjust不可用");
            return;
        }
        if (!isAvailable()) {
            LogUtil.i(TAG, "缺少Adjust依赖包，adjust不可用");
            return;
        }
        if (context == null) {
            LogUtil.i(TAG, "context为null，adjust不可用");
            return;
        }
        String adjustToken = AdEventConfigManager.getInstance().getAdjust().getAppToken();
        if (TextUtils.isEmpty(adjustToken)) {
            LogUtil.i(TAG, "adjustToken为空，adjust不可用");
            return;
        }
        // 判断Debug模式
        String environment = FTDConfigOptions.isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        // The environment follows the debug flag: sandbox in debug builds, production otherwise.
        AdjustConfig config = new AdjustConfig(context, adjustToken, environment);

        // 开启Adjust 成本数据
        config.needsCost = true;

        // Verbose SDK logging is set for both environments, not only for sandbox.
        config.setLogLevel(LogLevel.VERBOSE);

        // 设置进程名称
        config.setProcessName(context.getPackageName());

        // Set attribution callback listener.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                LogUtil.i(TAG, " Attribution callback called!");
                // Attribution is both sent to the agent through PELDEVOLogical and passed to the
                // registered listener.
                Map<String, Object> adjustAttributions = adjustAttributionToMap(attribution);

                // The object holds the channel, device id and attribution. The Runnable below
                // captures it, so if a put throws, the listener still receives whatever keys were
                // added before the failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel", FTAdChannel.ADJUST.getValue());
                    jsonObject.put("deviceid", FTCommParams.getAdid());
                    jsonObject.put("attribution", new JSONObject(adjustAttributions));

                    LogUtil.i(TAG, " Attribution: " + jsonObject.toString(4));

                    // The agent receives the raw map, not the JSON wrapper. The action name marks
                    // the report as Adjust attribution.
                    SendAgentAttribute sendAgentAttribute = new SendAgentAttribute().setChannel(FTAdChannel.ADJUST.getValue()).setAttributiondata(adjustAttributions);
                    sendAgentAttribute.setAction("adjustsendagentattribute");
                    PELDEVOLogical.getInstance().trackEvent(sendAgentAttribute);
                    LogUtil.sendMessageReceiver("收到adjust归因回调");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mFTAttributionListener != null) {
                    // The listener is always called on the UI thread, so PELDEVOLogical.mActivity
                    // must be non-null by the time attribution arrives.
                    PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFTAttributionListener.onAttributionChanged(FTAdChannel.ADJUST.getValue(), jsonObject.toString());
                        }
                    });
                }
            }
        });

        // Set event tracking success callback listener.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                LogUtil.i(TAG, "Event success callback called!");
                LogUtil.i(TAG, "Event success data: " + eventSuccessResponseData.toString());
            }
        });

        // Set event tracking failure callback listener.
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                LogUtil.i(TAG, "Event failure callback called!");
                LogUtil.i(TAG, "Event failure data: " + eventFailureResponseData.toString());
            }
        });

        // Set session tracking success callback listener.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                LogUtil.i(TAG, "Session success callback called!");
                LogUtil.i(TAG, "Session success data: " + sessionSuccessResponseData.toString());
            }
        });

        // Set session tracking failure callback listener.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                LogUtil.i(TAG, "Session failure callback called!");
                LogUtil.i(TAG, "Session failure data: " + sessionFailureResponseData.toString());
            }
        });

        // Adjust.onCreate must come before onResume so that the SDK has its config when the first
        // session starts.
        Adjust.onCreate(config);

        // Called directly because the lifecycle callbacks registered next only see later events.
        // An activity that is already resumed when init runs would otherwise not start a session.
        Adjust.onResume();

        // 在Activity恢复/暂停时通知Adjust
        registerActivityLifecycleCallbacks();

        // Set last, so the tracking methods refuse to run until every earlier step, including SDK
        // start, has completed.
        isInit = true;
    }

    /**
     * 是否可用
     */
    public boolean isAvailable() {
        // Checks the class by name through reflection, so the check itself does not link any
        // Adjust class when the SDK is absent.
        return ReflectionUtils.classIsValid("com.adjust.sdk.Adjust");
    }

    /**
     * Holder idiom: INSTANCE is built once, when the JVM initialises this class on first access,
     * and class initialisation makes that thread-safe.
     */
    private static class AdjustManagerHolder {
        private final static AdjustManager INSTANCE = new AdjustManager();
    }

    public void setFTAttributionListener(FTAttributionListener listener) {
        mFTAttributionListener = listener;
    }

    /**
     * Returns null in two cases: before init, and when the SDK has no attribution yet. Otherwise
     * it returns the JSON form of adjustAttributionToMap.
     */
    public String getAttribution() {
        if (!isInit) {
            LogUtil.i(TAG, "没有初始化，adjust不可用");
            return null;
        }
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution != null) {
            Map<String, Object> adjustAttributions = adjustAttributionToMap(attribution);
            return new JSONObject(adjustAttributions).toString();
        }
        return null;
    }

    /**
     * Before init it returns an empty string, unlike getAttribution, which returns null.
     */
    public String getAdjustId() {
        if (!isInit) {
            return "";
        }

        return Adjust.getAdid();
    }

    /**
     * Copies the attribution fields into a map under fixed keys. This map is what both the agent
     * report and the listener JSON are built from. costAmount alone is converted to its string
     * form with String.valueOf.
     */
    private Map<String, Object> adjustAttributionToMap(AdjustAttribution attribution) {
        Map<String, Object> map = new HashMap<>();
        map.put("trackerToken", attribution.trackerToken);
        map.put("trackerName", attribution.trackerName);
        map.put("network", attribution.network);
        map.put("campaign", attribution.campaign);
        map.put("adgroup", attribution.adgroup);
        map.put("creative", attribution.creative);
        map.put("click_label", attribution.clickLabel);
        map.put("adid", attribution.adid);
        map.put("costType", attribution.costType);
        map.put("costAmount", String.valueOf(attribution.costAmount));
        map.put("costCurrency", attribution.costCurrency);
        map.put("fbInstallReferrer", attribution.fbInstallReferrer);
        return map;
    }

    /**
     * Needs init and a non-empty token. A null attribute map sends the event with no partner
     * parameters; otherwise each entry becomes one partner parameter.
     */
    public void trackEvent(String eventToken, Map<String, String> attribute) {
        // 判断adjust是否初始化
        if (!isInit) {
            LogUtil.i(TAG, "没有初始化，adjust不可用");
            return;
        }
        // 判断eventToken是否为空
        if (TextUtils.isEmpty(eventToken)) {
            LogUtil.i(TAG, "eventToken为空，adjust不可用");
            return;
        }
        AdjustEvent event;
        event = new AdjustEvent(eventToken);

        if (attribute != null) {
            // 自定义属性参数
            for (String key : attribute.keySet()) {
                event.addPartnerParameter(key, attribute.get(key));
            }
        }
        Adjust.trackEvent(event);
    }

    /**
     * Parses a JSON object string into a String-to-String map with Gson and delegates to the map
     * overload. A null or empty string sends the event without parameters.
     */
    public void trackEvent(String eventToken, String customParameters) {

        if (TextUtils.isEmpty(customParameters)) {
            trackEvent(eventToken, (Map<String, String>) null);
            return;
        }

        Map<String, String> parameters = GsonUtil.fromJson(customParameters, new TypeToken<Map<String, String>>() {
        }.getType());
        trackEvent(eventToken, parameters);
    }

    /**
     * 上报支付事件
     *
     * @param trackRevenue 支付事件对象
     */
    public void trackEvent(TrackRevenue trackRevenue) {
        // 判断adjust是否初始化
        if (!isInit) {
            LogUtil.i(TAG, "没有初始化，adjust不可用");
            return;
        }

        if (trackRevenue == null) {
            LogUtil.i(TAG, "trackRevenue为NULL，adjust不可用");
            return;
        }

        // 剔除测试服 问题订单
        if (trackRevenue.isIsscalp() || trackRevenue.isIstest() || trackRevenue.isIstrial()) {
            LogUtil.i(TAG, "测试或问题订单.不转发adjust");
            return;
        }

        // The purchase event token comes from the ad event config; without it no revenue is sent.
        String purchaseEventToken = AdEventConfigManager.getInstance().getAdjust().getPurchaseEventToken();
        if (TextUtils.isEmpty(purchaseEventToken)) {
            LogUtil.i(TAG, "purchaseEventToken为空，请检查ad_event.json");
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(purchaseEventToken);
        // usdprice is divided by 100.0 to give dollars, e.g. 499 becomes 4.99 USD.
        adjustEvent.setRevenue(trackRevenue.getUsdprice() / 100.0, "USD");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Registered only when PELDEVOLogical.appContext is set; otherwise later resume and pause
     * events are not forwarded to Adjust.
     */
    private void registerActivityLifecycleCallbacks() {
        if (PELDEVOLogical.appContext != null) {
            PELDEVOLogical.appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Keeps Adjust session tracking in step with the foreground activity.
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }
}
