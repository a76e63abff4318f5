/*
 * Wraps one Google Mobile Ads rewarded ad so it fits the shared PlatformBaseAd load/display flow.
 * load() asks the SDK for an ad on the UI thread, and MyAdmobLoadListener stores the result in
 * mRewardedAd and reports success or failure through the base class callbacks. display() attaches
 * a MyAdmobDisplayListener that receives both the full-screen events and the reward, then shows
 * the ad on the UI thread. The stored ad is cleared once it starts showing or fails to show, so
 * load() must run again before the next display.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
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

public class AdmobRewardedAd extends PlatformBaseAd {

    /**
     * Holds the ad from the last successful load. It is null before loading, after a load failure,
     * and once the ad has shown or failed to show. It is written from SDK callbacks and read by
     * display().
     */
    private RewardedAd mRewardedAd;

    public AdmobRewardedAd(PlatformAdSpace _ad){
        super(_ad);
    }

    @Override
    public boolean isLoaded(){
        // An ad counts as loaded only if one is held and the base class isDisplaying flag is off.
        // isValid() reuses this test.
        return mRewardedAd != null && !isDisplaying;
    }
    @Override
    public boolean isValid() {
        return isLoaded();
    }
    @Override
    public void load() {
        // The SDK load call runs on the UI thread. Its result arrives later in
        // MyAdmobLoadListener, not as a return value.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad unit id is the ad space pos id, and every load uses the shared
                    // request from AdmobManager.
                    RewardedAd.load(ApplicationContext.getAppContext(), ad.getPos_id(), AdmobManager.request, new MyAdmobLoadListener());
                }catch (Exception e){
                    // A synchronous exception from load is reported as a load failure with code
                    // -100 and the exception message. Callers therefore see one failure path for
                    // both SDK errors and local errors.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -100);
                        json.put("message", e.getMessage());
                    }catch (Exception _e){_e.printStackTrace();}
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
                }
            }
        });
    }
    @Override
    public void display(Activity activity) {
        // With no held ad, display reports NO_AD_VALID at once and shows nothing.
        if(mRewardedAd == null){
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
            return;
        }
        // One listener object serves as the full-screen content callback and is also passed to
        // show() as the reward listener, so every display event for this ad goes through it.
        MyAdmobDisplayListener displayCallback = new MyAdmobDisplayListener();
        mRewardedAd.setFullScreenContentCallback(displayCallback);
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad is shown on the activity held by ApplicationContext; the activity
                    // parameter is not used here.
                    mRewardedAd.show(ApplicationContext.getActivity(), displayCallback);
                }catch (Exception e){
                    e.printStackTrace();
                    // Here the exception is reported with code -1. If building the JSON fails,
                    // json stays null and is passed on as null.
                    JSONObject json = null;
                    try {
                        json = new JSONObject().put("code", -1).put("message", e.getMessage());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
                }
            }
        });
    }

    /**
     * Receives the asynchronous result of RewardedAd.load and updates mRewardedAd before notifying
     * the base class.
     */
    class MyAdmobLoadListener extends RewardedAdLoadCallback {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded | "+ad.getPos_id());
            // Only accept the ad if it belongs to this ad unit
            if(rewardedAd.getAdUnitId().equals(ad.getPos_id())) {
                // The ad is stored before onPlatformAdLoaded is called, so isLoaded() is already
                // true when listeners hear of the load. An ad for a different unit id is dropped
                // without any callback.
                mRewardedAd = rewardedAd;
                onPlatformAdLoaded(currentAdSpaceId, ad);
            }
        }
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad | "+ad.getPos_id());
            // Clearing the field makes isLoaded() false, so an ad from an earlier load cannot be
            // shown after a failed reload.
            mRewardedAd = null;
            JSONObject json = new JSONObject();
            try {
                // The SDK error code and its string form become the platform message attached to
                // PLATFORM_INTERNAL_ERROR.
                json.put("code", loadAdError.getCode());
                json.put("message", loadAdError.toString());
            }catch (Exception e){e.printStackTrace();}
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }
    }

    /**
     * Handles show-time events. onUserEarnedReward arrives through the listener passed to show();
     * the other methods arrive through setFullScreenContentCallback.
     */
    class MyAdmobDisplayListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        @Override
        public void onUserEarnedReward(RewardItem reward) {
            LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedReward" + reward.toString());
            // Converts the SDK reward into a ForRewardItem. The amount becomes a string, so an
            // amount of 10 gives "10". The ad space id, platform name and platform pos id identify
            // where the reward came from.
            ForRewardItem rewardItem = new ForRewardItem();
            rewardItem.setForPosId(currentAdSpaceId);
            rewardItem.setPlatform(ad.getPlatform().toString());
            rewardItem.setPlatformPosId(ad.getPos_id());
            rewardItem.setRewardType(reward.getType());
            rewardItem.setRewardAmount(reward.getAmount()+"");
            onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");
            // Clearing the ad after a failed show makes isLoaded() false until a new load
            // succeeds.
            mRewardedAd = null;
            JSONObject json = new JSONObject();
            try {
                json.put("code", adError.getCode());
                json.put("message", adError.toString());
            }catch (Exception e){e.printStackTrace();}
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }
        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdShowedFullScreenContent");
            // The ad is cleared as soon as it starts showing, so isLoaded() turns false before the
            // ad is dismissed. The close is reported separately in onAdDismissedFullScreenContent.
            mRewardedAd = null;
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");
            onPlatformAdClosed(currentAdSpaceId, ad);
        }
        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, ad);
        }
        @Override
        public void onAdImpression() {
            // Impressions are only logged; no base class callback is made for them.
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
