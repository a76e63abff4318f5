/*
 * Starts the analytics SDK from a BTGConfigOptions and forwards tracked events to SensorsDataAPI.
 * startWithConfigOptions validates the options, creates the single instance (whose constructor
 * initializes BTGHTTPHeader), then runs init once to pick the server URL and encryption settings
 * and start SensorsDataAPI. When validation fails, or before any successful start, callers get a
 * new BTGMiniSaAPIEmptyImp whose init and trackEvent calls do nothing.
 */
package com.obsalin.analytics.sa.api;

import android.content.Context;
import android.text.TextUtils;

import com.obsalin.analytics.sa.SAConfigOptions;
import com.obsalin.analytics.sa.SALog;
import com.obsalin.analytics.sa.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

public class BTGMiniSaAPI implements IBTGMiniSaAPI {
    private final static String TAG = "BG.BTGMiniSaAPI";
    private final static String SA_SERVER_URL_TEST = "https://collect-test.analytics.example";
    private final static String SA_SERVER_URL = "https://collect.analytics.example";

    private volatile  static BTGMiniSaAPI btgMiniSaAPI;

    /**
     * Static and set only at the end of a completed init, so a later startWithConfigOptions call
     * with different options changes nothing.
     */
    private static boolean isInit=false;

    /**
     * A missing context, options, app id or app key yields a new empty instance that is not
     * stored, so sharedInstance still returns an empty instance afterwards.
     */
    private static BTGMiniSaAPI getInstance(Context context, BTGConfigOptions btgConfigOptions) {
        if (context == null) {
            SALog.i(TAG, "context is null");
            return new BTGMiniSaAPIEmptyImp();
        }
        if (btgConfigOptions == null) {
            SALog.i(TAG, "btgConfigOptions is null");
            return new BTGMiniSaAPIEmptyImp();
        }

        if (TextUtils.isEmpty(btgConfigOptions.getAppId())) {
            SALog.i(TAG, "AppId is null");
            return new BTGMiniSaAPIEmptyImp();
        }
        if (TextUtils.isEmpty(btgConfigOptions.getAppKey())) {
            SALog.i(TAG, "AppKey is null");
            return new BTGMiniSaAPIEmptyImp();
        }



        // Double-checked locking on the volatile field creates the instance once; later calls
        // return it regardless of the options passed.
        if (btgMiniSaAPI == null) {
            synchronized (BTGMiniSaAPI.class) {
                if (btgMiniSaAPI == null) {
                    btgMiniSaAPI = new BTGMiniSaAPI(context, btgConfigOptions);
                }
            }
        }
        return btgMiniSaAPI;
    }



    protected BTGMiniSaAPI(Context context, BTGConfigOptions btgConfigOptions) {
        BTGHTTPHeader.getInstance().init(context,btgConfigOptions);
    }

    /**
     * 初始化SDK
     */
    public static void startWithConfigOptions(Context context, BTGConfigOptions btgConfigOptions) {
        getInstance(context,btgConfigOptions).init(context, btgConfigOptions);
    }


    protected void init(Context context, BTGConfigOptions btgConfigOptions) {
        if (isInit){
            return;
        }

        // An explicit server URL wins; only without one does the debug flag choose between the
        // test and production endpoints.
        String serverUrl1 = btgConfigOptions.isDebug()?SA_SERVER_URL_TEST:SA_SERVER_URL;

        String serverUrl = TextUtils.isEmpty(btgConfigOptions.getServerUrl())?serverUrl1:btgConfigOptions.getServerUrl();

        SAConfigOptions saConfigOptions = new SAConfigOptions(serverUrl);
        saConfigOptions.enableLog(btgConfigOptions.isDebug());

        // Encryption needs both the flag and a non-empty public key; a flag without a key leaves
        // encryption off.
        if (btgConfigOptions.isEnableEncrypt() && !TextUtils.isEmpty(btgConfigOptions.getPubKey())) {
            saConfigOptions.enableEncrypt(true);
            saConfigOptions.setPubKey(btgConfigOptions.getPubKey());
        } else {
            saConfigOptions.enableEncrypt(false);
        }
        //启动神策分析sdk
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        SALog.i(TAG, "btgConfigOptions: appId=" + btgConfigOptions.getAppId()
                + ", serverUrl=" + serverUrl + ", debug=" + btgConfigOptions.isDebug());
        isInit = true;
    }

    /**
     * Before a successful start this returns a fresh empty instance on every call, not a shared
     * one.
     */
    public static BTGMiniSaAPI sharedInstance() {
        if (btgMiniSaAPI == null) {
            return new BTGMiniSaAPIEmptyImp();
        }
        return btgMiniSaAPI;
    }


    /**
     * 普通追踪事件
     *
     * @param eventName       事件名
     * @param propertiesJSONObject 事件属性
     */
    @Override
    public void trackEvent(String eventName, Map<String,Object> propertiesJSONObject) {
        // Converts the map to a JSONObject and delegates to the JSONObject overload.
        this.trackEvent(eventName,new JSONObject(propertiesJSONObject));
    }

    /**
     * 普通追踪事件
     *
     * @param eventName       事件名
     * @param propertiesJSONObject 事件属性
     */
    @Override
    public void trackEvent(String eventName, JSONObject propertiesJSONObject) {

        SensorsDataAPI.sharedInstance().track(eventName, propertiesJSONObject);
    }

    /**
     * 立即追踪事件
     *
     * @param eventName            事件名
     * @param propertiesJSONObject 事件属性
     */
    @Override
    public void trackEventImmediately(String eventName, Map<String,Object> propertiesJSONObject) {
        // Tracks first and flushes second, so the flush comes after the event has been handed to
        // SensorsDataAPI.
        this.trackEvent(eventName, propertiesJSONObject);
        SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * 立即追踪事件
     *
     * @param eventName            事件名
     * @param propertiesJSONObject 事件属性
     */
    @Override
    public void trackEventImmediately(String eventName,JSONObject propertiesJSONObject) {
        this.trackEvent(eventName, propertiesJSONObject);
        SensorsDataAPI.sharedInstance().flush();
    }

}
