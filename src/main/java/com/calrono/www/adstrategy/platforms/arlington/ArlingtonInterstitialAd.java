/*
 * Connects an FTADSDK full-screen ad unit to PlatformAdBase by translating between the SDK's
 * FTAdListener callbacks and the base class's platform callbacks. load first pushes close, reward
 * and cache timings for the unit, then asks the SDK to cache it; the SDK answers through
 * onAdLoaded or onAdLoadFailed. display checks the SDK cache and calls showAd. The displayed,
 * clicked, closed and display-failed callbacks that follow are each forwarded with
 * currentAdSpaceId and the ad entity. Readiness is read from the SDK cache each time rather than
 * stored here, and is combined with the base class's isDisplaying flag.
 */
package com.calrono.www.adstrategy.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonInterstitialAd extends PlatformAdBase implements FTAdListener {

    public ArlingtonInterstitialAd(PlatformAdEntity adData) {
        super(adData);
    }

    @Override
    public boolean isLoaded() {
        // A null ad has no unit id to query, so it counts as not loaded.
        if (ad == null) {
            return false;
        }
        // Being cached in the SDK is not enough: an ad that is currently showing counts as not
        // loaded until isDisplaying is cleared.
        return FTADSDK.getApi().isCached(ad.getUnit_id()) && !isDisplaying;
    }

    @Override
    public void load() {
        // Returns without any callback, so a null ad produces neither success nor failure.
        if (ad == null) return;
        try {
            // Timing settings come from the ad space. If no space is found for currentAdSpaceId,
            // none is set, including the cache time that comes from the ad itself.
            AdStrategySpace adSpaceById = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
            if (null != adSpaceById) {
                // These setters run before the cache request, so the unit's timings are in place
                // when loading starts.
                FTADSDK.getApi().setAdCloseTime(ad.getUnit_id(), adSpaceById.getClose_time());
                FTADSDK.getApi().setAdRewardTime(ad.getUnit_id(), adSpaceById.getReward_time());
                FTADSDK.getApi().setAdCacheTime(ad.getUnit_id(), ad.getCache_time_mil());
            }
            if (ad.isBiddingAd()) {
                LogUtil.print("Bid 广告：" + ad.getUnit_id());
                // The same string "0" is passed to showAd in display for this unit.
                FTADSDK.getApi().cacheAdWithPayload(ad.getUnit_id(), "0", ad.getPayload(), this);
            } else {
                LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAd(ad.getUnit_id(), "0", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Stays null if building the JSON throws, and is still passed on.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String errorMessage = "load call :" + e.getMessage();
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
        }
    }

    @Override
    public void display(Activity activity) {
        if (ad == null) return;
        // Only the SDK cache is checked here, not isDisplaying, unlike isLoaded.
        if (!FTADSDK.getApi().isCached(ad.getUnit_id())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", "ad is not loaded");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The return keeps showAd from being called for an ad that is not cached.
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, "display call: ad is not loaded");
            return;
        }
        try {
            // Exceptions thrown synchronously by showAd become display failures here. Failures the
            // SDK reports later arrive through onAdDisplayFailed instead.
            FTADSDK.getApi().showAd(ad.getUnit_id(), "0");
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String errorMessage = "display call: " + e.getMessage();
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
        }
    }

    @Override
    public void onAdLoaded(Ad ftad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onAdLoadFailed(String unitId, String errorMsg) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed>>\n" + errorMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            // SDK-reported load failures carry the string "-102", while exceptions caught in load
            // carry the integer -1.
            jsonObject.put("code", "-102");
            jsonObject.put("message", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String errorMessage = "onAdLoadFailed call :" + errorMsg;
        // Both errorMsg copies end up in the failure: one inside the JSON, one in the readable
        // text.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
    }

    @Override
    public void onAdDisplayed(Ad ftad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayed");
        // The base class is notified with the stored entity; the SDK's Ad argument is not used by
        // these forwarding callbacks.
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClicked(Ad ftad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClosed(Ad ftad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdDisplayFailed(Ad ftad, String errorMsg) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayFailed");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("code", -1).put("message", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String errorMessage = "onAdDisplayFailed call: " + errorMsg;
        // Uses the same -1 JSON shape as the display-path exceptions, so both kinds of display
        // failure look alike to the base class.
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
    }

    @Override
    public void onUserEarnedReward(Ad ftad) {

    }
}
