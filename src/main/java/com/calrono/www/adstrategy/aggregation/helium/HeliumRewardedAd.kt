/*
 * Wraps a Chartboost Mediation fullscreen ad as a rewarded ad unit for the aggregation layer.
 * createAd must run first, because it builds the aggregationAdMode that every later method reads
 * for the unit id, eCpm and template. loadImp requests the ad on a GlobalScope coroutine, caches
 * it in rewardedAd and sets eCpm from the winning bid price. displayImp shows the cached ad once
 * and clears the reference, so another show needs a new load. SDK listener callbacks are forwarded
 * to the base class's DoSomething hooks, and a reward event becomes an AdStrategyRewardItem.
 */
package com.calrono.www.adstrategy.aggregation.helium

import android.app.Activity
import android.text.TextUtils
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.ChartboostMediationAdLoadRequest
import com.chartboost.heliumsdk.ad.ChartboostMediationFullscreenAd
import com.chartboost.heliumsdk.ad.ChartboostMediationFullscreenAdListener
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.chartboost.heliumsdk.domain.Keywords
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd
import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode
import com.calrono.www.adstrategy.constant.AdTypeEnum
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem
import com.calrono.www.context.ApplicationContext
import com.calrono.www.utils.LogUtil
import java.math.BigDecimal
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HeliumRewardedAd : AggregationBaseAd(), ChartboostMediationFullscreenAdListener {

    private val TAG = "HeliumRewardedAd"
    /**
     * Holds the loaded ad between loadImp and displayImp; null means nothing is cached.
     */
    private var rewardedAd: ChartboostMediationFullscreenAd? = null

    override fun createAd(adEntity: AdEntity, template: AggregationTemplate) {
        aggregationAdMode =
            AggregationAdMode(
                adEntity.id,
                adEntity.helium_id,
                AdTypeEnum.getAdType(adEntity.type),
                template,
                adEntity.helium_interval
            )
        LogUtil.print("$TAG >> createAd")
    }

    /**
     * An ad counts as loaded only when one is cached and the base class's expiry check passes;
     * getCpm and displayImp both depend on this.
     */
    override fun isLoaded(): Boolean = rewardedAd != null && !isExpired()

    /**
     * Reports 0.0 when nothing is loaded, so a stale eCpm left from an earlier load is not
     * reported.
     */
    override fun getCpm(): Double = if (isLoaded()) aggregationAdMode.eCpm else 0.0

    override fun loadImp() {
        val loadRequest = ChartboostMediationAdLoadRequest(aggregationAdMode.unitId, Keywords())
        // loadFullscreenAd is a suspend function, so it runs inside a coroutine; this class is
        // passed as the listener for later show-time events.
        GlobalScope.launch {
            val result = HeliumSdk.loadFullscreenAd(
                ApplicationContext.getAppContext(),
                loadRequest,
                this@HeliumRewardedAd
            )

            // Handle the result of the ad load operation
            if (result.ad != null) {
                rewardedAd = result.ad

                if (null != rewardedAd) {
                    // The price is read from the winningBidInfo map as a String?; for example
                    // "1.25" becomes eCpm 1.25 through BigDecimal, while an empty or missing price
                    // gives 0.0.
                    val revenue = rewardedAd!!.winningBidInfo["price"]
                    if (!TextUtils.isEmpty(revenue as String?)) {
                        aggregationAdMode.eCpm = BigDecimal(revenue).toDouble()
                        LogUtil.print("$TAG >> onAdLoaded  revenue is  $revenue")
                    } else {
                        aggregationAdMode.eCpm = 0.0
                        LogUtil.print("$TAG >> onAdLoaded  revenue is null , so revenue $revenue")
                    }
                } else {
                    aggregationAdMode.eCpm = 0.0
                    LogUtil.print("$TAG >> onAdLoaded  interstitialAd is null revenue is 0.0")
                }

                // The success hook runs even when eCpm ended up as 0.0.
                onAdLoadedDoSomething()

            } else if (result.error != null) {
                LogUtil.print("$TAG >>  onAdLoadFailed id=${aggregationAdMode.unitId} code:  ${result.error?.code} message : ${result.error?.message}")
                onAdLoadedFailDoSomething(
                    "${result.error?.code}",
                    "${result.error?.message}"
                )
            }
        }
    }

    override fun displayImp(activity: Activity) {
        if (isLoaded()) {
            GlobalScope.launch {
                // show suspends until the display attempt finishes; rewardedAd is cleared right
                // after, whatever the outcome, so the same ad is never shown twice.
                val result = rewardedAd?.show(activity)
                rewardedAd = null

                // Handle the result of the ad display operation
                if (result?.error != null) {
                    LogUtil.print("$TAG >>  onDisplayFailed id=${aggregationAdMode.unitId}")
                    onAdDisplayFailedDoSomething(
                        "${result.error?.code}",
                        "${result.error?.message}"
                    )
                } else {
                    LogUtil.print("$TAG >> onAdDisplayed id=${aggregationAdMode.unitId}   ${result?.metrics}")
                    onAdDisplayDoSomething()
                }
            }
        } else {
            // Code "-1" marks a display request made without a cached, unexpired ad.
            onAdDisplayFailedDoSomething("-1", "Unable to display, no cache")
        }
    }

    // Implementation of ChartboostMediationFullscreenAdListener callbacks
    override fun onAdClicked(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> onAdClicked id=${aggregationAdMode.unitId}")
        onAdClickedDoSomething()
    }

    override fun onAdClosed(
        ad: ChartboostMediationFullscreenAd,
        error: ChartboostMediationAdException?
    ) {
        // The close error is not inspected; every close is reported as a normal close.
        LogUtil.print("$TAG >> onAdClosed id=${aggregationAdMode.unitId}")
        onAdClosedDoSomething()
    }

    override fun onAdExpired(ad: ChartboostMediationFullscreenAd) {
        // Expiry is only logged here; isLoaded covers it through isExpired.
        LogUtil.print("$TAG >> only log onAdExpired id=${aggregationAdMode.unitId}")
    }

    override fun onAdImpressionRecorded(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> only log onAdImpressionRecorded id=${aggregationAdMode.unitId}")
    }

    override fun onAdRewarded(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> only log onAdRewarded id=${aggregationAdMode.unitId}")
        // The reward item is filled from this unit's configuration rather than from the ad's own
        // reward data, with the template's string form as the platform.
        val adStrategyRewardItem = AdStrategyRewardItem()
        adStrategyRewardItem.forPosId = aggregationAdMode.adId
        adStrategyRewardItem.platform = aggregationAdMode.template.toString()
        adStrategyRewardItem.platformPosId = aggregationAdMode.unitId
        onUserRewardedDoSomething(adStrategyRewardItem)
    }
}
