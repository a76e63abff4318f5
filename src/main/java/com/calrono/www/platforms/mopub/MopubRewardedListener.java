/*
 * Bridges MoPub rewarded-ad callbacks into the shared ad model. Each callback looks up the
 * PlatformBaseAd that PlatformAdPool holds for the given adUnitId, with type REWARDEDAD and
 * platform MOPUB. It then forwards the event to that ad under its currency ad space id. Load and
 * show errors become a JSON object with code and message attached to PLATFORM_INTERNAL_ERROR, and
 * a successful completion becomes one ForRewardItem per unit id.
 */
package com.calrono.www.platforms.mopub;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;

import java.util.Set;

import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve every MoPub rewarded unit; routing to the right ad
 * depends only on the pool lookup by unit id.
 */
public class MopubRewardedListener implements MoPubRewardedAdListener {

    @Override
    public void onRewardedAdClicked(String adUnitId) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdClicked: " + adUnitId);
        // The lookup keys on the unit id together with REWARDEDAD and MOPUB, so an ad pooled under
        // another type or platform is not returned here.
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        platformBaseAd.onPlatformAdClicked(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd());
    }

    @Override
    public void onRewardedAdClosed(String adUnitId) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdClosed: " + adUnitId);
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        platformBaseAd.onPlatformAdClosed(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd());
    }

    @Override
    public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
        // isSuccessful() is logged here. The loop below runs for every id only when it
        // returns true.
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdCompleted: " + reward.isSuccessful() + " | adUnitIds = " + adUnitIds.toString());
        if (!reward.isSuccessful()) {
            return;
        }
        // One completion can name several unit ids; each gets its own reward item and its own
        // reward callback, all with the same label and amount.
        for (String adUnitId : adUnitIds) {
            PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
            ForRewardItem rewardItem = new ForRewardItem();
            rewardItem.setForPosId(platformBaseAd.getCurrencyAdSpaceId());
            rewardItem.setPlatform(platformBaseAd.getAd().getPlatform().toString());
            rewardItem.setPlatformPosId(platformBaseAd.getAd().getPos_id());
            rewardItem.setRewardType(reward.getLabel());
            // The amount is turned into text by string concatenation, so an amount of 10 is passed
            // on as "10".
            rewardItem.setRewardAmount(reward.getAmount() + "");
            platformBaseAd.onPlatformUserEarnedReward(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd(), rewardItem);
        }
    }

    @Override
    public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdLoadFailure: " + adUnitId);
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        JSONObject platformInfoJson = new JSONObject();
        // The puts and the forwarding call share this try, so an exception from any of them is
        // printed and no failure event is sent.
        try {
            platformInfoJson.put("code", errorCode.getIntCode());
            platformInfoJson.put("message", errorCode.toString());
            platformBaseAd.onPlatformAdFailedToLoad(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfoJson));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRewardedAdLoadSuccess(String adUnitId) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdLoadSuccess: " + adUnitId);
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        platformBaseAd.onPlatformAdLoaded(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd());
    }

    @Override
    public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdShowError: " + adUnitId);
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        JSONObject platformInfoJson = new JSONObject();
        // As with load failures, the forwarding call is inside the try, so an exception from any
        // step here is printed and the display failure is not forwarded.
        try {
            platformInfoJson.put("code", errorCode.getIntCode());
            platformInfoJson.put("message", errorCode.toString());
            platformBaseAd.onPlatformAdFailedToDisplay(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfoJson));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRewardedAdStarted(String adUnitId) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardedAdStarted: " + adUnitId);
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnitId, AdType.REWARDEDAD, Platform.MOPUB);
        // Start of playback is what gets reported to the shared layer as the ad being displayed.
        platformBaseAd.onPlatformAdDisplayed(platformBaseAd.getCurrencyAdSpaceId(), platformBaseAd.getAd());
    }
}
