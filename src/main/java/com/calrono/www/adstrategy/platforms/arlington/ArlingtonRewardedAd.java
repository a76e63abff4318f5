/*
 * Adapts a rewarded unit of the FTADSDK library to PlatformAdBase, with this object registered as
 * the SDK listener on every cache request. load first copies the ad space's close and reward times
 * and the entity's cache time into the SDK, then asks the SDK to cache the unit, with the bidding
 * payload when the entity is a bid ad. The SDK's callbacks are turned into the base class's
 * onPlatformAd* notifications, and they report the stored entity rather than the SDK's Ad
 * argument. Every failure path reports PLATFORM_INTERNAL_ERROR carrying a small JSON object with
 * code and message.
 */
package com.calrono.www.adstrategy.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonRewardedAd extends PlatformAdBase implements
        FTAdListener {

    public ArlingtonRewardedAd(PlatformAdEntity ad) {
        super(ad);

    }

    @Override
    public boolean isLoaded() {
        if (ad == null)
            return false;

        // The SDK cache check alone is not enough: while the base class's isDisplaying flag is
        // set, the unit counts as not loaded, so it cannot be handed out a second time mid-show.
        return FTADSDK.getApi().isCached(ad.getUnit_id()) && !isDisplaying;
    }

    @Override
    public void load() {

        if (ad == null)
            return;

        try {
            // The ad space is looked up by currentAdSpaceId. If no space matches, none of the
            // three timing settings is applied, not even the entity's own cache time, and caching
            // still goes ahead.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
            if (adStrategySpace != null) {
                FTADSDK.getApi().setAdCloseTime(ad.getUnit_id(), adStrategySpace.getClose_time());
                FTADSDK.getApi().setAdRewardTime(ad.getUnit_id(), adStrategySpace.getReward_time());
                FTADSDK.getApi().setAdCacheTime(ad.getUnit_id(), ad.getCache_time_mil());
            }

            // Bid ads pass the entity's payload to cacheAdWithPayload. The literal "4" is the same
            // second argument that showAd receives in display.
            if (ad.isBiddingAd()) {
                LogUtil.print("Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getUnit_id(), "4", ad.getPayload(), this);
            } else {
                LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAd(ad.getUnit_id(), "4", this);
            }

        } catch (Exception e) {
            // Any exception from the setup or the cache request becomes a load failure. If
            // building the JSON throws, err stays null and is still passed to setPlatformMessage.
            e.printStackTrace();
            JSONObject err = null;
            try {
               err = new JSONObject().put("code", -1).put("message", e.getMessage());
            }catch (JSONException e1) {
                e1.printStackTrace();
            }
            String thirdErrorMessageCallback = "load call :" +e.getMessage();
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, thirdErrorMessageCallback);
        }
    }

    @Override
    public void display(Activity activity) {
        if (ad == null)
            return;

        // This asks the SDK cache directly instead of calling isLoaded, so the isDisplaying flag
        // is not consulted before showing.
        if (FTADSDK.getApi().isCached(ad.getUnit_id())) {
            try {
                FTADSDK.getApi().showAd(ad.getUnit_id(), "4");
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject err = null;
                try {
                    err = new JSONObject().put("code", -1).put("message", e.getMessage());
                }catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String thirdErrorMessageCallback = "display call: " +e.getMessage();
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, thirdErrorMessageCallback);
            }
        } else {

            // The not-cached branch reports a display failure with the fixed message "ad is not
            // loaded" and no third-party error code.
            JSONObject err = null;
            try {
                err = new JSONObject().put("code", -1).put("message", "ad is not loaded");
            }catch (JSONException e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null,"display call: ad is not loaded");
        }
    }


    /**
     * 广告加载成功
     */
    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdLoadFailed(String s, String s1) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed>>\n" + s1);
        // The load-failure payload records s1 as the message. Its code is the string "-102",
        // whereas the other paths in this class put the number -1.
        JSONObject errJson = new JSONObject();
        try{
            errJson.put("code", "-102");
            errJson.put("message", s1);
        }catch(Exception e){
            e.printStackTrace();
        }

        String thirdErrorMessageCallback = "onAdLoadFailed call ："+ s1;

        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errJson), null, thirdErrorMessageCallback);
    }

    /**
     * 广告正在展示回调
     */
    @Override
    public void onAdDisplayed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayed");
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    /**
     * 广告展示失败
     */
    @Override
    public void onAdDisplayFailed(Ad ad, String s) {

        LogUtil.print(this.getClass().getSimpleName() + ">> onAdDisplayFailed");
        JSONObject err = null;
        try {
            err = new JSONObject().put("code", -1).put("message", s);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        String thirdErrorMessageCallback = "onAdDisplayFailed call: " + s;
        onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(err), null, thirdErrorMessageCallback);
    }

    /**
     * 点击广告回调
     */
    @Override
    public void onAdClicked(Ad ad) {

        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    /**
     * 广告关闭成功
     */
    @Override
    public void onAdClosed(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
        onPlatformAdClosed(currentAdSpaceId, this.ad);
    }

    /**
     * 激励广告发奖回调
     */
    @Override
    public void onUserEarnedReward(Ad ad) {

        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedReward");

        // The reward item carries only identifiers: the platform name, the SDK unit id and the
        // strategy ad space id. No amount is set here.
        AdStrategyRewardItem reward = new AdStrategyRewardItem();
        reward.setPlatform(this.ad.getPlatform().toString());
        reward.setPlatformPosId(this.ad.getUnit_id());
        reward.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId, this.ad, reward);
    }

}
