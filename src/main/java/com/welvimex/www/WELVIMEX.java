/*
 * Static entry point of the payment SDK. init validates its arguments and stores the activity, app
 * id and user id in static fields. It then configures FTPConfig, picks one channel implementation
 * through getSDKApi and passes it a listener manager, which receives every outcome. Activity
 * results from the host are fanned out to registered IActivityCallbackListener instances. Debug
 * toggles and the engine version are held in static fields that init and the channel code read.
 */
package com.welvimex.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvimex.www.amazonpay.AmazonPaySDK;
import com.welvimex.www.callbacks.BtgPayListener;
import com.welvimex.www.callbacks.BtgPayListenerForUnity;
import com.welvimex.www.callbacks.BtgPayListenerManager;
import com.welvimex.www.googlepay.GooglePaySDK;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.huaweiPay.HuaweiSDK;
import com.welvimex.www.logical.AFtPaySDK;
import com.welvimex.www.logical.IActivityCallbackListener;
import com.welvimex.www.models.FTPConfig;
import com.welvimex.www.utils.LogUtil;
import com.welvimex.www.utils.ThirdTrackUtil;
import com.welvimex.www.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * ftp sdk 对外方法
 *
 */

public class WELVIMEX {

    public static Activity activity;//游戏Activity
    /**
     * Once set, this holds the single channel implementation for the process. getSDKApi never
     * replaces it.
     */
    private static AFtPaySDK api;
    public static Context appContext;

    /**
     * Kept free of nulls and duplicates by addActivityCallbackListener and read by
     * onActivityResult.
     */
    private final static List<IActivityCallbackListener> activityCallbackListeners = new ArrayList<>();
    // 支付渠道所需的一些参数
    public static String appId = "";

    public static String USER_ID;
    public static boolean isReturnReceipt = false; // 是否返回收据

    //游戏引擎的SDK版本
    public static String engineSDKVersion = "";

    //补单测试模式
    public static boolean debugMissOrder = false;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private WELVIMEX() {
    }

    /**
     * 设置是否返回收据信息。
     *
     * @param isReturnReceipt true 返回收据信息，false 不返回收据信息
     */
    public static void setReturnReceipt(boolean isReturnReceipt) {
        WELVIMEX.isReturnReceipt = isReturnReceipt;
    }


