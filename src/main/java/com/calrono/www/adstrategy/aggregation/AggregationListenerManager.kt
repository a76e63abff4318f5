/*
 * Relays ad lifecycle events to two outlets: a "PLATFORM_AD_ACTION" broadcast sent through the
 * current activity, and an optional Unity listener that gets a string form of the ad. Load success
 * and load failure only broadcast. Display, click and reward only notify the listener. Display
 * failure and close do both.
 */
package com.calrono.www.adstrategy.aggregation

import android.content.Intent
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem
import com.calrono.www.context.ApplicationContext
import com.calrono.www.unity.ForError
import com.calrono.www.unity.ForUnityAd
import com.calrono.www.unity.UnityForListener

object AggregationListenerManager {
    /**
     * While this is null, every listener notification is skipped and only the broadcasts still go
     * out.
     */
    var unityForListener: UnityForListener? = null

    /**
     * Each field comes from the ad's mode through safe calls, so a null ad or mode leaves the ids
     * null, and the ad type becomes the text "null". The bid is always empty and the error
     * defaults to an empty code and message.
     */
    private fun getForUnityAd(
        aggregationAd: AggregationBaseAd?,
        errorCode: String = "",
        errorMsg: String = ""
    ): ForUnityAd {
        val ad = ForUnityAd()
        ad.setPositionId(aggregationAd?.aggregationAdMode?.adId)
        ad.setAdType(aggregationAd?.aggregationAdMode?.adType.toString())
        ad.setPlatformId(aggregationAd?.aggregationAdMode?.unitId)
        ad.setPlatformDesc(aggregationAd?.aggregationAdMode?.template?.mName)
        ad.setBid("")
        ad.setError(ForError(errorCode,errorMsg))
        return ad
    }

    private fun sendPlatformAction() {
        val intent = Intent("PLATFORM_AD_ACTION")
        ApplicationContext.getActivity().sendBroadcast(intent)
    }

    fun onAdLoaded(aggregationAd: AggregationBaseAd?) {
        sendPlatformAction()
    }

    fun onAdFailedToLoad(
        aggregationAd: AggregationBaseAd?,
        errorCode: String = "",
        errorMsg: String = ""
    ) {
        sendPlatformAction()
    }

    fun onAdDisplayed(aggregationAd: AggregationBaseAd?) {
        unityForListener?.onAdDisplayed(getForUnityAd(aggregationAd).toString())
    }

    fun onAdFailedToDisplay(
        aggregationAd: AggregationBaseAd?,
        errorCode: String = "",
        errorMsg: String = ""
    ) {
        sendPlatformAction()
        unityForListener?.onAdFailedToDisplay(
            getForUnityAd(
                aggregationAd,
                errorCode,
                errorMsg
            ).toString()
        )
    }

    fun onAdClicked(aggregationAd: AggregationBaseAd?) {
        unityForListener?.onAdClicked(getForUnityAd(aggregationAd).toString())
    }

    fun onAdClosed(aggregationAd: AggregationBaseAd?) {
        sendPlatformAction()
        unityForListener?.onAdClosed(getForUnityAd(aggregationAd).toString())
    }

    fun onUserEarnedReward(rewardItem: AdStrategyRewardItem) {
        // Rewards pass the reward item's own string rather than a ForUnityAd.
        unityForListener?.onUserEarnedReward(rewardItem.toString())
    }
}
