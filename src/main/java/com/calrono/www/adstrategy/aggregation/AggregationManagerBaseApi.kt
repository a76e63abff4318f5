/*
 * Base for an aggregation SDK wrapper: subclasses report validity, enablement and init state and
 * apply privacy settings. init logs the SDK version, then applies CCPA before GDPR, only when
 * valid and enabled.
 */
package com.calrono.www.adstrategy.aggregation

import com.calrono.www.utils.LogUtil

abstract class AggregationManagerBaseApi {

    var initKey: String? = null

    abstract val isSdkValid: Boolean

    abstract val isEnable: Boolean

    abstract val isInit: Boolean

    abstract fun setGdprState()

    abstract fun setCCPAState()

    abstract fun getSDKVersion(): String?

    open fun init() {
        LogUtil.sendMessageReceiver(
            this::class.java.simpleName + " init version: " + getSDKVersion()
        )
        if (isSdkValid && isEnable) {
            setCCPAState()
            setGdprState()
        }
    }
}