    /**
     * 初始化。
     *
     * @param activity            游戏Activity
     * @param platform            支付渠道
     * @param appId               应用Id
     * @param platformPublicKey   渠道公钥
     * @param userId              平台账号
     * @param sdkToken            sdkToken
     * @param httpPublicKey       http请求公钥
     * @param isDebug             是否是调试模式
     * @param btgPayListener      SDK具体实现事件监听器(java调用)，不传若要使用Unity回调，请设置空。 **btgPayListener和listenerForUnity必须设置一个。
     * @param btgPayListenerForUnity SDK具体实现事件监听器，Unity需实现此监听器**btgPayListener和listenerForUnity必须设置一个。
     */
    public static synchronized void init(final Activity activity, String platform, String appId, String platformPublicKey,
                                         String userId, String sdkToken, String httpPublicKey, boolean isDebug, BtgPayListener btgPayListener, BtgPayListenerForUnity btgPayListenerForUnity) {
        LogUtil.setDebug(isDebug);
        // This line goes through android.util.Log directly, so it does not depend on the LogUtil
        // debug flag set just above. setEngineSDKVersion must be called before init for the
        // version to appear here.
        Log.v(LogUtil.TAG, "SDK Version : 7.0.4 | Unity Version : " + getEngineSDKVersion());//输出SDK版本到logcat中
        LogUtil.i("SDK Version : 7.0.4 | Unity Version : " + getEngineSDKVersion());
        LogUtil.d("Init WELVIMEX : Activity:" + activity
                + ", platform:" + platform
                + ", appId:" + appId
                + ", platformPublicKey:" + platformPublicKey
                + ", userId:" + userId
                + ", isDebug:" + isDebug);

        if (activity != null && isDebug) {
            // Toast has to be shown on the UI thread, so the toast is posted to the activity in
            // case init runs on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "支付SDK日志模式，上线前请关闭！\nUnitySDK版本号："
                            + getEngineSDKVersion()
                            + "\n原生SDK版本号：7.0.4", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // With neither listener there is nobody to report failure to, so init only sends a message
        // and stops.
        if (btgPayListener == null && btgPayListenerForUnity == null) {
            LogUtil.sendMessageReceiver("<init>: 未设置全局回调");
            return;
        }
        // The manager is built before validation so that each of the checks below can report its
        // failure through callbackInitFailed.
        final BtgPayListenerManager btgListenerManager = new BtgPayListenerManager(btgPayListener, btgPayListenerForUnity);

        if (activity == null) {
            callbackInitFailed(btgListenerManager, platform, "Activity不能未空");
            return;
        }
        // Only the first failing check is reported. platform is checked after trimming, so "  " is
        // rejected, while the later checks use isEmpty and let whitespace-only values through.
        if (Util.isTrimEmpty(platform)) {
            callbackInitFailed(btgListenerManager, platform, "渠道不能为空");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            callbackInitFailed(btgListenerManager, platform, "appid不能为空");
            return;
        }
        if (TextUtils.isEmpty(sdkToken)) {
            callbackInitFailed(btgListenerManager, platform, "SDKToken不能为空");
            return;
        }
        if (TextUtils.isEmpty(httpPublicKey)) {
            callbackInitFailed(btgListenerManager, platform, "httpPublicKey不能为空");
            return;
        }

        // The static fields are assigned only after every check passes, so a failed init leaves
        // earlier values in place.
        WELVIMEX.USER_ID = userId;
        WELVIMEX.activity = activity;
        // The application context is kept separately so code holding it does not depend on the
        // activity's lifetime.
        WELVIMEX.appContext = activity.getApplication();
        WELVIMEX.appId = appId;

        // The timestamp is passed in whole seconds, for example 1700000000123 ms becomes
        // 1700000000.
        FTPConfig.getInstance().init(appId, platformPublicKey, sdkToken, httpPublicKey, System.currentTimeMillis() / 1000, Util.getVersionName(WELVIMEX.appContext), isDebug);

        /**
         * 初始化 三方统计
         */
        ThirdTrackUtil.getInstance();

        //初始化http
        FTPHttpAgency.getInstance();

        //初始化 不同渠道的paySDK
        getSDKApi(platform);
        // api stays null when the platform name is unrecognised or its billing library class
        // cannot be loaded.
        if (api == null) {
            callbackInitFailed(btgListenerManager, platform, "初始化失败：" + platform);
            return;
        }

        api.init(activity, btgListenerManager);
    }

    /**
     * Records a failed init with ThirdTrackUtil and reports result code "0" with the message to
     * whichever listener was supplied.
     */
    private static void callbackInitFailed(BtgPayListenerManager btgPayListenerManager, String platform, String message) {
        Log.e(LogUtil.TAG, "初始化失败：" + message);
        ThirdTrackUtil.getInstance().trackInit(false, "", message, platform);
        btgPayListenerManager.onInitResult("0", message);
    }


    public static AFtPaySDK getSDKApi(String platform) {
        LogUtil.v("【getSDKApi】：" + platform);
        // The cached instance is returned whatever platform is passed. After init with "google",
        // getSDKApi("huawei") still returns the Google implementation.
        if (api != null) {
            return api;
        }

        try {
            // Names are matched ignoring case, so "Google" also selects this branch. Class.forName
            // first confirms the channel's billing library is packaged, and a missing class lands
            // in the catch with api left null.
            if ("google".equalsIgnoreCase(platform)) {
                Class.forName("com.android.billingclient.api.BillingClient");
                api = GooglePaySDK.getInstance();
            } else if ("huawei".equalsIgnoreCase(platform)) {
                Class.forName("com.huawei.hms.iap.IapClient");
                api = HuaweiSDK.getInstance();
            } else if ("amazon".equalsIgnoreCase(platform)) {
                Class.forName("com.amazon.device.iap.PurchasingService");
                api = AmazonPaySDK.getInstance();
            }
        } catch (Exception e) {
            LogUtil.e("APK does not contain " + platform + " library, please check " + platform + " dependencies");
        }

        return api;
    }

    /**
     * 调用Activity的OnActivityResult
     *
     * @param activity    游戏中Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("【onActivityResult】：" + "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Each listener is called in turn. An exception from one is printed and does not stop the
        // rest.
        for (IActivityCallbackListener listener : activityCallbackListeners) {
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加调用Activity的OnActivityResult的监听
     *
     * @param callback 监听
     */
    public static void addActivityCallbackListener(IActivityCallbackListener callback) {
        LogUtil.i("【addActivityCallbackListener】：" + callback);
        // Duplicates are detected with equals, so registering the same listener twice has no
        // effect.
        if (null != callback && !activityCallbackListeners.contains(callback)) {
            activityCallbackListeners.add(callback);
        }
    }

    /**
     * 移除调用Activity的OnActivityResult的监听
     *
     * @param callback 监听
     */
    public static void removeActivityCallbackListener(IActivityCallbackListener callback) {
        LogUtil.i("【removeActivityCallbackListener】：" + callback);
        if (null != callback) {
            activityCallbackListeners.remove(callback);
        }
    }

    /**
     * 是否打开补单测试模式
     * @param show true:打开补单测试模式
     */
    public static void setDebugMissOrder(boolean show) {
        LogUtil.i("【setDebugMissOrder】：" + show);
        // The method requires a prior successful init. Otherwise debugMissOrder is left unchanged.
        if (activity == null) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }

        debugMissOrder = show;
        // The warning toast is shown only when the mode is switched on, not when it is switched
        // off.
        if (debugMissOrder) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "当前已打开补单测试模式，上线前请确保关闭此模式！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 获取游戏引擎的SDK版本
     */
    public static String getEngineSDKVersion() {
        return engineSDKVersion;
    }

    public static void setEngineSDKVersion(String version) {
        LogUtil.i("【setEngineSDKVersion】：" + version);
        engineSDKVersion = version;
    }

    public static String getUserId() {
        return USER_ID;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static Activity getActivity(){
        return activity;
    }

    public static boolean isDebugMissOrder(){
        return debugMissOrder;
    }

    public static String getAppId(){
        return appId;
    }
}
