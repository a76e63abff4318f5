/*
 * Wraps one AppLovin MAX interstitial unit so the shared aggregation base can load it, show it and
 * price it by eCPM. createAd must run first. It builds the AggregationAdMode from the AdEntity and
 * creates the lateinit MaxInterstitialAd with this object as its listener. SDK callbacks then
 * record the price and pass each event to the base class's DoSomething hooks. isLoaded, displayImp
 * and getCpm all depend on the SDK's ready flag together with isExpired().
 */
package com.calrono.www.adstrategy.aggregation.max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd
import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode
import com.calrono.www.adstrategy.constant.AdTypeEnum
import com.calrono.www.context.ApplicationContext
import com.calrono.www.utils.LogUtil

/**
 * applovin聚合插屏
 *
 */
internal class ApplovinMaxInterstitialAd : AggregationBaseAd(), MaxAdListener {
    // Interstitial Ad Instance
    private lateinit var interstitialAd:MaxInterstitialAd

    public override fun createAd(adEntity: AdEntity, template: AggregationTemplate) {
        aggregationAdMode = AggregationAdMode(
            adEntity.id, adEntity.max_id, AdTypeEnum.getAdType(adEntity.type), template,
            adEntity.max_cache_check_interval
        )

        // Add a listener to the interstitial
        interstitialAd = MaxInterstitialAd(aggregationAdMode.unitId, ApplicationContext.getActivity())
        interstitialAd.setListener(this)
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        // Scales per-impression revenue to a per-thousand price: a revenue of 0.0025 gives an eCpm
        // of 2.5.
        aggregationAdMode.eCpm = maxAd.revenue * 1000
        onAdLoadedDoSomething()
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdLoaded id=" + aggregationAdMode.unitId + "  CMP: " + aggregationAdMode.eCpm)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdDisplayed id=" + aggregationAdMode.unitId)
        onAdDisplayDoSomething()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdHidden id=" + aggregationAdMode.unitId)
        onAdClosedDoSomething()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdClicked id=" + aggregationAdMode.unitId)

        onAdClickedDoSomething()
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdLoadFailed id=" + aggregationAdMode.unitId)
        // A null error turns into the string "null" for both code and message, because toString()
        // is called on the nullable result.
        onAdLoadedFailDoSomething(error?.code.toString(), error?.message.toString())
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        LogUtil.print("ApplovinMaxInterstitialAd >> onAdDisplayFailed id=" + aggregationAdMode.unitId)
        onAdDisplayFailedDoSomething(error?.code.toString(), error?.message.toString())
    }

    override fun isLoaded(): Boolean {
        return interstitialAd.isReady && !isExpired()
    }

    override fun loadImp() {
        interstitialAd.loadAd()
    }

    override fun displayImp() {
        // Checking readiness again here sends a stale or unready ad to the display-failed hook
        // with code -1 instead of calling showAd().
        if (isLoaded())
            interstitialAd.showAd()
        else
            onAdDisplayFailedDoSomething("-1", "Unable to display, no cache")
    }

    override fun getCpm(): Double {
        // Reports 0.0 for an unready or expired ad, so an old price is never reported for an ad
        // that cannot be shown.
        return if (isLoaded()) aggregationAdMode.eCpm else 0.0
    }
}
