/*
 * Wraps one AppLovin MAX rewarded unit for the aggregation base, following the same sequence as
 * the interstitial wrapper. createAd builds the AggregationAdMode and obtains the MaxRewardedAd
 * for the unit ID through getInstance, with this object as its listener. SDK callbacks then feed
 * the base hooks. onUserRewarded also turns the SDK's reward into an AdStrategyRewardItem naming
 * the slot, platform and unit. Readiness, display and price all depend on isReady together with
 * isExpired().
 */
package com.calrono.www.adstrategy.aggregation.max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd
import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode
import com.calrono.www.adstrategy.constant.AdTypeEnum
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem
import com.calrono.www.context.ApplicationContext
import com.calrono.www.utils.LogUtil

/**
 * applovin聚合激励
 *
 */
internal class ApplovinMaxRewardedAd : AggregationBaseAd(), MaxRewardedAdListener {
    // Rewarded Ad Instance
    private lateinit var rewardedAd:MaxRewardedAd

    public override fun createAd(adEntity: AdEntity, template: AggregationTemplate) {
        aggregationAdMode = AggregationAdMode(
            adEntity.id, adEntity.max_id, AdTypeEnum.getAdType(adEntity.type), template,
            adEntity.max_cache_check_interval
        )
        rewardedAd = MaxRewardedAd.getInstance(aggregationAdMode.unitId, ApplicationContext.getActivity())
        rewardedAd.setListener(this)

    }

    override fun onAdLoaded(maxAd: MaxAd) {
        // Gives a per-thousand price from per-impression revenue; for example, 0.01 gives 10.0.
        // getCpm reports it only while the ad is ready.
        aggregationAdMode.eCpm = maxAd.revenue * 1000
        onAdLoadedDoSomething()
        LogUtil.print("ApplovinMaxRewardedAd >> onAdLoaded id=" + aggregationAdMode.unitId + "   CMP: " + aggregationAdMode.eCpm)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxRewardedAd >> onAdDisplayed id=" + aggregationAdMode.unitId)
        onAdDisplayDoSomething()
    }

    /**
     * 已弃用。
     */
    @Deprecated("Deprecated in Java")
    override fun onRewardedVideoStarted(maxAd: MaxAd) {}

    /**
     * 已弃用。
     */
    @Deprecated("Deprecated in Java")
    override fun onRewardedVideoCompleted(maxAd: MaxAd) {}

    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward?) {
        // The reward item links the payout to the slot's own id (adId) and to the MAX unit that
        // paid it.
        val arEntity = AdStrategyRewardItem()
        arEntity.forPosId = aggregationAdMode.adId
        arEntity.platform = aggregationAdMode.template.toString()
        arEntity.platformPosId = aggregationAdMode.unitId
        // With a null maxReward, rewardType stays null and rewardAmount becomes the string "null";
        // an amount of 10 gives "10".
        arEntity.rewardType = maxReward?.label
        arEntity.rewardAmount = "${maxReward?.amount}"
        onUserRewardedDoSomething(arEntity)
    }

    override fun onAdClicked(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxRewardedAd >> onAdClicked id=" + aggregationAdMode.unitId)
        onAdClickedDoSomething()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxRewardedAd >> onAdHidden id=" + aggregationAdMode.unitId)
        onAdClosedDoSomething()
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        LogUtil.print("ApplovinMaxRewardedAd >> onAdLoadFailed id=" + aggregationAdMode.unitId)
        // A missing error yields the string "null" for both code and message.
        onAdLoadedFailDoSomething(error?.code.toString(), error?.message.toString())
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        LogUtil.print("ApplovinMaxRewardedAd >> onAdDisplayFailed id=" + aggregationAdMode.unitId)
        onAdDisplayFailedDoSomething(error?.code.toString(), error?.message.toString())
    }

    override fun isLoaded(): Boolean {
        return rewardedAd.isReady && !isExpired()
    }

    override fun loadImp() {
        rewardedAd.loadAd()
    }

    override fun displayImp() {
        // An unready or expired ad goes to the display-failed hook with code -1 instead of to
        // showAd().
        if (isLoaded())
            rewardedAd.showAd()
        else
            onAdDisplayFailedDoSomething("-1", "Unable to display, no cache")
    }

    override fun getCpm(): Double {
        // Returns 0.0 when the ad cannot be shown, so an old eCpm is never reported.
        return if (isLoaded()) aggregationAdMode.eCpm else 0.0
    }

}
