/*
 * Adapts a rewarded ad position served through FTADSDK to the PlatformBaseAd lifecycle, keyed
 * throughout by the wrapped space's pos id and the type string "4". load pushes close, reward and
 * cache times for that pos id into the SDK, then asks it to cache the ad, adding a bid payload
 * when the space is a PlatformBidAdSpace. The SDK answers through the FTAdListener methods, each
 * of which forwards to the matching onPlatform hook with currentAdSpaceId and the wrapped space.
 * display shows only what the SDK reports as cached for the pos id.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arlington 激励视频广告对象
 */
public class ArlingtonRewardedAd extends PlatformBaseAd implements FTAdListener {

    public ArlingtonRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isValid() {
        // Validity is not checked here, so readiness must be read from isLoaded.
        return true;
    }

    @Override
    public boolean isLoaded() {
        if (ad == null) return false;
        // Ready means the SDK holds a cached ad for this pos id and the isDisplaying flag is
        // clear, so an ad already on screen is not reported as loaded again.
        return FTADSDK.getApi().isCached(ad.getPos_id()) && !this.isDisplaying;
    }

    @Override
    public void load() {
        if (ad == null) return;
        try {
            // Timing settings come from the ad space registered under currentAdSpaceId. If there
            // is none, the SDK's close, reward and cache times are left as they are.
            AdSpace addata = ForAdPool.getInstance().getAdSpaceById(this.currentAdSpaceId);
            if(addata != null) {
                // An empty close_time becomes 0, and "5" becomes 5. A non-numeric value makes
                // parseInt throw, which the catch below reports as a load failure before any cache
                // request is made.
                FTADSDK.getApi().setAdCloseTime(ad.getPos_id(), TextUtils.isEmpty(addata.getClose_time()) ? 0 : Integer.parseInt(addata.getClose_time()));
                FTADSDK.getApi().setAdRewardTime(ad.getPos_id(), TextUtils.isEmpty(addata.getReward_time()) ? 0 : Integer.parseInt(addata.getReward_time()));
                // The cache time comes from the platform ad space itself, not from the AdSpace.
                FTADSDK.getApi().setAdCacheTime(ad.getPos_id(), ad.getCache_time());
            }
            // Both branches register this object as the listener, so the outcome arrives later in
            // onAdLoaded or onAdLoadFailed.
            if(ad instanceof PlatformBidAdSpace)
            {
                LogUtil.print("Bid 广告：" + ad.getPos_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getPos_id(), "4", ((PlatformBidAdSpace) ad).getBid_payload(), this);
            }
            else
            {
                LogUtil.print("非Bid 广告：" + ad.getPos_id());
                FTADSDK.getApi().cacheAd(ad.getPos_id(), "4", this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If building the JSON throws, error stays null and the failure is still reported with
            // it.
            JSONObject error = null;
            try {
                error = new JSONObject().put("code",-1).put("message",e.getMessage());
            } catch (JSONException j) {
                j.printStackTrace();
            }
            // Exceptions thrown while configuring or requesting the ad are reported at once as
            // PLATFORM_INTERNAL_ERROR, with code -1 and the exception message.
            this.onPlatformAdFailedToLoad(this.currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
        }
    }

    @Override
    public void display(Activity activity) {
        if (ad == null) return;
        // The SDK cache is checked directly here, not through isLoaded, so isDisplaying does not
        // block a show.
        boolean cached = FTADSDK.getApi().isCached(ad.getPos_id());
        JSONObject error = null;
        if(!cached)
        {
            try {
                error = new JSONObject().put("code",-1).put("message","ad is not loaded");
            } catch (JSONException e){
                e.printStackTrace();
            }
            this.onPlatformAdFailedToDisplay(this.currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
        }
        else{
            try {
                // Success is not reported here; it arrives through onAdDisplayed. Only a thrown
                // exception becomes a display failure on this path.
                FTADSDK.getApi().showAd(ad.getPos_id(), "4");
            }
            catch (Exception e){
                e.printStackTrace();
                try{
                    error = new JSONObject().put("code",-1).put("message",e.getMessage());
                } catch (JSONException j){
                    j.printStackTrace();
                }
                this.onPlatformAdFailedToDisplay(this.currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
            }
        }
    }

    public void onAdLoaded(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        // The Ad parameter shadows the field, so this.ad is used to forward the wrapped space.
        this.onPlatformAdLoaded(this.currentAdSpaceId, this.ad);
    }

    public void onAdLoadFailed(String pos_id, String error) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed>>\n" + error);
        JSONObject errorcode = new JSONObject();
        try {
            // This path stores the code as the string "-102", while the other failure paths store
            // the integer -1.
            errorcode.put("code","-102");
            errorcode.put("message",error);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The pos_id argument is not used; the failure is attributed to this object's current
        // space and wrapped ad.
        this.onPlatformAdFailedToLoad(this.currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorcode));
    }

    public void onAdDisplayed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayed");
        this.onPlatformAdDisplayed(this.currentAdSpaceId, this.ad);
    }

    public void onAdDisplayFailed(Ad ad, String error) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayFailed");
        JSONObject errorJson = null;
        try {
            errorJson = new JSONObject().put("code",-1).put("message", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.onPlatformAdFailedToDisplay(this.currentAdSpaceId,this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorJson));
    }

    public void onAdClicked(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
        this.onPlatformAdClicked(this.currentAdSpaceId, this.ad);
    }

    public void onAdClosed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
        this.onPlatformAdClosed(this.currentAdSpaceId, this.ad);
    }

    /**
     * The reward carries the wrapped space's platform and pos id plus currentAdSpaceId. The SDK's
     * Ad argument is not used.
     */
    public void onUserEarnedReward(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedReward");
        ForRewardItem item = new ForRewardItem();
        item.setPlatform(this.ad.getPlatform().toString());
        item.setPlatformPosId(this.ad.getPos_id());
        item.setForPosId(this.currentAdSpaceId);
        this.onPlatformUserEarnedReward(this.currentAdSpaceId, this.ad, item);
    }
}
