/*
 * Adapts an AppLovin incentivized interstitial to the platform's rewarded-ad base class, with this
 * object passed as every AppLovin listener it registers. load fetches on the UI thread, either by
 * bidding payload or by preloading the zone. adReceived stores the delivered ad in currentAd,
 * which both isLoaded and the bidding display path rely on. SDK callbacks become the base class's
 * onPlatform events keyed by currentAdSpaceId, and adHidden clears currentAd so a later display
 * needs a new load. Reward validation outcomes other than success are only logged.
 */
package com.calrono.www.adstrategy.platforms.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class ApplovinRewardedAd extends PlatformAdBase implements AppLovinAdLoadListener, AppLovinAdRewardListener,
        AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener{
    /**
     * Built once in the constructor and used to preload and show non-bidding ads; bidding ads are
     * shown through a fresh instance created in display.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Holds the last ad delivered by adReceived; it is null before any load and after a failed
     * load, and it is reset in adHidden.
     */
    private AppLovinAd currentAd;

    public ApplovinRewardedAd(PlatformAdEntity entity){
        super(entity);
        // Without a placement id the SDK's default incentivized interstitial is used; otherwise
        // the unit id selects the zone.
        if (entity.isNoPosId()) {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(ApplicationContext.getActivity());
        }else {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(ad.getUnit_id(), AppLovinSdk.getInstance(ApplicationContext.getActivity()));
        }
    }

    @Override
    public boolean isLoaded() {
        // isDisplaying is inherited; an ad that is on screen does not count as loaded even though
        // currentAd still holds it.
        return currentAd != null && !isDisplaying;
    }

    @Override
    public void load() {
        // Both load paths run on the UI thread, and both report back through adReceived or
        // failedToReceiveAd on this object.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ad.isBiddingAd()) {
                    // Bidding ads are fetched by the entity's payload token rather than by zone.
                    AppLovinSdk.getInstance( ApplicationContext.getAppContext() ).getAdService().loadNextAdForAdToken(ad.getPayload(), ApplovinRewardedAd.this);
                }else {
                    incentivizedInterstitial.preload(ApplovinRewardedAd.this);
                }
            }
        });
    }

    @Override
    public void display(Activity activity) {
        if(ad.isBiddingAd()) {
            LogUtil.print("ApplovinRewardedAd >> display");
            if(currentAd != null) {
                // Each bidding show creates a new interstitial and hands it the stored ad
                // directly; if no ad was received, display returns without showing anything.
                AppLovinIncentivizedInterstitial.create( ApplicationContext.getActivity() )
                        .show(currentAd, ApplicationContext.getActivity(), ApplovinRewardedAd.this,ApplovinRewardedAd.this, ApplovinRewardedAd.this, ApplovinRewardedAd.this);
            }
            return;
        }
        // For zone ads the SDK tracks readiness itself, and display is skipped silently when
        // nothing is ready.
        if (incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.show(ApplicationContext.getActivity(), ApplovinRewardedAd.this, ApplovinRewardedAd.this, ApplovinRewardedAd.this, ApplovinRewardedAd.this);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The parameter shadows the field, so this.ad is the platform entity while ad is the
        // AppLovin ad being stored.
        LogUtil.print("ApplovinRewardedAd >> adReceived id=" + this.ad.getUnit_id());
        currentAd = ad;
        onPlatformAdLoaded(currentAdSpaceId,this.ad);
    }

    @Override
    public void failedToReceiveAd(int code) {
        LogUtil.print("ApplovinRewardedAd >> failedToReceiveAd id=" + this.ad.getUnit_id());
        currentAd = null;
        JSONObject message = new JSONObject();
        try {
            // The code is recorded first, so codes not matched below still reach the error report
            // with only the code and no message.
            message.put("code",code);
            /** Generic errors **/
            if (code == -1) {//UNSPECIFIED_ERROR.;
                message.put("message","UNSPECIFIED_ERROR.");
            } else if (code == 204) {//NO_FILL.;
                message.put("message","NO_FILL.");
            } else if (code == -6) {//TUNABLE_TO_RENDER_AD.;
                message.put("message","TUNABLE_TO_RENDER_AD.");
            } else if (code == -7) {//INVALID_ZONE.;
                message.put("message","INVALID_ZONE.");
            } else if (code == -8) {//INVALID_AD_TOKEN.;
                message.put("message","INVALID_AD_TOKEN.");
            } else if (code == -22) {//SDK_DISABLED.;
                message.put("message","SDK_DISABLED.");
            }
            /** Incentivized errors. **/
            else if (code == -300) {//INCENTIVIZED_NO_AD_PRELOADED.;
                message.put("message","INCENTIVIZED_NO_AD_PRELOADED.");
                // -300 means no ad was preloaded when showing, so it is reported as a display
                // failure and returns before the load-failure callback.
                onPlatformAdFailedToDisplay(currentAdSpaceId,this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),code+"","failedToReceiveAd call");
                return;
            } else if (code == -400) {//INCENTIVIZED_UNKNOWN_SERVER_ERROR.;
                message.put("message","INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            } else if (code == -500) {//INCENTIVIZED_SERVER_TIMEOUT.;
                message.put("message","INCENTIVIZED_SERVER_TIMEOUT.");
            } else if (code == -600) {//INCENTIVIZED_USER_CLOSED_VIDEO.;
                message.put("message","INCENTIVIZED_USER_CLOSED_VIDEO.");
            }
            /** General SDK errors **/
            else if (code == -800) {//INVALID_RESPONSE.;
                message.put("message","INVALID_RESPONSE.");
            } else if (code == -900) {//INVALID_URL.;
                message.put("message","INVALID_URL.");
            } else if (code == -200) {//UNABLE_TO_PRECACHE_RESOURCES.;
                message.put("message","UNABLE_TO_PRECACHE_RESOURCES.");
            } else if (code == -201) {//UNABLE_TO_PRECACHE_IMAGE_RESOURCES.;
                message.put("message","UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            } else if (code == -202) {//UNABLE_TO_PRECACHE_VIDEO_RESOURCES.;
                message.put("message","UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
            } else if (code == -1009) {//NO_NETWORK;
                message.put("message","NO_NETWORK.");
            } else if (code == -1001) {//FETCH_AD_TIMEOUT.;
                message.put("message","FETCH_AD_TIMEOUT.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Every code other than -300 ends here as a load failure, with the code also passed as a
        // string.
        onPlatformAdFailedToLoad(currentAdSpaceId,this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),code+"","failedToReceiveAd call");
    }



    @Override
    public void adClicked(AppLovinAd ad) {
        LogUtil.print("ApplovinRewardedAd >> adClicked id=" + this.ad.getUnit_id());
        // Forwarded with the placement entity; the clicked AppLovin ad itself is not used.
        onPlatformAdClicked(currentAdSpaceId,this.ad);
    }



    @Override
    public void userRewardVerified(AppLovinAd ad, Map map) {
        LogUtil.print("ApplovinRewardedAd >> userRewardVerified id=" + this.ad.getUnit_id());
        // The map values are cast to String; for example, currency "coins" and amount "5" log
        // "Rewarded 5 coins" and produce a reward item of type "coins" with amount "5".
        String currency = (String) map.get("currency");
        String amount = (String) map.get("amount");
        LogUtil.sendMessageReceiver("Rewarded " + amount + " " + currency);
        AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
        rewardItem.setForPosId(currentAdSpaceId);
        rewardItem.setPlatform(this.ad.getPlatform().toString());
        rewardItem.setPlatformPosId(this.ad.getUnit_id());
        rewardItem.setRewardType(currency);
        rewardItem.setRewardAmount(amount);
        // Only this verified path grants a reward; the over-quota, rejected and failed-validation
        // callbacks below only log.
        onPlatformUserEarnedReward(currentAdSpaceId,this.ad,rewardItem);
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map map) {
        LogUtil.print("ApplovinRewardedAd >> userOverQuota id=" + this.ad.getUnit_id());
        LogUtil.sendMessageReceiver("Reward validation request exceeded quota with response: " + map);
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map map) {
        LogUtil.print("ApplovinRewardedAd >> userRewardRejected id=" + this.ad.getUnit_id());
        LogUtil.sendMessageReceiver("Reward validation request was rejected with response: " + map);
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        LogUtil.print("ApplovinRewardedAd >> validationRequestFailed id=" + this.ad.getUnit_id());
        LogUtil.sendMessageReceiver("Reward validation request failed with error code: " + responseCode);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtil.print("ApplovinRewardedAd >> adDisplayed id=" + this.ad.getUnit_id());
        onPlatformAdDisplayed(currentAdSpaceId,this.ad);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        LogUtil.print("ApplovinRewardedAd >> adHidden id=" + this.ad.getUnit_id());
        onPlatformAdClosed(currentAdSpaceId,this.ad);
        LogUtil.print("ApplovinRewardedAd >> appLovinAd.getZoneId() = " + ad.getZoneId());
        LogUtil.print("ApplovinRewardedAd >> currentAd.getZoneId() = " + currentAd.getZoneId());
        // Zone ads clear currentAd only when the hidden ad's zone matches it, ignoring case; a
        // null zone keeps it. Bidding ads always clear it below, so isLoaded stays false until the
        // next load.
        if (ad.getZoneId() != null && ad.getZoneId().equalsIgnoreCase(currentAd.getZoneId())) {
            currentAd = null;
        }
        if (this.ad.isBiddingAd() ) {
            currentAd = null;
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        // Playback start and end are only logged and trigger no base-class event.
        LogUtil.print("ApplovinRewardedAd >> videoPlaybackBegan id=" + this.ad.getUnit_id());
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double v, boolean b) {
        LogUtil.print("ApplovinRewardedAd >> videoPlaybackEnded id=" + this.ad.getUnit_id());
    }
}
