/*
 * Adapts an FTADSDK native ad to the platform base ad. load asks the SDK to cache an ad with this
 * object as listener. onAdLoaded keeps the SDK ad, rejects a result with no native content as a
 * load failure, and otherwise copies icon, id, title, images and videos into an AdNativeEntity on
 * the ad space before reporting it loaded. Rendering happens elsewhere; display, click and close
 * are fed back through the onPlatform hooks, which call the base class and then the stored SDK ad,
 * so they depend on onAdLoaded having run first.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdNativeEntity;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonNativeAd extends PlatformBaseAd implements FTAdListener {
    /**
     * SDK ad from onAdLoaded; it is stored even when it carries no native content.
     */
    private Ad ftad;

    public ArlingtonNativeAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    protected void display(Activity activity) {

    }

    @Override
    public boolean isValid() {
        // Always false; readiness is signalled only through onPlatformAdLoaded.
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load() {
        try {
            // A bid space passes its payload, and other spaces are requested by position id alone;
            // both use the type string "5".
            if (ad instanceof PlatformBidAdSpace) {
                LogUtil.print("Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getPos_id(), "5",
                        ((PlatformBidAdSpace) ad).getBid_payload(),this);
            } else {
                LogUtil.print("非Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAd(ad.getPos_id(), "5", this);
            }
        }catch (Exception e){
            e.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code",-1).put("message",e.getMessage());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            // A thrown request is reported as a load failure; if building the JSON throws, the
            // message is null.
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

        // An SDK success without native content becomes a load failure with the message "No FTAD
        // Native Ad." and returns before any entity is built.
        if (ad.getNativead() == null) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");

            JSONObject extras = new JSONObject();
            try {
                // "-" + 1 yields the string "-1".
                extras.put("code", "-" + 1);
                extras.put("message","No FTAD Native Ad.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
            return;
        }

        // The SDK fields are copied one by one into the platform entity; this.ad is the platform
        // space, because the parameter ad shadows the field.
        AdNativeEntity nativeAd = new AdNativeEntity();

        nativeAd.setIcon(ad.getNativead().getIcon());
        nativeAd.setId(ad.getNativead().getId());
        nativeAd.setTitle(ad.getNativead().getTitle());
        nativeAd.setImgs(ad.getNativead().getImgs());
        nativeAd.setVideos(ad.getNativead().getVideos());
        this.ad.setNativeAd(nativeAd);
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdLoadFailed(String publisherId, String reason) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");

        JSONObject extras = new JSONObject();
        try {
            extras.put("code", "-"+1);
            extras.put("message", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SDK load failures carry the string code "-1" and the SDK's reason.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
    }

    /**
     * SDK display, click and close callbacks are empty; these events flow through the onPlatform
     * overrides instead.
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
