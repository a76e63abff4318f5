/*
 * Adapts a Chartboost Interstitial to PlatformAdBase, and this object is also the Interstitial's
 * callback. load caches only when the Chartboost SDK reports it has started; otherwise it reports
 * a load failure at once. Chartboost's callbacks become the base notifications. A non-null
 * CacheError or ShowError turns onAdLoaded or onAdShown into a failure, clicks and dismissals are
 * forwarded, and the impression and requested-to-show events do nothing.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ChartboostInterstitialAd extends PlatformAdBase implements InterstitialCallback {

    /**
     * Field initializers run after super(ad) returns, so this reads the ad value the base
     * constructor left. The entity must be non-null, because getUnit_id is called here during
     * construction.
     */
    protected Interstitial chartboostInterstitial = new Interstitial(ad.getUnit_id(), this, null);


    public ChartboostInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        return chartboostInterstitial != null && chartboostInterstitial.isCached() && !isDisplaying;
    }

    @Override
    public void load() {

        if (Chartboost.isSdkStarted()) {
            chartboostInterstitial.cache();
        } else {

            try{

                // When the SDK is not started, the error is reported synchronously from inside
                // load, not through a callback.
                JSONObject err = new JSONObject();
                err.put("code", -1);
                err.put("message", "Charboost not start");

                onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, "load call :Charboost not start");

            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    @Override
    public void display(Activity activity) {

        // Unlike isLoaded, this check ignores isDisplaying. An uncached ad is reported as
        // NO_AD_VALID rather than as an internal error.
        if (chartboostInterstitial != null && chartboostInterstitial.isCached()) {
            chartboostInterstitial.show();
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available");

        }
    }


    // == InterstitialCallback ====================


    @Override
    public void onImpressionRecorded(ImpressionEvent event) {

    }

    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {

    }

    @Override
    public void onAdShown(ShowEvent event, ShowError error) {

        if (error != null) {

            // Chartboost's numeric error code travels separately as thirdErrorCode. The JSON
            // payload holds only the message, with no code field.
            String thirdErrorCode = error.getCode() + "";
            String thirdErrorMessageCallback = error.toString();
            JSONObject errJson = new JSONObject();

            try {
                errJson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errJson), thirdErrorCode, thirdErrorMessageCallback);

        } else {
            onPlatformAdDisplayed(currentAdSpaceId, this.ad);
        }
    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError e) {
        // The click is forwarded whatever the ClickError holds.
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdDismiss(DismissEvent event) {
        onPlatformAdClosed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {

        // A non-null CacheError means the cache request failed. A null one is the only case
        // reported as loaded.
        if (cacheError != null) {
            //error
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


        } else {
            // success
            onPlatformAdLoaded(currentAdSpaceId, this.ad);
        }
    }


}
