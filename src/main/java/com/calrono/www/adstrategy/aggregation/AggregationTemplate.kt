/*
 * Lists aggregation SDKs with the names needed to find each manager class and its init-key
 * meta-data. Each constant also carries mutable status flags set at runtime.
 */
package com.calrono.www.adstrategy.aggregation

enum class AggregationTemplate(
    val id: String,
    val mName: String,
    val packageName: String,
    val initKeyMetaName: String
) {

    MAX(
        "15",
        "ApplovinMax",
        "com.calrono.www.adstrategy.aggregation.max",
        "applovin.sdk.key"
    );

    var isEnable = true

    var initKey: String? = null
    var sdkVer: String? = null
    var isInit = true
    var isSDKValid = true

    override fun toString(): String {
        return mName
    }
}
