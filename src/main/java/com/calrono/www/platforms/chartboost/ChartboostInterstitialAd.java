/*
 * Wraps a Chartboost Interstitial bound to the space's pos id and translates its callbacks into
 * PlatformBaseAd events. The Interstitial is built once in the constructor with this object as its
 * callback, so each cache and show on it reports back here. load caches only after the Chartboost
 * SDK has started and otherwise fails at once. In onAdLoaded and onAdShown, the error argument
 * decides between the success hook and the failure hook.
 */
package com.calrono.www.platforms.chartboost;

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
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ChartboostInterstitialAd extends PlatformBaseAd implements InterstitialCallback {

    protected Interstitial chartboostInterstitial = null;

    public ChartboostInterstitialAd(PlatformAdSpace ad) {
        super(ad);
        // The pos id is read here, so a null ad space throws at construction.
        this.chartboostInterstitial = new Interstitial(ad.getPos_id(), this, null);
    }


    @Override
    public boolean isLoaded() {
        return this.chartboostInterstitial != null && this.chartboostInterstitial.isCached() && !this.isDisplaying;
    }

    @Override
    public boolean isValid() {
        // Valid means cached and not on screen, the same test as isLoaded.
        return this.isLoaded();
    }

    @Override
    public void load() {
        boolean started = Chartboost.isSdkStarted();
        if(started)
        {
            // Caching is asynchronous; the result arrives in onAdLoaded.
            chartboostInterstitial.cache();
        }
        else
        {
            JSONObject error = null;
            try {
                error = new JSONObject();
                error.put("code",-1);
                error.put("message","Charboost not start");
                // The failure hook is called inside the try, after the two puts, so it is only
                // reached if building the JSON succeeds.
                this.onPlatformAdFailedToLoad(this.currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void display(Activity activity) {
        if(this.chartboostInterstitial == null || !this.chartboostInterstitial.isCached()){
            // This checks only the cache, not isDisplaying. A missing or uncached ad is reported
            // as NO_AD_VALID, with no platform message.
            this.onPlatformAdFailedToDisplay(this.currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
            return;
        }
        this.chartboostInterstitial.show();
    }

    @Override
    public void onImpressionRecorded(ImpressionEvent event){}

    @Override
    public void onAdClicked(ClickEvent event, ClickError error) {
        // The ClickError is not inspected, so a click is forwarded even when it carries an error.
        this.onPlatformAdClicked(this.currentAdSpaceId, ad);
    }

    @Override
    public void onAdLoaded(CacheEvent event, CacheError error) {
        // A non-null CacheError means caching failed; its toString becomes the message, with code
        // -1.
        if(error != null)
        {
            LogUtil.print("ChartboostListener >> didFailToLoadInterstitial");
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("code",-1);
                object.put("message",error.toString());
                this.onPlatformAdFailedToLoad(this.currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
        {
            this.onPlatformAdLoaded(this.currentAdSpaceId, ad);
        }
    }

    @Override
    public void onAdRequestedToShow(ShowEvent event) {}

    @Override
    public void onAdShown(ShowEvent event, ShowError error) {
        if(error != null)
        {
            // This display-failure JSON has only a message key and no code.
            JSONObject object = new JSONObject();
            try {
                object.put("message",error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.onPlatformAdFailedToDisplay(this.currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
        }
        else
        {
            this.onPlatformAdDisplayed(this.currentAdSpaceId, ad);
        }
    }

    @Override
    public void onAdDismiss(DismissEvent event) {
        // Dismissal is reported as a close.
        this.onPlatformAdClosed(this.currentAdSpaceId, ad);
    }

}
