/*
 * Wraps a Chartboost Rewarded ad for the space's pos id and maps its callbacks onto PlatformBaseAd
 * hooks, including a reward hook. The Rewarded object is created once in the constructor with this
 * object as its callback, so cache, show, click, dismiss and reward events all come back here.
 * load caches only once the Chartboost SDK has started, and display shows only a cached ad.
 * onAdLoaded and onAdShown each choose success or failure by whether their error argument is null.
 */
package com.calrono.www.platforms.chartboost;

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
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ChartboostRewardedAd extends PlatformBaseAd implements RewardedCallback {

    protected Rewarded chartboostRewarded = null;

    public ChartboostRewardedAd(PlatformAdSpace ad) {
        super(ad);
        // The pos id is read here, so a null ad space throws at construction.
        chartboostRewarded = new Rewarded(ad.getPos_id(), this, null);
    }

    @Override
    public boolean isLoaded() {
        return this.chartboostRewarded != null && this.chartboostRewarded.isCached() && !this.isDisplaying;
    }

    @Override
    public boolean isValid() {
        // Valid means cached and not on screen, exactly as isLoaded.
        return this.isLoaded();
    }

    @Override
    public void load() {
        boolean started = Chartboost.isSdkStarted();
        if(started)
        {
            // Caching is asynchronous; the result arrives in onAdLoaded.
            chartboostRewarded.cache();
        }
        else
        {
            JSONObject error = null;
            try {
                error = new JSONObject();
                error.put("code",-1);
                error.put("message","Charboost not start");
                // The failure hook sits inside the try after the puts, so it is only reached if
                // the JSON is built.
                this.onPlatformAdFailedToLoad(this.currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // An uncached ad is reported as NO_AD_VALID. An exception from show is only printed by
            // the catch below, so neither a displayed nor a failed hook fires for it.
            if(this.chartboostRewarded == null || !this.chartboostRewarded.isCached()){
                this.onPlatformAdFailedToDisplay(this.currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
                return;
            }
            this.chartboostRewarded.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImpressionRecorded(ImpressionEvent event){}

    @Override
    public void onAdClicked(ClickEvent event, ClickError error) {
        // The ClickError is not inspected; every click is forwarded.
        this.onPlatformAdClicked(this.currentAdSpaceId, ad);
    }

    @Override
    public void onAdLoaded(CacheEvent event, CacheError error) {
        // A non-null CacheError turns into a load failure with code -1 and the error's toString as
        // the message.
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
    public void onAdRequestedToShow(ShowEvent event) {

    }

    @Override
    public void onAdShown(ShowEvent event, ShowError error) {
        if(error != null)
        {
            // This display-failure JSON carries only a message key and no code.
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
        // Dismissal is reported as a close. The reward is reported separately through
        // onRewardEarned.
        this.onPlatformAdClosed(this.currentAdSpaceId, ad);
    }

    @Override
    public void onRewardEarned(RewardEvent event) {
        // The reward item carries platform, platform pos id and currentAdSpaceId. The
        // RewardEvent's contents are not read.
        ForRewardItem item = new ForRewardItem();
        item.setPlatform(ad.getPlatform().toString());
        item.setPlatformPosId(ad.getPos_id());
        item.setForPosId(this.currentAdSpaceId);
        this.onPlatformUserEarnedReward(this.currentAdSpaceId, ad, item);
    }
}
