/*
 * Sets up aggregation SDK managers from the AggregationTemplate enum, and init must run
 * preparation before initialization. Preparation reads each template's init key from app meta-data
 * and enables a template only when a key exists. In debug builds it also overrides
 * PlatformTemplate enable flags from stored JSON. Initialization builds each template's manager by
 * reflection, gives it the key and records the SDK version and status flags on the template. It
 * keeps the managers that pass the validity and enablement checks. The results live in the enum
 * constants' mutable flags and in the manager list.
 */
package com.calrono.www.adstrategy.aggregation

import android.text.TextUtils
import com.calrono.www.adstrategy.platforms.PlatformTemplate
import com.calrono.www.context.ApplicationContext
import com.calrono.www.logical.FORADSSDKLogical
import com.calrono.www.utils.FtUtil
import com.calrono.www.utils.LogUtil
import org.json.JSONException
import org.json.JSONObject

object AggregationManagerOfFactory {

    /**
     * Cleared at the start of each initialization so repeated init calls do not pile up
     * duplicates. It holds only managers whose init() returned.
     */
    private val alivePlatformManagers: ArrayList<AggregationManagerBaseApi> = ArrayList()

    fun init() {
        prepareAggregation()
        initAggregation()
    }

    private fun prepareAggregation() {
        val aggregationTemplates = AggregationTemplate.values()
        for (aggregationTemplate in aggregationTemplates) {
            try {
                // A template with an empty meta name is skipped and keeps its default enabled
                // state.
                if (!TextUtils.isEmpty(aggregationTemplate.initKeyMetaName)) {
                    var initKey = FtUtil.getAppStringMetaData(
                        ApplicationContext.getActivity(),
                        aggregationTemplate.initKeyMetaName
                    )
                    // A key starting with "BT_" loses those three characters, e.g. "BT_abc" becomes
                    // "abc".
                    if (!TextUtils.isEmpty(initKey) && initKey!!.startsWith("BT_")) {
                        initKey = initKey.substring(3)
                    }
                    aggregationTemplate.initKey = initKey
                    // A missing or empty key disables the template.
                    aggregationTemplate.isEnable = !TextUtils.isEmpty(initKey)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            val sharedPreferencesHelper = FORADSSDKLogical.getSharedPreferencesHelper()

            // The stored override applies only in debug mode, and only when a preferences helper
            // exists.
            if (ApplicationContext.isIsDebug() && sharedPreferencesHelper != null) {
                val platformState = sharedPreferencesHelper.getSharedPreference(
                    "Platform_state", ""
                ) as String
                // This is the last step, so returning early only skips the debug override.
                if (TextUtils.isEmpty(platformState)) {
                    return
                }
                val platformStateJsonObject = JSONObject(platformState)
                val platformTemplates =
                    PlatformTemplate.values()
                for (template in platformTemplates) {
                    // getBoolean throws JSONException when a template name is absent. The outer
                    // catch then ends the loop, so later templates keep their current flag.
                    template.isEnable = platformStateJsonObject.getBoolean(
                        template.name
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initAggregation() {
        alivePlatformManagers.clear()
        val aggregationTemplates = AggregationTemplate.values()
        for (aggregationTemplate in aggregationTemplates) {
            try {
                val aggregator = Class.forName(
                    aggregationTemplate.packageName + "." + aggregationTemplate.mName + "Manager"
                ).newInstance() as AggregationManagerBaseApi
                // The key is read and stripped again here, in the same way as during preparation,
                // instead of reusing the template's stored key.
                var initKey = FtUtil.getAppStringMetaData(
                    ApplicationContext.getActivity(),
                    aggregationTemplate.initKeyMetaName
                )
                if (!TextUtils.isEmpty(initKey) && initKey!!.startsWith("BT_")) {
                    initKey = initKey.substring(3)
                }
                aggregator.initKey = initKey
                aggregationTemplate.sdkVer = aggregator.getSDKVersion()

                if (!aggregator.isSdkValid) {
                    LogUtil.sendMessageReceiver("没有集成 $aggregationTemplate")
                    aggregationTemplate.isSDKValid = false
                    aggregationTemplate.isInit = false
                    continue
                } else {
                    aggregationTemplate.isSDKValid = true
                }

                // This check uses the manager's own isEnable, not the template flag set during
                // preparation. A failure here overwrites that template flag with false.
                if (!aggregator.isEnable) {
                    LogUtil.sendMessageReceiver("$aggregationTemplate 不可用")
                    aggregationTemplate.isEnable = false
                    aggregationTemplate.isInit = false
                    continue
                }

                // init runs before the manager is added. If it throws, the catch marks the
                // template invalid and the manager is never kept.
                aggregator.init()
                alivePlatformManagers.add(aggregator)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.sendMessageReceiver("没有集成 $aggregationTemplate")
                aggregationTemplate.isSDKValid = false
                aggregationTemplate.isInit = false
            }
        }
    }
}
