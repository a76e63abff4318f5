/*
 * Loads an FTADSDK ad whose result is used here only for its image URL, which is copied onto the
 * shared PlatformAdEntity before success is reported. load sends a cache request, and the SDK
 * answers through onAdLoaded or onAdLoadFailed. Both callbacks route into the PlatformAdBase
 * callbacks with currentAdSpaceId. Display, click and close notifications go the other way: the
 * base-class notifications are passed on to the Ad object kept from onAdLoaded, so they depend on
 * a load having succeeded first.
 */
package com.calrono.www.adstrategy.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonButtonAd extends PlatformAdBase implements FTAdListener {

    /**
     * Set in onAdLoaded. The three forwarding overrides use it to report display, click and close
     * back to the SDK.
     */
    private Ad ftad;

    public ArlingtonButtonAd(PlatformAdEntity adData) {
        super(adData);
    }

    @Override
    public void load() {
        try {
            // Bidding ads send their stored payload with the request, and other ads are requested
            // by unit id alone. Both branches pass the same string "2" and register this object as
            // the listener.
            if (ad.isBiddingAd()) {
                LogUtil.print("Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getUnit_id(), "2", ad.getPayload(), this);
            } else {
                LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAd(ad.getUnit_id(), "2", this);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Stays null if building the JSON throws, and is still handed to setPlatformMessage in
            // that case.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String errorMessage = "load call :" + e.getMessage();
            // A synchronous exception from the SDK call becomes a load failure, just as an
            // SDK-reported failure does in onAdLoadFailed.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
        }
    }

    @Override
    protected void display(Activity activity) {

    }

    @Override
    public void onPlatformAdClosed(String adSpaceId, PlatformAdEntity ad) {
        // The base-class bookkeeping runs before the SDK's own Ad object is told about the close.
        super.onPlatformAdClosed(adSpaceId, ad);
        ftad.onClosed();
    }

    @Override
    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity ad) {
        super.onPlatformAdDisplayed(adSpaceId, ad);
        ftad.onDisplay();
    }

    @Override
    public void onPlatformAdClicked(String adSpaceId, PlatformAdEntity ad) {
        super.onPlatformAdClicked(adSpaceId, ad);
        ftad.onClick();
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void onAdLoaded(Ad ftad) {
        this.ftad = ftad;
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");

        // The button URL is set before onPlatformAdLoaded fires, so whatever reacts to the loaded
        // event can already read it from the entity.
        ad.setButtonUrl(this.ftad.getImg().getUrl());

        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUserEarnedReward(Ad ftad) {

    }

    @Override
    public void onAdLoadFailed(String s, String s1) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "-1");
            jsonObject.put("message", s1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String errorMessage = "onAdLoadFailed call :" + s1;
        // s1 supplies the message both inside the JSON and in the text passed to the failure
        // callback.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
    }

    @Override
    public void onAdDisplayed(Ad ftad) {

    }

    @Override
    public void onAdDisplayFailed(Ad ftad, String s) {

    }

    @Override
    public void onAdClicked(Ad ftad) {

    }

    @Override
    public void onAdClosed(Ad ftad) {

    }
}
