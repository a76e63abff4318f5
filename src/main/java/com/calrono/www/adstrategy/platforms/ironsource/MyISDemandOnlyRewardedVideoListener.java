/*
 * Forwards IronSource demand-only rewarded-video callbacks to the matching ad object held in
 * PlatformAdPoolManager. Each callback looks up the ad by the instance id the SDK passes, together
 * with the rewarded ad type and the IronSource platform. When no ad is pooled under that id, the
 * event is silently dropped. A found ad gets the matching onPlatformAd... call with its own ad
 * space id and ad entity, so one listener instance can serve every IronSource rewarded instance.
 * Error callbacks also pack the SDK error into a JSON object and a string code before forwarding.
 */
package com.calrono.www.adstrategy.platforms.ironsource;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONObject;

public class MyISDemandOnlyRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {

    //Invoked when the Demand Only Rewarded Video ad has been loaded successfully.
    @Override
    public void onRewardedVideoAdLoadSuccess(String platformPosId) {
        // The lookup uses the same three keys in every callback, so an event only reaches an ad
        // pooled as a rewarded IronSource ad under this instance id.
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd != null)
            platformAd.onPlatformAdLoaded(platformAd.getCurrencyAdSpaceId(), platformAd.getAd());
    }

    //Invoked when the Demand Only Rewarded Video ad has attempted to load but failed return the instance ID and the associated error object.
    @Override
    public void onRewardedVideoAdLoadFailed(String platformPosId, IronSourceError ironSourceError) {
        // The JSON object is forwarded even when the error is null; in that case it stays empty
        // and errorCode and msg stay null.
        JSONObject jsonObject = new JSONObject();
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd == null) return;
        String errorCode = null;
        String msg = null;
        if (ironSourceError != null) {
            try {
                // put can throw JSONException; the exception is only printed, so the failure is
                // still forwarded with whatever fields were added.
                jsonObject.put("code", ironSourceError.getErrorCode());
                jsonObject.put("message", ironSourceError.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Concatenating with an empty string turns the numeric code into its decimal text.
            errorCode = ironSourceError.getErrorCode() + "";
            msg = "onRewardedVideoAdLoadFailed call : " + ironSourceError.getErrorMessage();
        }
        // Every load failure uses the same PLATFORM_INTERNAL_ERROR type; the SDK's own code and
        // message travel in the attached JSON and the two strings.
        platformAd.onPlatformAdFailedToLoad(platformAd.getCurrencyAdSpaceId(), platformAd.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), errorCode, msg);
    }

    //Invoked when the rewarded video ad has opened.
    @Override
    public void onRewardedVideoAdOpened(String platformPosId) {
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd != null)
            platformAd.onPlatformAdDisplayed(platformAd.getCurrencyAdSpaceId(), platformAd.getAd());
    }

    // Invoked when the rewarded video ad has closed.
    @Override
    public void onRewardedVideoAdClosed(String platformPosId) {
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd != null)
            platformAd.onPlatformAdClosed(platformAd.getCurrencyAdSpaceId(), platformAd.getAd());
    }

    //Invoked when the rewarded video ad failed to show.
    @Override
    public void onRewardedVideoAdShowFailed(String platformPosId, IronSourceError ironSourceError) {
        // This is logged before the lookup, so show failures appear in the log even when no pooled
        // ad matches.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdShowFailed>>\n" + ironSourceError);
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd == null) return;
        JSONObject jsonObject = new JSONObject();
        String errorCode = null;
        // Unlike the load-failure path, msg starts out holding the call name, so a null error
        // still forwards a non-null message.
        String msg = "onRewardedVideoAdShowFailed call: ";
        if (ironSourceError != null) {
            try {
                jsonObject.put("code", ironSourceError.getErrorCode());
                jsonObject.put("message", ironSourceError.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorCode = ironSourceError.getErrorCode() + "";
            msg = "onRewardedVideoAdShowFailed call: " + ironSourceError.getErrorMessage();
        }
        platformAd.onPlatformAdFailedToDisplay(platformAd.getCurrencyAdSpaceId(), platformAd.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), errorCode, msg);
    }

    //Invoked when the video ad was clicked.
    @Override
    public void onRewardedVideoAdClicked(String platformPosId) {
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd != null)
            platformAd.onPlatformAdClicked(platformAd.getCurrencyAdSpaceId(), platformAd.getAd());
    }

    //Invoked when the user completed the video and should be rewarded.
    @Override
    public void onRewardedVideoAdRewarded(String platformPosId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdRewarded");
        // The reward item carries the ad space id, the ad entity's platform name and the instance
        // id; it is forwarded only when a pooled ad is found and is otherwise discarded.
        AdStrategyRewardItem adStrategyRewardItem = new AdStrategyRewardItem();
        PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformPosId, AdTypeEnum.REWARDEDAD, PlatformTemplate.IRONSOURCE);
        if (platformAd != null) {
            adStrategyRewardItem.setForPosId(platformAd.getCurrencyAdSpaceId());
            adStrategyRewardItem.setPlatform(platformAd.getAd().getPlatform().toString());
            adStrategyRewardItem.setPlatformPosId(platformPosId);
            platformAd.onPlatformUserEarnedReward(platformAd.getCurrencyAdSpaceId(), platformAd.getAd(), adStrategyRewardItem);
        }
    }
}
