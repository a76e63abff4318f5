/*
 * Receives MoPub rewarded-ad callbacks, which arrive keyed only by ad unit id, and routes each one
 * to the matching PlatformAdBase wrapper. Every callback looks the wrapper up in the
 * PlatformAdPoolManager singleton by the unit id, the REWARDEDAD type and the MOPUB platform. It
 * then calls the wrapper's matching onPlatform hook, passing the wrapper's own ad space id and ad
 * entity. The listener keeps no state of its own, so one instance can serve every MoPub rewarded
 * unit. Load success and failure, start, click, close, show errors and rewards all take this same
 * lookup-then-forward path.
 */
package com.calrono.www.adstrategy.platforms.mopub;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;

import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no fields. Each lookup depends on the wrapper already being in the pool under the same
 * unit id when MoPub fires the callback.
 */
public class MopubRewardedListener implements MoPubRewardedAdListener {


    @Override
    public void onRewardedAdClicked(String adUnitId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdClicked: " + adUnitId);
        // The wrapper supplies both forwarded arguments, so the click is reported against the ad
        // space the wrapper currently serves, not against anything MoPub passes.
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        platformAdBase.onPlatformAdClicked(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd());
    }

    @Override
    public void onRewardedAdClosed(String adUnitId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdClosed: " + adUnitId);
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        platformAdBase.onPlatformAdClosed(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd());
    }

    @Override
    public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
        // isSuccessful() is written to the log. The reward item is built and forwarded only
        // when it returns true.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdCompleted: " + reward.isSuccessful() + " | adUnitIds = " + adUnitIds.toString());
        if (!reward.isSuccessful()) {
            return;
        }
        // MoPub can credit several unit ids with one reward. Each id gets its own reward item and
        // its own onPlatformUserEarnedReward call, and all of them carry the same label and
        // amount.
        for (String adUnitId : adUnitIds) {
            PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
            AdStrategyRewardItem adStrategyRewardItem = new AdStrategyRewardItem();
            adStrategyRewardItem.setForPosId(platformAdBase.getCurrencyAdSpaceId());
            adStrategyRewardItem.setPlatform(platformAdBase.getAd().getPlatform().toString());
            adStrategyRewardItem.setPlatformPosId(platformAdBase.getAd().getUnit_id());
            adStrategyRewardItem.setRewardType(reward.getLabel());
            // The amount becomes a string by concatenation; for example, an amount of 10 is stored
            // as "10".
            adStrategyRewardItem.setRewardAmount(reward.getAmount() + "");
            platformAdBase.onPlatformUserEarnedReward(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd(),
                adStrategyRewardItem);
        }
    }

    @Override
    public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdLoadFailure: " + adUnitId);
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        // When MoPub passes no error code, both values stay null and the JSON stays empty, but the
        // failure is still forwarded.
        String error_code = null;
        String message = null;

        JSONObject jsonObject = new JSONObject();
        if (errorCode != null) {
            // getIntCode() is stored as text for error_code and as an int inside the JSON, so the
            // same code travels in both forms.
            error_code = errorCode.getIntCode() + "";
            message = "onRewardedAdLoadFailure call :" + errorCode.toString();
            try {
                jsonObject.put("code", errorCode.getIntCode());
                jsonObject.put("message", errorCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        platformAdBase.onPlatformAdFailedToLoad(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd(),
            ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), error_code, message);

    }

    @Override
    public void onRewardedAdLoadSuccess(String adUnitId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdLoadSuccess: " + adUnitId);
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        platformAdBase.onPlatformAdLoaded(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd());
    }

    @Override
    public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdShowError: " + adUnitId);
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        String error_code = null;
        // Unlike the load-failure path, the message starts with this prefix. It is therefore
        // non-null even without an error code, while error_code stays null in that case.
        String message = "onRewardedAdShowError call: ";
        JSONObject jsonObject = new JSONObject();
        if (errorCode != null) {

            try {
                jsonObject.put("code", errorCode.getIntCode());
                jsonObject.put("message", errorCode.toString());
                // These assignments sit inside the try after both puts, so error_code and message
                // change only if both puts succeed.
                error_code = errorCode.getIntCode() + "";
                message += errorCode.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A show error goes to the failed-to-display hook, not to the load-failure one.
        platformAdBase.onPlatformAdFailedToDisplay(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject),error_code, message);
    }

    @Override
    public void onRewardedAdStarted(String adUnitId) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedAdStarted: " + adUnitId);
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adUnitId, AdTypeEnum.REWARDEDAD, PlatformTemplate.MOPUB);
        // MoPub's start callback is what marks the ad as displayed.
        platformAdBase.onPlatformAdDisplayed(platformAdBase.getCurrencyAdSpaceId(), platformAdBase.getAd());
    }


}
