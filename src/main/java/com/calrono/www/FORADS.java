package com.calrono.www;

import android.app.Activity;

import com.calrono.www.admob.AdmobManager;
import com.calrono.www.listeners.AndroidForListener;
import com.calrono.www.listeners.ListenerManager;
import com.calrono.www.listeners.UnityForListener;
import com.calrono.www.utils.LogUtil;

/**
 * Static facade with no state of its own. Every call goes to the AdmobManager or ListenerManager
 * singleton. Unsupported features only log and ignore their arguments.
 */
public class FORADS {
    public static void SetEnableChannels(Activity mActivity, String adNework) {
        AdmobManager.getInstance().SetEnableChannels(mActivity, adNework);
    }

    /**
     * 渠道平台初始化
     *
     * @param mActivity
     * @param channelAppId
     * @param channelAppKey
     */
    public static void init(Activity mActivity, String channelAppId, String channelAppKey, String cusChannelId, boolean isCUS,
                            boolean isGDPR) {
        AdmobManager.getInstance().init(mActivity, channelAppId, channelAppKey, cusChannelId, isCUS, isGDPR);
    }


    /**
     * 渠道平台广告加载
     *
     * @param mActivity       （必填）：activity
     * @param forAppId        （必填）：转发平台广告位 appId
     * @param forAppKey       （必填）：转发平台广告位 appkey
     * @param positionId （必填）：转发平台广告位 Id
     */
    public static void loadAd(Activity mActivity, String forAppId, String forAppKey, String positionId) {
        // loadAd, isLoaded and displayAd all take the same appId, appKey and position id triple.
        AdmobManager.getInstance().loadAd(mActivity, forAppId, forAppKey, positionId);
    }

    /**
     * 广告平台渠道广告是否加载
     *
     * @param forAppId        （必填）：转发平台广告位 appId
     * @param forAppKey       （必填）：转发平台广告位 appkey
     * @param positionId （必填）：转发平台广告位 Id
     */
    public static boolean isLoaded(String forAppId, String forAppKey, String positionId) {
        return AdmobManager.getInstance().isLoad(forAppId, forAppKey, positionId);
    }

    /**
     * 广告平台渠道广告展示
     *
     * @param forAppId        （必填）：转发平台广告位 appId
     * @param forAppKey       （必填）：转发平台广告位 appkey
     * @param positionId （必填）：转发平台广告位 Id
     */
    public static void displayAd(Activity mActivity, String forAppId, String forAppKey, String positionId) {
        AdmobManager.getInstance().display(mActivity, forAppId, forAppKey, positionId);
    }

    /**
     * 显示测试 View
     */
    public static void displayTestView(Activity activity) {
        AdmobManager.getInstance().displayTestView(activity);
    }

    /**
     * 设置自定义用户标签（暂不支持）
     *
     * @param userTags
     */
    public static void setUserTags(String userTags) {
        LogUtil.print("暂不支持");
    }

    /**
     * 设置自定义用户标签（暂不支持）
     *
     * @param userTagArray
     */
    public static void setUserTags(String[] userTagArray) {
        LogUtil.print("暂不支持");
    }


    /**
     * 获取广告 eCPM（暂不支持，固定返回 "0"）
     *
     * @param adSpaceId
     */
    public static String fetchAdEcpm(String adSpaceId) {
        LogUtil.print("暂不支持");
        // The result is always the string "0", never a real eCPM, whatever adSpaceId is given.
        return "0";
    }

    /**
     * 隐私协议：CCPA
     *
     * @param mActivity
     * @param isAgree   是否同意CCPA协议
     */
    public static void setIsAgreePrivacyAboutCcpa(Activity mActivity, boolean isAgree) {
        AdmobManager.getInstance().setIsAgreePrivacyAboutCCPA(mActivity, isAgree);
    }


    /**
     * 欧盟法律协议：GDPR
     *
     * @param mActivity
     * @param isAgree   是否同意GDPR协议
     */
    public static void setIsAgreePrivacyAboutGdpr(Activity mActivity, boolean isAgree) {
        AdmobManager.getInstance().setIsAgreePrivacyAboutGDPR(mActivity, isAgree);
    }

    /**
     * 隐私协议：获取CCPA同意状态
     *
     * @param mActivity
     */
    public static int getConsentStateAboutCcpa(Activity mActivity) {

        return AdmobManager.getInstance().getConsentStateAboutCCPA(mActivity);
    }

    /**
     * 欧盟法律协议：获取GDPR同意状态
     *
     * @param mActivity
     */
    public static int getConsentStateAboutGdpr(Activity mActivity) {

        return AdmobManager.getInstance().getConsentStateAboutGDPR(mActivity);
    }

    /**
     * 重置初始化状态
     */
    public static void destroy() {
        // Only calls setInit(false). Nothing else is released or reset here.
        AdmobManager.getInstance().setInit(false);
    }

    public static String getUnitySDKVer() {
        return AdmobManager.getInstance().getUnitySDKVer();
    }


    public static void setUnitySDKVer(String unitySDKVer) {
        AdmobManager.getInstance().setUnitySDKVer(unitySDKVer);
    }

    public static void setUnityVer(String unityVer) {
        AdmobManager.getInstance().setUnityVer(unityVer);
    }

    /**
     * Two listener kinds are registered separately: one for the Unity bridge and one for native
     * Android callers.
     */
    public static void setUnityForListener(UnityForListener unityForListener) {
        ListenerManager.getInstance().setUnityForListener(unityForListener);
    }

    public static void setForAdListener(AndroidForListener androidForListener) {
        ListenerManager.getInstance().setAndroidForListener(androidForListener);
    }

    /**
     * Like setUserTags and the banner methods, this only logs. The channel list is ignored.
     */
    public static void setTestModel(String channelArray) {
        LogUtil.print("暂不支持");
    }

    /**
     * 展示banner（暂不支持）
     *
     * @param bannerId（广告请求参数）： 广告Id
     */
    public static void displayBanner(String bannerId, Activity activity) {
        LogUtil.print("暂不支持");
    }

    /**
     * 隐藏banner（暂不支持）
     *
     * @param bannerId（广告请求参数）： 广告Id
     */
    public static void hideBanner(String bannerId) {
        LogUtil.print("暂不支持");
    }


    /**
     * 获取WebView版本信息
     */
    public static String getWebViewInfo(Activity context) {
        return AdmobManager.getInstance().getWebViewInfo(context);
    }
}
