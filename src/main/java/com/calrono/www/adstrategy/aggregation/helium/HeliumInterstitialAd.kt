/*
 * Wraps a Chartboost Mediation (Helium) fullscreen ad as an interstitial slot in the aggregation
 * layer. createAd builds the AggregationAdMode that holds the unit id, type and interval, and
 * loadImp, displayImp and the callbacks all read it. loadImp requests an ad on a GlobalScope
 * coroutine, keeps it in interstitialAd and records its winning bid price as eCpm before reporting
 * through the base class hooks. displayImp takes the held ad, clears the field and shows the ad on
 * another coroutine, then reports success or failure from the show result. SDK listener callbacks
 * pass clicks and closes to the base hooks and only log the rest.
 */
package com.calrono.www.adstrategy.aggregation.helium

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.ChartboostMediationAdLoadRequest
import com.chartboost.heliumsdk.ad.ChartboostMediationAdShowResult
import com.chartboost.heliumsdk.ad.ChartboostMediationFullscreenAd
import com.chartboost.heliumsdk.ad.ChartboostMediationFullscreenAdListener
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.domain.Keywords
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd
import com.calrono.www.adstrategy.aggregation.AggregationTemplate
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode
import com.calrono.www.adstrategy.constant.AdTypeEnum
import com.calrono.www.context.ApplicationContext
import com.calrono.www.utils.LogUtil

import java.math.BigDecimal

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as its own fullscreen listener, so the instance passed to loadFullscreenAd receives the
 * click, close and other callbacks for each ad it loads.
 */
class HeliumInterstitialAd : AggregationBaseAd(), ChartboostMediationFullscreenAdListener {

    private val TAG = "HeliumInterstitialAd"
    /**
     * Set between a successful load and the start of a show, and null otherwise. It is written
     * from coroutines in loadImp and displayImp and read by isLoaded and getCpm.
     */
    private var interstitialAd: ChartboostMediationFullscreenAd? = null

    override fun createAd(
        adEntity: AdEntity,
        template: AggregationTemplate
    ) {
        // unitId takes helium_id and may be null here, but loadImp asserts it with !!, so a null
        // helium_id throws once a load is attempted.
        aggregationAdMode = AggregationAdMode(
            id = adEntity.id,
            unitId = adEntity.helium_id,
            type = AdTypeEnum.getAdType(adEntity.type),
            aggregation = template,
            time = adEntity.helium_interval
        )
        LogUtil.print("$TAG >> createAd")
    }

    /**
     * Ready only while an ad is held and not expired. displayImp clears the held ad when a show starts, so
     * one load serves at most one show.
     */
    override fun isLoaded(): Boolean = interstitialAd != null && !isExpired()

    override fun loadImp() {
        val mRequest =  ChartboostMediationAdLoadRequest(
            aggregationAdMode.unitId!!,
            Keywords()
        )
        // The load is a suspending SDK call, so it runs on GlobalScope. loadImp returns before the
        // result is known, and the outcome reaches the base class only through the hooks below.
        GlobalScope.launch {
            val result = HeliumSdk.loadFullscreenAd(
                ApplicationContext.getAppContext() as Context,
                mRequest,
                this@HeliumInterstitialAd
            )
            // A result with an ad counts as loaded even without a price. A result with neither an
            // ad nor an error calls no hook.
            if (result.ad != null) {
                interstitialAd = result.ad
                if (interstitialAd != null) {
                    // The winning bid's "price" entry is parsed through BigDecimal, so "1.25"
                    // gives an eCpm of 1.25. An empty or missing price gives 0.0.
                    val revenue: String? = interstitialAd!!.winningBidInfo["price"] as String?
                    if (!TextUtils.isEmpty(revenue)) {
                        aggregationAdMode.eCpm = BigDecimal(revenue!!).toDouble()
                        LogUtil.print("$TAG >> onAdLoaded  revenue is  $revenue")
                    } else {
                        aggregationAdMode.eCpm = 0.0
                        LogUtil.print("$TAG >> onAdLoaded  revenue is null , so revenue $revenue")
                    }
                } else {
                    aggregationAdMode.eCpm = 0.0
                    LogUtil.print("$TAG >> onAdLoaded  interstitialAd is null revenue is 0.0")
                }
                onAdLoadedDoSomething()
            } else if (result.error != null) {
                LogUtil.print(TAG + " >>  onAdLoadFailed id=" + aggregationAdMode.unitId + " code:  "
                        + result.error?.code + " message : " + result.error?.message
                )
                // Code and message are turned into strings, so a null field becomes the text
                // "null" and not an empty string.
                val s1 = result.error?.code.toString() + ""
                val s2 = result.error?.message.toString() + ""
                onAdLoadedFailDoSomething(s1, s2)
            }
        }
    }

    /**
     * With no ad ready, this fails at once with code "-1". Otherwise the show runs on a coroutine
     * and its result arrives later.
     */
    override fun displayImp(activity: Activity) {
        if(isLoaded()){
            val ad = interstitialAd
            // Cleared before show starts, whatever the outcome, so isLoaded and getCpm
            // report not ready until the next load.
            interstitialAd = null
            GlobalScope.launch {
                // show suspends until the SDK returns a result. A result carrying an error counts
                // as a failed display, and any other result, a null one included, counts as
                // displayed.
                val result: ChartboostMediationAdShowResult? = ad?.show(activity)
                val closeError: ChartboostMediationError? = result?.error
                if (closeError != null) {
                    LogUtil.print("$TAG >>  onAdLoadFailed id=" + aggregationAdMode.unitId)
                    val s1 = closeError.code.toString() + ""
                    val s2 = closeError.message.toString() + ""
                    onAdDisplayFailedDoSomething(s1, s2)
                } else {
                    LogUtil.print("$TAG >> onAdDisplayed id=" + aggregationAdMode.unitId + "   " + result?.metrics)
                    onAdDisplayDoSomething()
                }
            }
        }else{
            onAdDisplayFailedDoSomething("-1","Unable to display, no cache")
        }
    }

    override fun onAdClicked(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> onAdClicked id=" + aggregationAdMode.unitId)
        onAdClickedDoSomething()
    }

    /**
     * Reports a close whether or not error is set.
     */
    override fun onAdClosed(ad: ChartboostMediationFullscreenAd, error: ChartboostMediationAdException?) {
        LogUtil.print("$TAG >> onAdClosed id=" + aggregationAdMode.unitId)
        onAdClosedDoSomething()
    }

    /**
     * Expiry is only logged here; readiness follows isExpired through isLoaded instead.
     */
    override fun onAdExpired(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> only log onAdExpired id=" + aggregationAdMode.unitId)
    }

    override fun onAdImpressionRecorded(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> only log onAdImpressionRecorded id=" + aggregationAdMode.unitId)
    }

    override fun onAdRewarded(ad: ChartboostMediationFullscreenAd) {
        LogUtil.print("$TAG >> only log onAdRewarded id=" + aggregationAdMode.unitId)
    }

    /**
     * Returns the stored eCpm only while an ad is ready. After a show starts, or once the ad
     * expires, it returns 0.0 even though eCpm still holds the last price.
     */
    override fun getCpm(): Double {
        if (isLoaded()){
            return aggregationAdMode.eCpm
        }
        return 0.0
    }

}
