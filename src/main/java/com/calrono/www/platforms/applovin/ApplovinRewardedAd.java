/*
 * Wraps one AppLovin rewarded ad space and turns AppLovin's load, display, click, reward and
 * playback callbacks into PlatformBaseAd events. There are two paths. A bid ad space redeems its
 * bid payload as an ad token and is shown on a newly created interstitial. Other spaces preload
 * and show through the interstitial built in the constructor. currentAd is the shared state:
 * adReceived sets it, load failures and adHidden clear it, and isLoaded depends on it. The
 * instance registers itself as every listener, so every callback reports against the same ad space
 * and currentAdSpaceId.
 */
package com.calrono.www.platforms.applovin;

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
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class ApplovinRewardedAd extends PlatformBaseAd implements
        AppLovinAdLoadListener,
        AppLovinAdRewardListener,
        AppLovinAdClickListener,
        AppLovinAdDisplayListener,
        AppLovinAdVideoPlaybackListener {
    /**
     * Created once per instance and used for preload and show only on the non-bid path.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Last ad delivered by adReceived; a non-null value means a bid show can proceed.
     */
    private AppLovinAd currentAd;
    public ApplovinRewardedAd(PlatformAdSpace ad) {
        super(ad);
        // Without a position id the default interstitial is used; otherwise the position id is
        // passed as the zone id.
        if(ad.isNoPosId()){
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create( ApplicationContext.getActivity() );
        }else{
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create( this.ad.getPos_id(), AppLovinSdk.getInstance( ApplicationContext.getActivity() ) );
        }
    }

    @Override
    public boolean isLoaded() {
        // Also false while isDisplaying is set, so an ad on screen is not reported as ready again.
        if(currentAd!=null&&!isDisplaying){
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        // Loading is posted to the UI thread, and results come back through adReceived or
        // failedToReceiveAd on this object.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //根据出价，需要驱动不同的方案
                if(ad instanceof PlatformBidAdSpace){
                    AppLovinSdk sdk = AppLovinSdk.getInstance(ApplicationContext.getAppContext());
                    // On the bid path the bid payload is redeemed as an ad token, and the
                    // constructor's interstitial is not used.
                    sdk.getAdService().loadNextAdForAdToken( ((PlatformBidAdSpace)ad).getBid_payload(),
                            ApplovinRewardedAd.this);
                }else{
                    incentivizedInterstitial.preload( ApplovinRewardedAd.this );
                }
            }
        });

    }

    @Override
    public void display(Activity activity) {
        if(ad instanceof PlatformBidAdSpace){
            LogUtil.print("ApplovinRewardedAd >> display");
            if(currentAd!= null ){
                // Each bid show creates a new interstitial and hands it currentAd directly; when
                // currentAd is null nothing is shown and no callback fires.
                AppLovinIncentivizedInterstitial.create( ApplicationContext.getActivity() ).show(currentAd,ApplicationContext.getActivity(),ApplovinRewardedAd.this,ApplovinRewardedAd.this,ApplovinRewardedAd.this,ApplovinRewardedAd.this);
            }
        }else{
            // The non-bid path shows only when the SDK reports the preloaded ad ready; otherwise
            // the call does nothing.
            if(incentivizedInterstitial.isAdReadyToDisplay()){
                incentivizedInterstitial.show(
                        ApplicationContext.getActivity(),
                        ApplovinRewardedAd.this,
                        ApplovinRewardedAd.this,
                        ApplovinRewardedAd.this,
                        ApplovinRewardedAd.this
                );
            }
        }

    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {//AppLovinAdLoadListener
        LogUtil.print("ApplovinRewardedAd >> adReceived id=" + ad.getPos_id());

        //注意：为了使激励竞价正常工作，我们还需要在成功加载广告时更新当前广告引用。AdLoadListener.adReceived()
        currentAd=appLovinAd;
        // The ad is stored before success is reported, so isLoaded already returns true inside
        // onPlatformAdLoaded handlers.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {//AppLovinAdLoadListener
        LogUtil.print("ApplovinRewardedAd >> failedToReceiveAd id=" + ad.getPos_id());
        // Clearing first keeps isLoaded false after any failure.
        currentAd=null;
        // The payload always carries the raw code, and a message is added only for listed codes.
        // For example, 204 yields code 204 with NO_FILL., while an unlisted code yields the code
        // alone.
        JSONObject messageObj=new JSONObject();
        try {
            messageObj.put("code",errorCode);
            if(errorCode==-22){
                messageObj.put("message","SDK_DISABLED.");
            }else if (errorCode==-1001){
                messageObj.put("message","FETCH_AD_TIMEOUT.");
            }else if (errorCode==-1009){
                messageObj.put("message","NO_NETWORK.");
            }else if (errorCode==204){
                messageObj.put("message","NO_FILL.");
            }else if (errorCode==-6){
                messageObj.put("message","TUNABLE_TO_RENDER_AD.");
            }else if (errorCode==-7){
                messageObj.put("message","INVALID_ZONE.");
            }else if (errorCode==-8){
                messageObj.put("message","INVALID_AD_TOKEN.");
            }else if (errorCode==-1){
                messageObj.put("message","UNSPECIFIED_ERROR.");
            }else if (errorCode==-300){
                messageObj.put("message","INCENTIVIZED_NO_AD_PRELOADED.");
                // Code -300 is reported as a display failure instead of a load failure, and the
                // method returns before the load-failure callback.
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(messageObj));
                return;
            }else if (errorCode==-400){
                messageObj.put("message","INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            }else if (errorCode==-500){
                messageObj.put("message","INCENTIVIZED_SERVER_TIMEOUT.");
            }else if (errorCode==-600){
                messageObj.put("message","INCENTIVIZED_USER_CLOSED_VIDEO.");
            }else if (errorCode==-800){
                messageObj.put("message","INVALID_RESPONSE.");
            }else if (errorCode==-900){
                messageObj.put("message","INVALID_URL.");
            }else if (errorCode==-200){
                messageObj.put("message","UNABLE_TO_PRECACHE_RESOURCES.");
            }else if (errorCode==-201){
                messageObj.put("message","UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            }else if (errorCode==-202){
                messageObj.put("message","UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for every code except -300, including when building the JSON threw part way.
        onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(messageObj));
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {//AppLovinAdClickListener
        LogUtil.print("ApplovinRewardedAd >> adClicked id=" + ad.getPos_id());
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {//AppLovinAdRewardListener
        LogUtil.print("ApplovinRewardedAd >> userRewardVerified id=" + ad.getPos_id());
        // Currency and amount are read from the validation response map as strings and copied
        // unchanged into the reward item.
        final String currency = (String) map.get( "currency" );
        final String amount = (String) map.get( "amount" );
        LogUtil.sendMessageReceiver("Rewarded "+ amount + " " + currency );
        ForRewardItem forRewardItem=new ForRewardItem();
        forRewardItem.setForPosId(currentAdSpaceId);
        forRewardItem.setPlatform(ad.getPlatform().toString());
        forRewardItem.setPlatformPosId(ad.getPos_id());
        forRewardItem.setRewardType(currency);
        forRewardItem.setRewardAmount(amount);
        onPlatformUserEarnedReward(currentAdSpaceId,ad,forRewardItem);
    }
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {//AppLovinAdRewardListener
        // Over-quota, rejected and failed validations are only logged, and none of them calls
        // onPlatformUserEarnedReward.
        LogUtil.print("ApplovinRewardedAd >> userOverQuota id=" + ad.getPos_id());
        LogUtil.sendMessageReceiver("Reward validation request exceeded quota with response: " + map );
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {//AppLovinAdRewardListener
        LogUtil.print("ApplovinRewardedAd >> userRewardRejected id=" + ad.getPos_id());
        LogUtil.sendMessageReceiver("Reward validation request was rejected with response: " + map );
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int code) {//AppLovinAdRewardListener
        LogUtil.print("ApplovinRewardedAd >> validationRequestFailed id=" + ad.getPos_id());
        LogUtil.sendMessageReceiver("Reward validation request failed with error code: " + code );
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {//AppLovinAdDisplayListener
        LogUtil.print("ApplovinRewardedAd >> adDisplayed id=" + ad.getPos_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {//AppLovinAdDisplayListener
        LogUtil.print("ApplovinRewardedAd >> adHidden id=" + ad.getPos_id());
        // Close is reported before currentAd is cleared.
        onPlatformAdClosed(currentAdSpaceId,ad);
        LogUtil.print("ApplovinRewardedAd >> appLovinAd.getZoneId() = " + appLovinAd.getZoneId());
        LogUtil.print("ApplovinRewardedAd >> currentAd.getZoneId() = " + currentAd.getZoneId());

        // The comparison starts from the hidden ad's zone. currentAd is cleared when both zones
        // are null or the ids match regardless of case.
        if(appLovinAd.getZoneId()==null ? currentAd.getZoneId()==null : appLovinAd.getZoneId().equalsIgnoreCase( currentAd.getZoneId() )){
            currentAd=null;
        }
        // On the bid path currentAd is cleared unconditionally, so a new load is needed before the
        // next display.
        if(ad instanceof  PlatformBidAdSpace){
            currentAd=null;
        }

    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {//AppLovinAdVideoPlaybackListener
        // Playback start and end are only logged and raise no platform events.
        LogUtil.print("ApplovinRewardedAd >> videoPlaybackBegan id=" + ad.getPos_id());
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {//AppLovinAdVideoPlaybackListener
        LogUtil.print("ApplovinRewardedAd >> videoPlaybackEnded id=" + ad.getPos_id());
    }
}
