/*
 * Wraps one Vungle placement as a rewarded ad for the ad strategy layer, using the static Vungle
 * SDK with the entity's unit id for loading, readiness checks and playback. The SDK answers
 * through the two inner listeners, which forward each event to the PlatformAdBase callbacks tagged
 * with currentAdSpaceId and this instance's ad. A load requested before the SDK is initialized is
 * not sent but added to VungleManager's needLoadAds collection. Readiness and display both require
 * initialization plus canPlayAd, and bidding entities load with their payload while others load by
 * unit id alone.
 */
package com.calrono.www.adstrategy.platforms.vungle;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleRewardedAd extends PlatformAdBase {

    /**
     * One listener of each kind per instance, reused for every loadAd and playAd call, so
     * callbacks always report against this instance's ad and currentAdSpaceId.
     */
    private MyLoadListener loadListener= new MyLoadListener();
    private MyDisplayListener displayListener= new MyDisplayListener();

    public VungleRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    /**
     * Checks initialization before canPlayAd, so false covers both an SDK that is not set up and a
     * placement with nothing ready.
     */
    @Override
    public boolean isLoaded() {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(ad.getUnit_id());
        }
        return false;
    }

    @Override
    public void load() {
        if(Vungle.isInitialized()){
            // Bidding entities pass their payload with a default AdConfig; plain entities load by
            // unit id only, and both paths report through the shared loadListener.
            if (ad.isBiddingAd()) {
                LogUtil.print("Bid 广告："+ad.getUnit_id());
                Vungle.loadAd(ad.getUnit_id(), ad.getPayload(), new AdConfig(), loadListener);
            } else {
                LogUtil.print("非Bid 广告："+ad.getUnit_id());
                Vungle.loadAd(ad.getUnit_id(), loadListener);
            }
        }else{
            // Nothing is sent to the SDK here; this instance only enters the manager's waiting
            // collection and the log receiver gets a notice.
            VungleManager.getInstance().needLoadAds.add(this);
            LogUtil.sendMessageReceiver("vungle not intialized. wait...");
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // When the SDK is not initialized or the placement cannot play, the method returns
            // without playing and without any callback.
            if (Vungle.isInitialized() && Vungle.canPlayAd(ad.getUnit_id())) {
                Vungle.playAd(ad.getUnit_id(), null, displayListener);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The error JSON carries the string code "-1" and the exception text, while the code
            // argument is null and the message is prefixed with "display call: ".
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("code", "-1");
                errorInfo.put("message", e.getMessage());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            String errorStr = "display call: "+e.getMessage();
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorInfo) , null, errorStr);
        }
    }

    /**
     * The placement id from the SDK is only logged; every event reports this instance's ad,
     * whichever placement the SDK names.
     */
    class MyLoadListener implements LoadAdCallback {
        @Override
        public void onAdLoad(String placementReferenceId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdLoad=" + placementReferenceId);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onError=" + placementReferenceId);
            // With a null exception, code and message stay null and errorInfo stays empty, yet the
            // failure callback still fires.
            String code = null;
            String message = null;
            JSONObject errorInfo = new JSONObject();
            if(exception != null) {
                try {
                    code = "" + exception.getExceptionCode();
                    message = "onError call " + exception.getLocalizedMessage();
                    errorInfo.put("code", exception.getExceptionCode());
                    errorInfo.put("message", exception.getLocalizedMessage());
                }catch(Exception e){
                    // If reading the exception or writing the JSON throws, the JSON falls back to
                    // code 204 with that error's text; code and message keep whatever was set
                    // before the throw.
                    try {
                        errorInfo.put("code", 204);
                        errorInfo.put("message", e.getLocalizedMessage());
                    }catch(JSONException err){
                        err.printStackTrace();
                    }
                }
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorInfo), code, message);
        }
    }

    /**
     * Maps SDK playback events onto the base callbacks: onAdViewed to displayed, the one-argument
     * onAdEnd to closed, onAdClick to clicked and onAdRewarded to a reward; onAdStart and
     * onAdLeftApplication only log.
     */
    class MyDisplayListener implements PlayAdCallback{
        @Override
        public void onAdStart(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdStart=" + placementId);
        }

        @Override
        public void onAdEnd(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdEnd=" + placementId);
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdClick(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdClick=" + placementId);
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdRewarded(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdRewarded=" + placementId);
            // The reward item records the ad space id, unit id and platform name; no amount is set
            // here.
            AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
            rewardItem.setForPosId(currentAdSpaceId);
            rewardItem.setPlatformPosId(ad.getUnit_id());
            rewardItem.setPlatform(ad.getPlatform().toString());
            onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdLeftApplication=" + placementId);
        }

        @Override
        public void creativeId(String creativeId) {

        }

        @Override
        public void onError(String placementId, VungleException e) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onError=" + placementId);
            String code = null;
            // Unlike the load error path, the message starts as "onError call: ", so it is
            // non-null even when the exception is null.
            String message = "onError call: ";
            JSONObject errorInfo = new JSONObject();
            if (e != null) {
                try {
                    code = "" + e.getExceptionCode();
                    message = "onError call: " + e.getLocalizedMessage();
                    errorInfo.put("code", e.getExceptionCode());
                    errorInfo.put("message", e.getLocalizedMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorInfo), code, message);
        }

        @Override
        public void onAdViewed(String placementId) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdViewed=" + placementId);
            // Display success is reported on onAdViewed, not onAdStart.
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }
}
