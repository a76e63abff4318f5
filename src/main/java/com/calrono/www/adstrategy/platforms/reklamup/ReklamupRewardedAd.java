/*
 * Wraps a Google Mobile Ads rewarded ad as a platform ad, following the same load and display flow
 * as the interstitial wrapper and adding reward reporting. load() requests an ad asynchronously on
 * the UI thread with the manager's shared AdRequest. MyAdmobLoadListener keeps the matching ad.
 * display() shows it with a single listener object that receives both full-screen events and the
 * earned reward, which it converts to an AdStrategyRewardItem. The stored ad is cleared on show or
 * show failure, so every display needs its own load.
 */
package com.calrono.www.adstrategy.platforms.reklamup;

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

public class ReklamupRewardedAd extends PlatformAdBase {
    /**
     * Set only by a load whose unit id matches; it is cleared once the ad is shown or fails to
     * show.
     */
    private RewardedAd mRewardedAd;

    public ReklamupRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
 public boolean isLoaded() {
        // Ready means an ad is stored and the inherited isDisplaying flag is false.
        return null != mRewardedAd && !isDisplaying;
    }

    @Override
 public void load() {
        // Returns at once; the outcome is reported later from MyAdmobLoadListener or from the
        // catch below.
        ApplicationContext.runOnUiThread(new Runnable() {

            @Override
         public void run() {
                try {
                    RewardedAd.load(ApplicationContext.getAppContext(), ad.getUnit_id(),ReklamupManager
                            .getInstance().request, new MyAdmobLoadListener());
                } catch (Exception e) {

                    JSONObject errorjson = new JSONObject();
                    try {
                        // -100 distinguishes an exception thrown while starting the load from
                        // codes the SDK reports.
                        errorjson.put("code", -100);
                        errorjson.put("message", e.getMessage());
                    } catch (Exception jsonException) {
                        jsonException.printStackTrace();
                    }

                    String errorMessage = "load call :" + e.getMessage();
                    ReklamupRewardedAd.this.onPlatformAdFailedToLoad(ReklamupRewardedAd.this.currentAdSpaceId, ad,
                            ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), null, errorMessage);

                }
            }
        });

    }

    @Override
 public void display(final Activity activity) {

        if (null == mRewardedAd) {
            // Without a stored ad the failure is reported as NO_AD_VALID and nothing is shown.
            this.onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
            return;
        }

        // One object serves as both the full-screen callback and the reward listener, so show and
        // reward events share the same state and ad.
        final MyAdmobDisplayListener displayCallback = new MyAdmobDisplayListener();
        mRewardedAd.setFullScreenContentCallback(displayCallback);
        // Unlike the interstitial, this is posted through ApplicationContext rather than the
        // activity, so activity may be null.
        ApplicationContext.runOnUiThread(new Runnable() {

            @Override
         public void run() {

                try {
                    // The ad is shown on the activity passed to display, or on the activity returned
                    // by ApplicationContext.getActivity() when none is passed. An exception here is
                    // reported as a display failure with code -1.
                    mRewardedAd.show(null != activity ? activity : ApplicationContext.getActivity(), displayCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stays null if building the JSON throws, and that null is what reaches
                    // setPlatformMessage.
                    JSONObject errorjson = null;
                    try {
                        errorjson = new JSONObject().put("code", -1).put("message", e.getMessage());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    String errorMessage = "display call: " + e.getMessage();
                    ReklamupRewardedAd.this.onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType
                            .PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), null, errorMessage);

                }
            }
        });

    }

    /**
     * Receives show, dismiss, click and impression events, plus the reward grant passed to show.
     */
    class MyAdmobDisplayListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {

        @Override
     public void onUserEarnedReward(RewardItem rewardItem) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedReward" + rewardItem.toString());
            AdStrategyRewardItem item = new AdStrategyRewardItem();
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(ad.getUnit_id());
            item.setRewardType(rewardItem.getType());
            // The amount is turned into text, for example an amount of 10 becomes "10"; the type
            // is copied unchanged.
            item.setRewardAmount(rewardItem.getAmount() + "");
            onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
        }

        @Override
     public void onAdFailedToShowFullScreenContent(AdError error) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");

            // Dropping the ad makes isLoaded false, so a new load is needed before retrying.
            mRewardedAd = null;

            JSONObject errorjson = new JSONObject();
            try {
                errorjson.put("code", error.getCode());
                errorjson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String platformMessageCode = "" + error.getCode();
            String errorMessage = "onAdFailedToShowFullScreenContent call: " + error.toString();
            ReklamupRewardedAd.this.onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType
                    .PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), platformMessageCode, errorMessage);
        }

        @Override
     public void onAdShowedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdShowedFullScreenContent");

            // The ad is cleared when it appears, so a later display without a new load reports
            // NO_AD_VALID.
            mRewardedAd = null;

            ReklamupRewardedAd.this.onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
     public void onAdDismissedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");

            ReklamupRewardedAd.this.onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
     public void onAdClicked() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");

            ReklamupRewardedAd.this.onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
     public void onAdImpression() {
            // Impressions are only logged; clicks, shows and closes are the events passed to the
            // base class.
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdImpression");
        }
    }

    class MyAdmobLoadListener extends RewardedAdLoadCallback {

        @Override
     public void onAdLoaded(RewardedAd adInterstitial) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded | " + ad.getUnit_id());

            // A loaded ad with a different unit id is ignored, and no loaded or failed callback
            // follows for it.
            if (adInterstitial.getAdUnitId().equals(ad.getUnit_id())) {
                mRewardedAd = adInterstitial;
                ReklamupRewardedAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
            }
        }

        @Override
     public void onAdFailedToLoad(LoadAdError error) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdFailedToLoad | " + ad.getUnit_id());
            // Any earlier ad is discarded before the failure is reported.
            mRewardedAd = null;

            JSONObject errorjson = new JSONObject();
            try {
                errorjson.put("code", error.getCode());
                errorjson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String platformMessageCode = "" + error.getCode();
            String errorMessage = "onAdFailedToLoad call :" + error.toString();

            ReklamupRewardedAd.this.onPlatformAdFailedToLoad(currentAdSpaceId, ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), platformMessageCode,
                    errorMessage);

        }
    }
}
