/*
 * Starts the Chartboost Mediation (Helium) SDK for the aggregation layer and passes privacy
 * settings to it. init reads the app signature from manifest metadata, sets the shared companion
 * flags and runs the base init before calling HeliumSdk.start. The start callback sets the init
 * state of the Helium template and of each server-enabled partner platform: true on success, false
 * on failure. isEnable depends on initKey being non-empty. setCCPAState and setGdprState act only
 * when the SDK class is present and isEnable holds, and they read their choices from stored
 * preferences.
 */
package com.calrono.www.adstrategy.aggregation.helium

import android.content.Context
import android.text.TextUtils

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.PartnerInitializationResultsData
import com.chartboost.heliumsdk.PartnerInitializationResultsObserver
import com.calrono.www.adstrategy.aggregation.AggregationManagerBaseApi
import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.platforms.PlatformTemplate
import com.calrono.www.adstrategy.platforms.admob.AdmobManager
import com.calrono.www.adstrategy.platforms.chartboost.ChartboostManager
import com.calrono.www.adstrategy.platforms.reklamup.ReklamupManager
import com.calrono.www.adstrategy.platforms.vungle.VungleManager
import com.calrono.www.context.ApplicationContext
import com.calrono.www.logical.FORADSSDKLogical
import com.calrono.www.utils.ClazzUtils
import com.calrono.www.utils.FtUtil
import com.calrono.www.utils.LogUtil

class HeliumManager : AggregationManagerBaseApi() {

    private val TAG = "HeliumManager"

    companion object {
        /**
         * Flags shared by all instances. serverEnableLocal is copied from serverEnable by
         * preInitSetServerEnable, heliumCallInit turns true once init starts, and curInit follows
         * the outcome of HeliumSdk.start.
         */
        var serverEnableLocal = false
        var curInit = false
        var heliumCallInit = false
    }

    override fun preInitSetServerEnable() {
        serverEnableLocal = serverEnable
    }

    override fun init() {
        LogUtil.print("HeliumManager 初始化: 开始")
        // Read from the helium_appsignature metadata key. An empty value is passed to start
        // unchanged.
        var appSignature = FtUtil.getAppStringMetaData(ApplicationContext.getAppContext() as Context, "helium_appsignature")
        if (!TextUtils.isEmpty(appSignature)){
            // signatures starting with "BT_" drop those three characters
            if (appSignature.startsWith("BT_")) appSignature = appSignature.substring(3, )
        }
        LogUtil.print(TAG + " >> initkey=" + initKey)
        LogUtil.print(TAG + " >> appSignature=" + appSignature)
        // Set before super.init runs and before start completes, so it shows that init was called,
        // not that it succeeded.
        heliumCallInit = true
        super.init()
        LogUtil.sendMessageReceiver("$TAG init version: $sdkVersion")

        // Test mode is only ever switched on here, never off, while the template's test flag
        // follows the debug state either way.
        if (ApplicationContext.isIsDebug()) HeliumSdk.setTestMode(ApplicationContext.isIsDebug())
        AggregationTemplate.Helium.setTest(ApplicationContext.isIsDebug())

        // Created on each init call and subscribed only after a successful start. It only logs the
        // per-partner results.
        val partnerInitializationResultsObserver = object : PartnerInitializationResultsObserver {
            override fun onPartnerInitializationResultsReady(data: PartnerInitializationResultsData) {
                LogUtil.d(TAG, "Helium SDK initialized successfully Json $data")
            }
        }

        // start reports through the listener, and init does not wait for didInitialize, so curInit
        // and the init flags keep their earlier values until the callback runs.
        HeliumSdk.start(ApplicationContext.getAppContext() as Context,
            initKey,
            appSignature,null,
            object : HeliumSdk.HeliumSdkListener {
                override fun didInitialize(error: Error?) {
                    // On failure each server-enabled partner template is marked not initialized
                    // and its manager singleton is left alone. On success both the manager and the
                    // template are set to true.
                    if (error != null) {
                        curInit = false
                        AggregationTemplate.Helium.setInit(false)
                        if (PlatformTemplate.VUNGLE.isServerEnable) PlatformTemplate.VUNGLE.setInit(false)
                        if (PlatformTemplate.ADMOB.isServerEnable) PlatformTemplate.ADMOB.setInit(false)
                        if (PlatformTemplate.REKLAMUP.isServerEnable) PlatformTemplate.REKLAMUP.setInit(false)
                        if (PlatformTemplate.CHARTBOOST.isServerEnable) PlatformTemplate.CHARTBOOST.setInit(false)
                        LogUtil.d(TAG, "Helium SDK failed to initialize. Reason: " + error.message)
                    } else {
                        curInit = true
                        AggregationTemplate.Helium.setInit(true)
                        if (PlatformTemplate.VUNGLE.isServerEnable) {
                            VungleManager.getInstance().setInit(true)
                            PlatformTemplate.VUNGLE.setInit(true)
                        }
                        if (PlatformTemplate.ADMOB.isServerEnable) {
                            AdmobManager.getInstance().setInit(true)
                            PlatformTemplate.ADMOB.setInit(true)
                        }
                        if (PlatformTemplate.REKLAMUP.isServerEnable) {
                            ReklamupManager.getInstance().setInit(true)
                            PlatformTemplate.REKLAMUP.setInit(true)
                        }
                        if (PlatformTemplate.CHARTBOOST.isServerEnable) {
                            ChartboostManager.getInstance().setInit(true)
                            PlatformTemplate.CHARTBOOST.setInit(true)
                        }
                        HeliumSdk.subscribeInitializationResults(partnerInitializationResultsObserver)
                        LogUtil.d(TAG, "Helium SDK initialized successfully")
                    }
                }
            })
    }

