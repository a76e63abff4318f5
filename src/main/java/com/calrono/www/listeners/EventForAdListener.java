/*
 * Reports ad lifecycle callbacks to the event HTTP agency as load, show, click and numbered
 * process events, and times how long each ad stays on screen. A single shared instance is reached
 * through getInstance. onAdDisplayed records a start second per ad id in adDisplayStartTime;
 * onAdClosed removes that entry to compute the duration it sends, and onAdFailedToDisplay drops
 * it. Each callback catches and prints its own exceptions, so a failure while reporting never
 * reaches the caller.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.androidlistener.ForEventAd;
import com.calrono.www.androidlistener.ForEventListener;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.HashMap;

public class EventForAdListener implements ForEventListener {

    private static final String TAG = "EventForAdListener";

    private EventForAdListener(){}

    /**
     * The nested holder class is initialised on the first call, so the instance is created lazily
     * and only once, with class initialisation making it visible to every thread.
     */
    public static final EventForAdListener getInstance(){
        return MyAdListenerHolder.INSTANCE;
    }

    private static class MyAdListenerHolder {
        private static final EventForAdListener INSTANCE = new EventForAdListener();
    }

    @Override
    public void onAdLoaded(ForEventAd ad) {
        LogUtil.print("EventForAdListener >>>> onAdLoaded");
        try{
            // The pool lookup here is only logged, but if it returns null the toString call throws
            // and the catch also skips the load event below.
            LogUtil.print("onAdLoaded >>>>>"+ ForAdPool.getInstance().getAdSpaceById(ad.getAd().getId()).toString());
            if(ForEventHttpAgency.getInstance() != null){
                // The ad must be an AdSpace; any other type throws ClassCastException, which is
                // caught, and no event is sent.
                ForEventHttpAgency.getInstance().sendEvent_load(ad.getAd().getId(), ((AdSpace)ad.getAd()).getPlatforms());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onAdDisplayed(ForEventAd ad) {

        LogUtil.print("EventForAdListener >>>> onAdDisplayed");
        try{
            if(ad != null ){
                // Stored in whole seconds since the epoch, keyed by ad id; a second display of the
                // same id overwrites the earlier start.
                adDisplayStartTime.put(ad.getAd().getId(), (System.currentTimeMillis()/1000));
            }

            if(ForEventHttpAgency.getInstance() != null && ad != null){
                // Only the platform ad in DISPLAYED state is reported; if there is none, no show
                // event is sent.
                PlatformAdSpace platformAdSpace = ad.getAd().getPlatformAdByState(PlatformAdState.DISPLAYED);

                if(platformAdSpace != null){
                    ForEventHttpAgency.getInstance().sendEvent_show(ad.getAd().getId(), platformAdSpace);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdClicked(ForEventAd ad) {

        LogUtil.print("EventForAdListener >>>> onAdClicked");
        try {

            if (ForEventHttpAgency.getInstance() != null) {
                ForEventHttpAgency.getInstance().sendEvent_click(ad.getAd().getId(), ((AdSpace)ad.getAd()).getPlatformAdClicked());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToLoad(ForEventAd ad, ForErrorType error) {

        LogUtil.print("EventForAdListener >>>> onAdFailedToLoad");
        try{

            if(ForEventHttpAgency.getInstance() != null){
                // Unlike onAdLoaded, the platforms come from the pool entry for this id, so an id
                // missing from ForAdPool throws, is caught, and sends nothing.
                ForEventHttpAgency.getInstance().sendEvent_load(ad.getAd().getId(), ForAdPool.getInstance().getAdSpaceById(ad.getAd().getId()).getPlatforms());
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdFailedToDisplay(ForEventAd ad, ForErrorType adErrorInfo, String postion, String adspaceId) {

        LogUtil.print("EventForAdListener >>>> onAdFailedToDisplay");
        if(ad != null){
            try {
                // Removing the start time means a later onAdClosed for this id finds nothing and
                // sends no duration event.
                adDisplayStartTime.remove(ad.getAd().getId());

                LogUtil.print("Action: AdState == "+((AdSpace)ad.getAd()).getAdState());
                // A still-displaying ad sends code "9" with no error code or platform ad;
                // otherwise "7" is sent with the error code and the platform ad in
                // FAILED_TODISPLAY state.
                if(ad.getAd().isDisplaying()){
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getAd().getId(),"9","", 0, null);
                }else{
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getAd().getId(),"7",""+ adErrorInfo.getCode(), 0, ((AdSpace)ad.getAd()).getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAdClosed(ForEventAd ad) {
        LogUtil.print("EventForAdListener >>>> onAdClosed");
        if(ad != null){
            try {
                // remove returns null if the ad was never displayed or its entry was already
                // closed or failed, so each display yields at most one close event.
                Long time = adDisplayStartTime.remove(ad.getAd().getId());
                if(time != null){
                    // Both timestamps are truncated seconds, e.g. shown at 1000.9 s (stored 1000)
                    // and closed at 1001.1 s (1001) gives a duration of 1.
                    int duration = (int) ((System.currentTimeMillis()/1000) - time);
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getAd().getId(),"5","", duration, ((AdSpace)ad.getAd()).getPlatformAdByState(PlatformAdState.CLOSED));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserEarnedReward(ForAnroidRewardItem forAnroidRewardItem) {

        LogUtil.print("EventForAdListener >>>> onUserEarnedReward");
        if(forAnroidRewardItem != null){

            try {

                // The rewarded platform ad is found by its platform position id, the REWARDEDAD
                // type and the platform resolved from its name, but the event is keyed by the
                // item's ForPosId.
                PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(forAnroidRewardItem.getPlatformPosId(), AdType.REWARDEDAD, Platform.getPlatformByName(forAnroidRewardItem.getPlatform()));
                if(platformBaseAd != null){
                    ForEventHttpAgency.getInstance().sendEvent_Process(forAnroidRewardItem.getForPosId(), "10", "", 0, platformBaseAd.getAd());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shared map from ad id to display start in seconds: written by onAdDisplayed, removed by
     * onAdClosed and onAdFailedToDisplay.
     */
    public static final HashMap<String, Long> adDisplayStartTime = new HashMap<>();

}
