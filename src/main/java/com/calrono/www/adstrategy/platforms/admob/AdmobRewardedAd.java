/*
 * Wraps a Google Mobile Ads rewarded ad for the ad-strategy layer. load asks for an ad on the UI
 * thread, and MyAdmobLoadListener stores the result in mRewardedAd and reports loaded or failed.
 * display shows the stored ad through MyAdmobDisplayListener, which forwards reward, shown,
 * dismissed, clicked and failed-to-show events to the inherited onPlatform* reporting methods.
 * mRewardedAd is the shared state: a matching load sets it, and showing, failing to show or
 * failing to load clears it, so a shown ad is not offered again. A load must succeed before
 * display; otherwise display reports NO_AD_VALID.
 */
package com.calrono.www.adstrategy.platforms.admob;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobRewardedAd extends PlatformAdBase {

    /**
     * Holds the ad from onAdLoaded until it is shown or fails; null means nothing is ready to
     * show.
     */
    private RewardedAd mRewardedAd  ;

    public AdmobRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    /**
     * Ready only when an ad is held and the inherited isDisplaying flag is false, so an ad in the
     * middle of a show is not offered again.
     */
    public boolean isLoaded(){
        if (mRewardedAd != null && !isDisplaying ){
            return true;
        }else {
            return false;
        }
    }
    @Override
    public void load() {
        // RewardedAd.load is posted to the UI thread. Only exceptions thrown by the call itself
        // are caught here; asynchronous failures arrive later through
        // MyAdmobLoadListener.onAdFailedToLoad.
        ApplicationContext.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    RewardedAd.load(ApplicationContext.getAppContext(), ad.getUnit_id(), AdmobManager.request, new MyAdmobLoadListener());
                }catch (Exception e){
                    JSONObject jb = new JSONObject();
                    try {
                        jb.put("code",-100);
                        jb.put("message", e.getMessage());
                    }catch (Exception exe){
                        exe.printStackTrace();
                    }
                    // A synchronous exception is reported as a load failure with code -100 and no
                    // SDK error code string.
                    String internalMsg="load call :" +e.getMessage();
                    onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jb),null,internalMsg);
                }

            }
        });
    }

    @Override
    public void display(Activity activity) {
        // Guards against a show before any successful load or after the ad was used up; it reports
        // NO_AD_VALID and returns without posting to the UI thread.
        if (mRewardedAd == null){
            onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.NO_AD_VALID,null,null);
            return;
        }

        // One listener object serves as both the full-screen callback and the reward listener, so
        // every event for this show reaches the same reporting path.
        MyAdmobDisplayListener displayListener = new MyAdmobDisplayListener();
        mRewardedAd.setFullScreenContentCallback(displayListener);
        ApplicationContext.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    // Shows on the activity from ApplicationContext, not on the activity passed to
                    // display.
                    mRewardedAd.show(ApplicationContext.getActivity(), displayListener);
                }catch (Exception e){
                    e.printStackTrace();
                    // If building the JSON fails, jb stays null and is passed on unchanged.
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject().put("code",-1).put("message", e.getMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    String internalMsg="display call: " + e.getMessage();
                    onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jb),null,internalMsg);
                }

            }
        });



    }



    /**
     * Turns SDK events for one show into inherited report calls, each tagged with currentAdSpaceId
     * and the ad entity.
     */
    class MyAdmobDisplayListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {


        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            LogUtil.print(this.getClass().getSimpleName()+">> onUserEarnedReward"+rewardItem.toString());

            // Builds the reward record from the SDK item; the amount becomes a string by
            // concatenation, so an amount of 10 is sent as "10".
            AdStrategyRewardItem adStrategyRewardItem = new AdStrategyRewardItem();
            adStrategyRewardItem.setForPosId(currentAdSpaceId);
            adStrategyRewardItem.setPlatform(ad.getPlatform().toString());
            adStrategyRewardItem.setPlatformPosId(ad.getUnit_id());
            adStrategyRewardItem.setRewardType(rewardItem.getType());
            adStrategyRewardItem.setRewardAmount(rewardItem.getAmount()+"");
            onPlatformUserEarnedReward(currentAdSpaceId,ad,adStrategyRewardItem);
        }

        /** Called when ad fails to show. */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdFailedToShowFullScreenContent");
            // Cleared after a failed show so isLoaded turns false and a new load is needed.
            mRewardedAd = null;
            JSONObject jb = new JSONObject();
            try {
                jb.put("code",adError.getCode());
                jb.put("message", adError.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The SDK code is also passed as a string, so code 1 is sent as "1" next to the JSON.
            String errCode = adError.getCode()+"";
            String internalMsg="onAdFailedToShowFullScreenContent call: " +adError.toString();
            onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jb),errCode,internalMsg);
        }

        /** Called when ad is showed. */
        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdShowedFullScreenContent");
            // Cleared as soon as the ad is on screen, not at dismissal, so isLoaded is already
            // false during the show and the next display needs a fresh load.
            mRewardedAd = null;
            onPlatformAdDisplayed(currentAdSpaceId,ad);
        }

        /** Called when ad is dismissed. */
        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdDismissedFullScreenContent");
            // Dismissal only reports closed; the ad reference was already dropped when it showed.
            onPlatformAdClosed(currentAdSpaceId,ad);
        }

        /**
         * Called when a click is recorded for an ad.
         *
         */
        @Override
        public void onAdClicked() {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId,ad);
        }

        /** Called when ad is impression. */
        @Override
        public void onAdImpression() {
            // Impressions are only logged, not reported upward.
            LogUtil.print(this.getClass().getSimpleName()+">> onAdImpression");
        }


    }
    /**
     * Receives the asynchronous outcome of the RewardedAd.load call made in load.
     */
    class MyAdmobLoadListener extends RewardedAdLoadCallback{

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            LogUtil.print(this.getClass().getSimpleName()+ ">> onAdLoaded"+" | "+ad.getUnit_id());
            // Accepts the ad only when its unit id equals the entity's unit id; a mismatched ad is
            // dropped with neither a loaded nor a failed report.
            if (rewardedAd.getAdUnitId().equals(ad.getUnit_id())){
                mRewardedAd = rewardedAd;
                onPlatformAdLoaded(currentAdSpaceId,ad);
            }
        }
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.print(this.getClass().getSimpleName()+ ">> onAdFailedToLoad"+" | "+ad.getUnit_id());
            // A failed load drops any earlier ad, so isLoaded stays false until the next success.
            mRewardedAd = null;
            JSONObject jsb = new JSONObject();
            try {
                jsb.put("code",loadAdError.getCode());
                jsb.put("message", loadAdError.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            String errCode = loadAdError.getCode()+"";
            String internalMsg="onAdFailedToLoad call :" +loadAdError.toString();
            onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsb),errCode,internalMsg);
        }
    }
}
