/*
 * Starts the AppLovin SDK in MAX mediation mode and passes the stored CCPA and GDPR choices to
 * AppLovinPrivacySettings. init sets the static applovinMaxCallInit flag at once. isInit only
 * becomes true inside initializeSdk's completion callback, which also marks
 * PlatformTemplate.APPLOVIN and ApplovinManager as initialized. The privacy setters do nothing
 * unless the SDK class is present and initKey is non-empty.
 */
package com.calrono.www.adstrategy.aggregation.max

import android.text.TextUtils
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.calrono.www.adstrategy.aggregation.AggregationManagerBaseApi
import com.calrono.www.adstrategy.platforms.PlatformTemplate
import com.calrono.www.adstrategy.platforms.applovin.ApplovinManager
import com.calrono.www.context.ApplicationContext
import com.calrono.www.logical.FORADSSDKLogical
import com.calrono.www.utils.ClazzUtils
import com.calrono.www.utils.FtUtil
import com.calrono.www.utils.LogUtil

/**
 * applovin聚合sdk初始化与GDPR、CCPA设置
 *
 */
internal class ApplovinMaxManager : AggregationManagerBaseApi() {
    companion object {
        /**
         * Set at the start of init, before the SDK finishes starting, so it shows only that init
         * was called.
         */
        var applovinMaxCallInit = false
    }

    private var curInit = false

    //初始化sdk
    override fun init() {
        LogUtil.print("ApplovinMaxManager 初始化: 开始")
        applovinMaxCallInit = true

        super.init()
        LogUtil.sendMessageReceiver(this::class.java.simpleName + " init version: " + getSDKVersion())

        //测试设备添加
        if (ApplicationContext.isIsDebug()) {
            // In debug builds the device's advertising ID is fetched asynchronously and registered
            // as the only test device in the SDK settings.
            FtUtil.getGoogleAdIdAndSetId(ApplicationContext.getActivity()) { googleAdId, isTestModel, status ->
                val list: MutableList<String> = ArrayList()
                list.add(googleAdId)
                AppLovinSdk.getInstance(ApplicationContext.getActivity())
                    .getSettings()
                    .setTestDeviceAdvertisingIds(list)
            }
        }
        AppLovinSdk.getInstance(ApplicationContext.getActivity())
            .getSettings()
            .setVerboseLogging(ApplicationContext.isIsDebug())
        // Test mode is read back from the verbose-logging setting, so it follows the debug flag
        // set just above.
        PlatformTemplate.APPLOVIN.setTest(AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().isVerboseLoggingEnabled());
        AppLovinSdk.getInstance(ApplicationContext.getActivity()).setMediationProvider("max");
        // The configuration argument is unused; the callback only sets the init flags.
        AppLovinSdk.getInstance(ApplicationContext.getActivity()).initializeSdk { configuration: AppLovinSdkConfiguration? ->
            curInit = true
            LogUtil.print("ApplovinMaxManager 初始化完成: true")
            PlatformTemplate.APPLOVIN.setInit(true)
            ApplovinManager.getInstance().isInit = true
        }
    }

    override val isInit get() = curInit

    //是否存在sdk存在jar包
    override val isSdkValid get() =
        ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk")

    override val isEnable: Boolean get() {
        return !TextUtils.isEmpty(this.initKey)
    }

    /**
     * Checks isSdkValid first, so AppLovinSdk.VERSION is read only when the class is on the
     * classpath; otherwise the result is "unknown".
     */
    override fun getSDKVersion() =
        if (isSdkValid) AppLovinSdk.VERSION else "unknown"


    //设置CCPA
    override fun setCCPAState() {
        if (!isSdkValid || !isEnable) {
            return
        }

        // Reads gad_rdp with a default of 0. A value of 0 leaves the SDK untouched, 1 sets
        // do-not-sell to false, 2 sets it to true, and any other value does nothing.
        when (FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0) as Int) {
            0 -> {
                //默认处理，不需要通知管理平台任何状态
                LogUtil.sendMessageReceiver("MaxApplovin 设置 CCPA: 默认处理")
            }
            1 -> {
                //允许出售数据
                AppLovinPrivacySettings.setDoNotSell(
                    false,
                    ApplicationContext.getAppContext()
                )
                LogUtil.sendMessageReceiver("MaxApplovin 设置 CCPA: 允许出售数据")

            }
            2 -> {
                //限制出售数据
                AppLovinPrivacySettings.setDoNotSell(true, ApplicationContext.getAppContext())
                LogUtil.sendMessageReceiver("MaxApplovin 设置 CCPA: 限制出售数据")
            }
        }
    }

    //设置GDPR
    override fun setGdprState() {
        if (!isSdkValid || !isEnable) {
            return
        }

        // Any exception, such as a ClassCastException when gdpr_state is stored as a non-Int, is
        // printed and swallowed, which leaves consent unset.
        try {
            // Uses the same mapping as gad_rdp: 0 makes no call, 1 gives consent, 2 withholds it,
            // and other values are ignored.
            when (FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0) as Int) {
                0 -> {
                    //默认处理，不需要通知管理平台任何状态
                    LogUtil.sendMessageReceiver("MaxApplovin 设置 GDPR: 默认处理")
                }
                1 -> {
                    //允许出售数据
                    AppLovinPrivacySettings.setHasUserConsent(
                        true,
                        ApplicationContext.getAppContext()
                    )
                    LogUtil.sendMessageReceiver("MaxApplovin 设置 GDPR: 允许出售数据")
                }
                2 -> {
                    //限制出售数据
                    AppLovinPrivacySettings.setHasUserConsent(false, ApplicationContext.getAppContext())
                    LogUtil.sendMessageReceiver("MaxApplovin 设置 GDPR: 限制出售数据")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
