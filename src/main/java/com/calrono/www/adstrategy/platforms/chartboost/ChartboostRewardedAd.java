/*
 * Adapts a Chartboost Rewarded ad to PlatformAdBase, and this object is the Rewarded instance's
 * callback. It follows the same flow as the interstitial adapter. load caches only once the
 * Chartboost SDK has started, otherwise it reports a load failure immediately. display shows only
 * a cached ad. Cache and show errors become failure notifications, while clicks and dismissals are
 * forwarded. The added onRewardEarned callback builds an AdStrategyRewardItem and passes it to the
 * base class.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ChartboostRewardedAd extends PlatformAdBase implements RewardedCallback {

    /**
     * Created by a field initializer after super(ad) returns, using the unit id from the entity. A
     * null entity would throw here while the object is being constructed.
     */
    protected Rewarded chartboostRewarded = new Rewarded(ad.getUnit_id(), this, null);

    public ChartboostRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when Chartboost has the ad cached and the base isDisplaying flag is clear.
        return chartboostRewarded!=null && chartboostRewarded.isCached()&&!isDisplaying  ;
    }

    @Override
    public void load() {

        if (Chartboost.isSdkStarted()) {
            chartboostRewarded.cache();
        } else {

            try{
                JSONObject err = new JSONObject();
                err.put("code", -1);
                err.put("message", "Charboost not start");

                // Called synchronously from load, so listeners can receive the failure before load
                // returns.
                onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, "load call : Charboost not start");

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void display(Activity activity) {
        // Only the cache state is checked here, not isDisplaying. A miss is reported as
        // NO_AD_VALID.
        if (chartboostRewarded != null && chartboostRewarded.isCached()) {
            chartboostRewarded.show();
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available");

        }
    }


    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {

    }

    @Override
    public void onAdShown(ShowEvent event, ShowError error) {

        if (error != null) {

            // The ShowError's code is passed as a string in thirdErrorCode. The JSON carries only
            // its text.
            String thirdErrorCode = error.getCode() + "";
            String thirdErrorMessageCallback = error.toString();

            JSONObject errJson = new JSONObject();

            try {
                errJson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errJson), thirdErrorCode, thirdErrorMessageCallback);

        } else {
            onPlatformAdDisplayed(currentAdSpaceId, this.ad);
        }



    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError e) {
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdDismiss(DismissEvent event) {
        onPlatformAdClosed(currentAdSpaceId, ad);
    }


    @Override
    public void onRewardEarned(RewardEvent event) {

       // The reward records the platform, the unit id and the strategy ad space id. The
       // RewardEvent's contents are not read.
       AdStrategyRewardItem reward = new AdStrategyRewardItem();
       reward.setPlatform(ad.getPlatform().toString());
       reward.setPlatformPosId(ad.getUnit_id());
       reward.setForPosId(currentAdSpaceId);
       onPlatformUserEarnedReward(currentAdSpaceId, this.ad, reward);
    }


    @Override
    public void onImpressionRecorded(ImpressionEvent event) {

    }


    @Override
    public void onAdLoaded( CacheEvent cacheEvent,  CacheError cacheError) {

        // A non-null CacheError is a failure. Its log and callback text use the same wording as
        // the interstitial adapter, so these entries do not say which ad type failed.
        if (cacheError != null) {
            LogUtil.print("ChartboostListener >> didFailToLoadInterstitial");

            try {
                JSONObject err = new JSONObject();
                err.put("code", -1);
                err.put("message", cacheError.toString());

                String thirdErrorMessageCallback = "didFailToLoadInterstitial call :" + cacheError.toString();
                onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, thirdErrorMessageCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else  {

            onPlatformAdLoaded(currentAdSpaceId, this.ad);
        }
    }

}
