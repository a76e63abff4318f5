/*
 * Keeps one cached aggregation ad per ad space in a process-wide map, keyed by ad id, template, ad
 * type name and unit id. initLoad turns an AdEntity into that key and, on a miss, builds the ad by
 * reflection, stores it, starts its first load and its repeating reload timer. isLoad, display and
 * getEcpm send later calls for the same AdEntity to the stored object, giving false or 0.0 when
 * nothing is cached. Lookups from an AdEntity always use the MAX template and the entity's max_id,
 * so entities with an empty max_id never reach the pool.
 */
package com.calrono.www.adstrategy.aggregation

import android.text.TextUtils
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.constant.AdTypeEnum
import com.calrono.www.utils.LogUtil

object AggregationAdsPoolManager {
    /**
     * Maps generateUniqId keys to ad objects; writes go through the synchronized addAd2Pool, while
     * reads and clear take no lock.
     */
    var adpool: HashMap<String, AggregationBaseAd> = hashMapOf()

    /**
     * 初始化
     */
    fun init(){
        adpool?.clear()
    }

    /**
     * 初始化插入到缓存池
     */
    fun initLoad(adEntity: AdEntity){
        if (TextUtils.isEmpty(adEntity.max_id)) return
        // Only a cache miss leads to creation, so repeated calls for the same entity do not
        // restart loading or add more timers.
        if (getAdByAdEntity(adEntity) == null) {
            LogUtil.print("The AdSpace: " + adEntity.id + "  AggregationAds " + adEntity.max_id + " will initLoad ")
            val ad = getOrCreateAd(adEntity)
            ad?.loadByTrigger("0")
            ad?.startScheduled()
        }
    }

    /**
     * 是否加载完成
     */
    fun isLoad(adEntity: AdEntity): Boolean {
        return getAdByAdEntity(adEntity)?.isLoaded()?:false
    }

    /**
     * 开始展示广告
     */
    fun display(adEntity: AdEntity) {
        getAdByAdEntity(adEntity)?.display()
    }

    /**
     * 获取ecpm
     */
    fun getEcpm(adEntity: AdEntity): Double {
        // 0.0 is returned both when no ad is cached and when the cached ad reports that price.
        return getAdByAdEntity(adEntity)?.getCpm()?:0.0
    }

    /**
     * 添加到缓存池
     */
    @Synchronized
    fun addAd2Pool(unitId: String, adTypeEnum: AdTypeEnum, ad: AggregationBaseAd) {
        val uniqId = generateUniqId(
            ad.aggregationAdMode.adId,
            unitId,
            adTypeEnum,
            ad.aggregationAdMode.template
        )
        // A second ad for a key that is already filled is ignored, and the first instance stays.
        if (adpool[uniqId] == null) adpool[uniqId] = ad
    }

    /**
     * 从缓存池查询
     */
    fun getAdByAdEntity(adEntity: AdEntity): AggregationBaseAd? {
        val adType = AdTypeEnum.getAdType(adEntity.type)
        val template = AggregationTemplate.MAX
        val unitId = adEntity.max_id
        if (TextUtils.isEmpty(unitId)) return null
        val adId = adEntity.id
        val uniqId = generateUniqId(adId,unitId, adType, template)
        return adpool?.get(uniqId)
    }

    /**
     * 从缓存池查询
     */
    fun getAdByPlatFormPosId(
        adId: String,
        unitId: String,
        adTypeEnum: AdTypeEnum,
        template: AggregationTemplate
    ): AggregationBaseAd? {
        val uniqId = generateUniqId(adId,unitId, adTypeEnum, template)
        return adpool?.get(uniqId)
    }

    /**
     * 生成唯一key
     */
    fun generateUniqId(adId: String, unitId: String, adTypeEnum: AdTypeEnum, template: AggregationTemplate): String {
        // Example: adId "12" and unitId "u1" give "12_" + the template's string form + "_" + the
        // type's getName() + "_u1", so writers and readers must pass the same four parts.
        return adId + "_" + template + "_" + adTypeEnum.getName() + "_" + unitId
    }

    /**
     * 利用反射创建官方聚合广告
     * 类名为 template.packageName + "." + 模板名 + 广告类型名
     */
    private fun getOrCreateAd(adEntity: AdEntity): AggregationBaseAd? {
        val adType = AdTypeEnum.getAdType(adEntity.type)
        val template = AggregationTemplate.MAX
        val unitId = adEntity.max_id
        if (TextUtils.isEmpty(unitId)) return null
        val adId = adEntity.id
        // Checks the pool first so that an existing instance is reused and not built twice.
        val uid = AggregationAdsPoolManager.getAdByPlatFormPosId(
            adId,
            unitId,
            adType,
            template
        )
        if (uid != null) return uid

        //利用反射执行相关
        return try {
            // No class is looked up for an unknown type, and the null result makes initLoad skip
            // loading and scheduling.
            if (AdTypeEnum.UNKOWN == adType) {
                LogUtil.print("The " + template.mName + " AdSpace :" + unitId + " type is unkown")
                null
            } else {
                val ad =
                    Class.forName(template.packageName + "." + template.mName + adType.getName()).newInstance() as AggregationBaseAd
                // createAd must run before addAd2Pool, because the pool key is read from the
                // lateinit ad.aggregationAdMode.
                ad.createAd(adEntity, template)
                addAd2Pool(unitId, adType, ad)
                ad
            }
        } catch (e: Exception) {
            // A missing class, a failed cast or an exception from createAd all end here and return
            // null, and in each case no ad is pooled for this entity.
            e.printStackTrace()
            LogUtil.sendMessageReceiver(
                ("\n" +
                        "                " + template + "\n" +
                        "                " + unitId + "\n" +
                        "                " + adType + "\n" +
                        "                " + "没有找到对应广告类型！\n" +
                        "                ").trimIndent()
            )
            null
        }
    }

}
