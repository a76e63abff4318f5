/*
 * Wraps an FTADSDK interstitial behind the platform base ad. load first applies per-space close,
 * reward and cache times from the ForAdPool configuration, then asks the SDK to cache an ad for
 * the position id with this object as listener. display shows the cached ad, and the SDK listener
 * callbacks relay loaded, failed, displayed, clicked and closed events to the base class with the
 * platform ad space. Loaded state is read from the SDK cache on every call and is never stored
 * here.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonInterstitialAd extends PlatformBaseAd implements FTAdListener {

    public ArlingtonInterstitialAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    public boolean isValid() {
        // Always true for this type.
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Without an ad space there is no position id to query.
        if (ad == null) return false;

        // Loaded means the SDK holds a cached ad for the position and the base class's
        // isDisplaying flag is false.
        return FTADSDK.getApi().isCached(ad.getPos_id()) && !isDisplaying;
    }

    @Override
    public void load() {
        if (ad == null) return;
        try {
            // Timing comes from the ad space config when one is registered under currentAdSpaceId.
            // Empty close or reward strings become 0, and close_time "5" gives setAdCloseTime(pos,
            // 5). A non-numeric string makes parseInt throw, which the catch below reports as a
            // load failure. Cache time is taken from the platform ad space, not from this config.
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);
            if (adSpace != null) {
                //设置关闭按钮可以点击的时间
                FTADSDK.getApi().setAdCloseTime(ad.getPos_id(), TextUtils.isEmpty(adSpace.getClose_time())?0:Integer.parseInt(adSpace.getClose_time()));
                //设置奖励时间
                FTADSDK.getApi().setAdRewardTime(ad.getPos_id(), TextUtils.isEmpty(adSpace.getReward_time())?0:Integer.parseInt(adSpace.getReward_time()));

                //设置广告缓存时间
                FTADSDK.getApi().setAdCacheTime(ad.getPos_id(),ad.getCache_time());
            }

            // A bid space passes its payload, and other spaces are requested by position id; both
            // use the type string "0".
            if (ad instanceof PlatformBidAdSpace) {
                LogUtil.print("Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getPos_id(), "0", ((PlatformBidAdSpace) ad).getBid_payload(),this);
            } else {
                LogUtil.print("非Bid 广告："+ ad.getPos_id());
                FTADSDK.getApi().cacheAd(ad.getPos_id(), "0", this);
            }
        }catch (Exception e){
            e.printStackTrace();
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
    public void display(Activity activity) {
        if(ad == null) return;

        // This checks the SDK cache directly rather than isLoaded, so isDisplaying is not
        // consulted here.
        boolean flag = FTADSDK.getApi().isCached(ad.getPos_id());
        if (flag) {
            try {
                // The outcome arrives later through onAdDisplayed or onAdDisplayFailed; only an
                // exception thrown by this call is reported here.
                FTADSDK.getApi().showAd(ad.getPos_id(), "0");
            }catch (Exception e){
                e.printStackTrace();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().put("code",-1).put("message",e.getMessage());
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
            }
        } else {
            // Nothing is cached, so display is reported as failed with the message "ad is not
            // loaded".
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code",-1).put("message","ad is not loaded");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        // The parameter ad shadows the field, so this.ad is the platform ad space and the SDK ad
        // is ignored.
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdLoadFailed(String publisherId, String reason) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed>>\n" + reason);

        JSONObject extras = new JSONObject();
        try {
            // This path reports the string code "-102", while the other failures use -1.
            extras.put("code", "-102");
            extras.put("message", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
    }

    @Override
    public void onAdDisplayed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayed");
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    /**
     * Reward events are not forwarded.
     */
    @Override
    public void onUserEarnedReward(Ad ad) {

    }

    @Override
    public void onAdDisplayFailed(Ad ad, String reason) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayFailed");

        JSONObject extras = null;
        try {
            extras = new JSONObject().put("code",-1).put("message",reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Display failures from the SDK are passed on with code -1 and the SDK's reason as the
        // message.
        onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClosed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
        onPlatformAdClosed(currentAdSpaceId, this.ad);
    }
}
