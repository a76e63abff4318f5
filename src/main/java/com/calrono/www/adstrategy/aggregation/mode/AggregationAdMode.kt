package com.calrono.www.adstrategy.aggregation.mode

import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.constant.AdTypeEnum

/**
 * Being a data class, equals and hashCode cover every field, including the mutable load results,
 * so changing one alters its hash inside hashed collections.
 */
data class AggregationAdMode(
    val adId: String, // 广告id
    val unitId: String, // 广告ad id
    val adType: AdTypeEnum, // 广告类型
    val template: AggregationTemplate, // 广告模板
    val cacheCheckInterval: Int, // 广告缓存检查间隔
    var eCpm: Double = 0.0, // ecpm
    var loadFillTime:Long = 0L, // 广告加载填充时间
    var mid:String = "", // mid
    var requestId: String = "", // 请求ID
    var errorCode: String = "", // 广告加载失败错误码
    var errorMsg: String = "", // 广告加载失败错误信息
    var startTime: Long = 0, // 广告开始加载时间
    var endTime: Long = 0, // 广告加载结束时间
    var execFlag : String = "0", // 执行标识
    var type: String = "3", // 类型
    var triggerType: String = "0", // 请求类型
    var isDisplaying: Boolean = false // 是否前台展示中
)