    /**
     * Tests for the HeliumSdk class by its full name through ClazzUtils. When this is false,
     * getSDKVersion returns "unknown" without touching HeliumSdk.
     */
    override fun isSdkValid(): Boolean {
        return ClazzUtils.classIsValid("com.chartboost.heliumsdk.HeliumSdk")
    }

    override fun isEnable(): Boolean = !TextUtils.isEmpty(initKey)

    override fun getSDKVersion(): String =
        if (isSdkValid()) HeliumSdk.version else "unknown"

    override fun setCCPAState() {
        if (isSdkValid() && isEnable()) {
            // A stored 0 leaves the SDK unchanged, 1 passes consent true and 2 passes false. Any
            // other value does nothing.
            when (FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(
                "gad_rdp",
                0
            ) as Int) {
                0 -> LogUtil.sendMessageReceiver("Helium 设置 CCPA: 默认处理")
                1 -> {
                    HeliumSdk.setCCPAConsent(true)
                    LogUtil.sendMessageReceiver("Helium 设置 CCPA: 允许出售数据")
                }
                2 -> {
                    HeliumSdk.setCCPAConsent(false)
                    LogUtil.sendMessageReceiver("Helium 设置 CCPA: 限制出售数据")
                }
            }
        }
    }

    override fun setGdprState() {
        if (isSdkValid() && isEnable()){
            // Values 1 and 2 both call setSubjectToGDPR(false) and setUserHasGivenConsent(false),
            // and 0 or any other value changes nothing. Exceptions, such as a stored value that is
            // not an Int, are printed and dropped.
            try {
                val state: Int = FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0) as Int
                when (state) {
                    0 -> {
                        LogUtil.sendMessageReceiver("Helium 设置 GDPR: 默认处理")
                    }
                    1 -> {
                        HeliumSdk.setSubjectToGDPR(false)
                        HeliumSdk.setUserHasGivenConsent(false)
                        LogUtil.sendMessageReceiver("Helium 设置 GDPR: 暂时修改为限制允许出售数据")
                    }
                    2 -> {
                        HeliumSdk.setSubjectToGDPR(false)
                        HeliumSdk.setUserHasGivenConsent(false)
                        LogUtil.sendMessageReceiver("Helium 设置 GDPR: 限制出售数据")
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
    }
}
