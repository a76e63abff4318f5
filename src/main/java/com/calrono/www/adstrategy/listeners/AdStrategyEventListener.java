/*
 * Turns ad lifecycle callbacks into tracking events sent through AdStrategyEventHttpAgency, using
 * one shared instance. When an ad is displayed, its start time in seconds is stored in a static
 * map keyed by the ad strategy id. A later close removes that entry and reports the elapsed time,
 * while a display failure removes it without reporting. Every callback logs first and catches any
 * exception, so a failed report never reaches the caller. A close reports a duration only if
 * onAdDisplayed ran earlier for the same id.
 */
package com.calrono.www.adstrategy.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.androidlistener.ForEventAd;
import com.calrono.www.androidlistener.ForEventListener;
import com.calrono.www.utils.LogUtil;

import java.util.HashMap;

public class AdStrategyEventListener implements ForEventListener {

    private static final String TAG = "AdStrategyEventListener";

    /**
     * Maps each ad strategy id to its display start time in epoch seconds. It is a public static
     * plain HashMap shared by all callers, and each new display for an id overwrites the previous
     * start time.
     */
    public static final HashMap<String,Long> adDisplayStartTime = new HashMap<>();
    
    private AdStrategyEventListener() {
    
    }


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees there is only one.
     */
    private static class MyAdListenerHolder {

        private static final AdStrategyEventListener INSTANCE = new AdStrategyEventListener();
    }


    public static final AdStrategyEventListener getInstance() {

        return MyAdListenerHolder.INSTANCE;
    }

    @Override
    public void onAdClosed(ForEventAd ad) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdClosed");
        if(ad!=null) {
            try{
                // Removing the entry, rather than just reading it, means a second close for the
                // same id finds null and sends nothing. The value is also null when the ad was
                // never displayed.
                Long start_time = adDisplayStartTime.remove(ad.getAdStrategy().getId());
                if(start_time!=null){
                    long stop_time =  System.currentTimeMillis()/1000;
                    // Example: displayed at 1000 s and closed at 1030 s gives 30, which is sent as
                    // an int with event code "5".
                    long mSpentTime = (stop_time - start_time) ;
                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(ad.getAdStrategy().getId(),"5","","","",(int)(mSpentTime),ad.getPlatformAd());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(ForEventAd ad, ForErrorType forErrorType) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdFailedToLoad");
        try{
            // Returns quietly when there is no strategy; otherwise a failed load is reported
            // through the same sendEvent_load call that onAdLoaded uses.
            if(ad.getAdStrategy() == null)return;
            if(AdStrategyEventHttpAgency.getInstance()!=null){
                AdStrategyEventHttpAgency.getInstance().sendEvent_load(ad.getAdStrategy());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToDisplay(ForEventAd ad, ForErrorType forErrorType, String platform, String msg) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdFailedToDisplay");
        if(ad!=null) {
            try {
                // The start time is dropped here so that a close arriving after the failure does
                // not report a duration.
                adDisplayStartTime.remove(ad.getAdStrategy().getId());

                LogUtil.print("Action: AdState == " + ad.getAdStrategy().getAdState());
                //广告正在展示时上报重复展示事件
                if(ad.getAdStrategy().isDisplaying()) {
                    // The strategy is still showing an ad, so the failure counts as a repeated
                    // display request: code "9" is sent with no platform ad.
                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(ad.getAdStrategy().getId(),
                            "9", "", "", "",
                            0, null);

                }else{
                    //未给出的错误码和错误信息取自错误类型
                    String channel=platform;
                    // If no platform is given, the channel falls back to the error type's code as
                    // text; if both are null, channel stays null.
                    if(channel==null&&forErrorType!=null){
                        channel=forErrorType.getCode()+"";
                    }

                    String errorDetail=msg;
                    if(errorDetail==null&&forErrorType!=null){
                        errorDetail=forErrorType.getMessage();
                    }

                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(ad.getAdStrategy().getId(),
                            "7", "", channel, errorDetail,
                            0, ad.getPlatformAd());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onAdDisplayed(ForEventAd ad) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdDisplayed");
        try{
            if(ad!=null) {
                // The start time is stored before the null check on the platform ad, so it is
                // recorded even when no show event goes out.
                adDisplayStartTime.put(ad.getAdStrategy().getId(), System.currentTimeMillis() / 1000);
            }
            if(AdStrategyEventHttpAgency.getInstance()!=null&&ad!=null){
                PlatformAdEntity platformAd=ad.getPlatformAd();
                // A show event is sent only when the callback carries a platform ad.
                if(platformAd!=null) {
                    AdStrategyEventHttpAgency.getInstance().sendEvent_show(ad.getAdStrategy(), platformAd);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(ForEventAd ad) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdLoaded");
        try{
            if(AdStrategyEventHttpAgency.getInstance()!=null){
                AdStrategyEventHttpAgency.getInstance().sendEvent_load(ad.getAdStrategy());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(ForEventAd ad) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onAdClicked");
        try{
            if(AdStrategyEventHttpAgency.getInstance()!=null){
                AdStrategyEventHttpAgency.getInstance().sendEvent_click(ad.getAdStrategy(),ad.getPlatformAd());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEarnedReward(ForAnroidRewardItem item) {
        LogUtil.print("【Test Filter】"+TAG+" >>>> onUserEarnedReward");
        if(item!=null) {
            try {
                // Finds the pooled rewarded ad by platform position id and by the platform
                // resolved from its name, then reports code "10" under the item's own position id.
                // Nothing is sent when no pooled ad matches.
                PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(item.getPlatformPosId(),
                        AdTypeEnum.REWARDEDAD, PlatformTemplate.getPlatformByName(item.getPlatform()));
                if (platformAdBase != null) {
                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(item.getForPosId(),
                            "10", "", "", "", 0, platformAdBase.getAd());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
