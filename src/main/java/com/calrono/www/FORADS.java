package com.calrono.www;

import android.app.Activity;

import com.calrono.www.adstrategy.listeners.IGetBannerHeightListener;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

/**
 * Static facade with no state of its own. Every call goes to FORADSSDKLogical, which hands it to the
 * engine that serves. Unsupported features only log and ignore their arguments.
 */
public class FORADS {
    public static void SetEnableChannels(Activity mActivity, String adNework) {
        FORADSSDKLogical.getInstance().SetEnableChannels(mActivity, adNework);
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
        FORADSSDKLogical.getInstance().init(mActivity, channelAppId, channelAppKey, cusChannelId, isCUS, isGDPR);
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
        // loadAd, isLoaded and displayAd all take the same appId, appKey and position id triple; the
        // position id names the ad space.
        FORADSSDKLogical.getInstance().loadAd(new String[]{positionId}, null);
    }

    /**
     * 广告平台渠道广告是否加载
     *
     * @param forAppId        （必填）：转发平台广告位 appId
     * @param forAppKey       （必填）：转发平台广告位 appkey
     * @param positionId （必填）：转发平台广告位 Id
     */
    public static boolean isLoaded(String forAppId, String forAppKey, String positionId) {
        return FORADSSDKLogical.getInstance().isLoaded(positionId);
    }

    /**
     * 广告平台渠道广告展示
     *
     * @param forAppId        （必填）：转发平台广告位 appId
     * @param forAppKey       （必填）：转发平台广告位 appkey
     * @param positionId （必填）：转发平台广告位 Id
     */
    public static void displayAd(Activity mActivity, String forAppId, String forAppKey, String positionId) {
        FORADSSDKLogical.getInstance().displayAd(positionId, null, mActivity);
    }

    /**
     * 显示测试 View
     */
    public static void displayTestView(Activity activity) {
        FORADSSDKLogical.getInstance().displayTestView(activity);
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
     * 获取广告 eCPM（未知的广告位返回 null）
     *
     * @param adSpaceId
     */
    public static String fetchAdEcpm(String adSpaceId) {
        return FORADSSDKLogical.getInstance().fetchAdEcpm(adSpaceId);
    }

    /**
     * 隐私协议：CCPA
     *
     * @param mActivity
     * @param isAgree   是否同意CCPA协议
     */
    public static void setIsAgreePrivacyAboutCcpa(Activity mActivity, boolean isAgree) {
        FORADSSDKLogical.getInstance().setIsAgreePrivacyAboutCCPA(mActivity, isAgree);
    }


    /**
     * 欧盟法律协议：GDPR
     *
     * @param mActivity
     * @param isAgree   是否同意GDPR协议
     */
    public static void setIsAgreePrivacyAboutGdpr(Activity mActivity, boolean isAgree) {
        FORADSSDKLogical.getInstance().setIsAgreePrivacyAboutGDPR(mActivity, isAgree);
    }

    /**
     * 隐私协议：获取CCPA同意状态
     *
     * @param mActivity
     */
    public static int getConsentStateAboutCcpa(Activity mActivity) {

        return FORADSSDKLogical.getInstance().getConsentStateAboutCCPA(mActivity);
    }

    /**
     * 欧盟法律协议：获取GDPR同意状态
     *
     * @param mActivity
     */
    public static int getConsentStateAboutGdpr(Activity mActivity) {

        return FORADSSDKLogical.getInstance().getConsentStateAboutGDPR(mActivity);
    }

    /**
     * 重置初始化状态
     */
    public static void destroy() {
        // Only calls setInit(false). Nothing else is released or reset here.
        FORADSSDKLogical.getInstance().setInit(false);
    }

    public static String getUnitySDKVer() {
        return ApplicationContext.getUnitySDKVer();
    }


    public static void setUnitySDKVer(String unitySDKVer) {
        ApplicationContext.setUnitySDKVer(unitySDKVer);
    }

    public static void setUnityVer(String unityVer) {
        ApplicationContext.setUnityVer(unityVer);
    }

    /**
     * Two listener kinds are registered separately: one for the Unity bridge and one for native
     * Android callers.
     */
    public static void setUnityForListener(UnityForListener unityForListener) {
        FORADSSDKLogical.getInstance().setUnityForListener(unityForListener);
    }

    public static void setForAdListener(ForAndroidListener androidForListener) {
        FORADSSDKLogical.getInstance().setForAdListener(androidForListener);
    }

    /**
     * Like setUserTags and the banner methods, this only logs. The channel list is ignored.
     */
    public static void setTestModel(String channelArray) {
        LogUtil.print("暂不支持");
    }

    /**
     * 展示banner（屏幕底部）
     *
     * @param bannerId（广告请求参数）： 广告Id
     */
    public static void displayBanner(String bannerId, Activity activity) {
        FORADSSDKLogical.getInstance().displayBanner(bannerId, BannerPosition.BOTTOM.name(), null, activity);
    }

    /**
     * 隐藏banner
     *
     * @param bannerId（广告请求参数）： 广告Id
     */
    public static void hideBanner(String bannerId) {
        FORADSSDKLogical.getInstance().hideBanner(bannerId);
    }


    /**
     * 获取WebView版本信息
     */
    public static String getWebViewInfo(Activity context) {
        return FORADSSDKLogical.getInstance().getWebViewInfo(context);
    }

    /**
     * Loads the ad spaces; the listener hears of these spaces (FORADS.setForAdListener of all).
     */
    public static void loadAd(String[] adSpaceIds, ForAndroidListener listener) {
        FORADSSDKLogical.getInstance().loadAd(adSpaceIds, listener);
    }

    public static boolean isLoaded(String adSpaceId) {
        return FORADSSDKLogical.getInstance().isLoaded(adSpaceId);
    }

    public static void displayAd(String adSpaceId, ForAndroidListener listener, Activity activity) {
        FORADSSDKLogical.getInstance().displayAd(adSpaceId, listener, activity);
    }

    public static void displayBanner(String adSpaceId, BannerPosition position, ForAndroidListener listener, Activity activity) {
        FORADSSDKLogical.getInstance().displayBanner(adSpaceId, position.name(), listener, activity);
    }

    public static void displayBanner(String adSpaceId, com.calrono.www.adstrategy.ads.BannerPosition position,
                                     ForAndroidListener listener, Activity activity) {
        FORADSSDKLogical.getInstance().displayBanner(adSpaceId, position.name(), listener, activity);
    }

    /** The banner's height in pixels, once the ad server has given its config. */
    public static void getBannerHeight(Activity activity, String adSpaceId, IGetBannerHeightListener listener) {
        FORADSSDKLogical.getInstance().getBannerHeight(activity, adSpaceId, listener);
    }
}
