/*
 * Adapts an FTADSDK ad to the platform base ad for one ad space, for use as a button ad. load asks
 * the SDK to cache an ad and registers this object as the listener. On success the SDK ad is kept,
 * and its image URL is copied onto the ad space before the base class is told the ad loaded. A
 * thrown call or an SDK load failure is reported as a platform internal error carrying a
 * code/message JSON. Display, click and close are reported from the platform side: the onPlatform
 * hooks forward to the base class and then notify the stored SDK ad, so they depend on onAdLoaded
 * having run first.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonButtonAd extends PlatformBaseAd implements FTAdListener {
    /**
     * SDK ad delivered by onAdLoaded; it is set only there and is used by the three onPlatform
     * hooks to report display, click and close back to the SDK.
     */
    private Ad ftad;

    public ArlingtonButtonAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    protected void display(Activity activity) {

    }

    @Override
    public boolean isValid() {
        // Always false; availability is signalled only through onPlatformAdLoaded from onAdLoaded.
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load() {
        try {
            // A PlatformBidAdSpace hands its bid payload to cacheAdWithPayload, and any other
            // space is requested by position id alone; both paths pass the fixed type string "2"
            // and this listener.
            if (ad instanceof PlatformBidAdSpace) {
                LogUtil.print("Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getPos_id(), "2",
                        ((PlatformBidAdSpace) ad).getBid_payload(),this);
            } else {
                LogUtil.print("非Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAd(ad.getPos_id(), "2", this);
            }
        }catch (Exception e){
            e.printStackTrace();
            // If building the JSON throws, jsonObject stays null and the failure is still
            // reported, with a null platform message.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code",-1).put("message",e.getMessage());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onPlatformAdClosed(String currentAdSpaceId, PlatformAdSpace platformAdSpace) {
        // The base class is notified first, then the SDK ad.
        super.onPlatformAdClosed(currentAdSpaceId, platformAdSpace);
        ftad.onClosed();
    }

    @Override
    public void onPlatformAdDisplayed(String currentAdSpaceId, PlatformAdSpace platformAdSpace) {
        super.onPlatformAdDisplayed(currentAdSpaceId, platformAdSpace);
        ftad.onDisplay();
    }

    @Override
    public void onPlatformAdClicked(String currentAdSpaceId, PlatformAdSpace platformAdSpace) {
        super.onPlatformAdClicked(currentAdSpaceId, platformAdSpace);
        ftad.onClick();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        ftad = ad;

        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        // The loaded ad's image URL becomes the space's button URL, so it is already set when
        // onPlatformAdLoaded fires.
        this.ad.setButtonUrl(ftad.getImg().getUrl());
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdLoadFailed(String publisherId, String reason) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");

        JSONObject extras = new JSONObject();
        try {
            // The code here is the string "-1", while the catch in load puts the integer -1.
            extras.put("code", "-1");
            extras.put("message", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
    }

    /**
     * The SDK's own display, click and close callbacks are left empty; these events flow the other
     * way, through the onPlatform overrides.
     */
    @Override
    public void onAdDisplayed(Ad ad) {

    }

    @Override
    public void onUserEarnedReward(Ad ad) {

    }

    @Override
    public void onAdDisplayFailed(Ad ad, String reason) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdClosed(Ad ad) {

    }
}
