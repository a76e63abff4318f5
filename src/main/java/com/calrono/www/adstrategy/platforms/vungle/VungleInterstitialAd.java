/*
 * Adapts a Vungle interstitial placement to PlatformAdBase. load() calls the SDK directly once it
 * is initialized; before that, it queues itself in VungleManager.needLoadAds so the manager's init
 * success callback calls load() again. MyLoadListener reports loaded or failed-to-load. display()
 * plays the ad only when the SDK is initialized and can play the unit id. MyDisplayListener maps
 * onAdViewed to displayed, onAdClick to clicked, single-argument onAdEnd to closed and onError to
 * failed-to-display. Readiness is queried from the SDK each time rather than kept in a field.
 */
package com.calrono.www.adstrategy.platforms.vungle;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONObject;

public class VungleInterstitialAd extends PlatformAdBase {
    private MyLoadListener loadListener = new MyLoadListener();
    private MyDisplayListener displayListener = new MyDisplayListener();

    class MyLoadListener implements LoadAdCallback {

        @Override
        public void onAdLoad(String id) {
            LogUtil.print("VungleInterstitialAd >> onAdLoad :"+id);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String id, VungleException exception) {
            LogUtil.print("VungleInterstitialAd >> onError :"+ id);
            JSONObject obj = new JSONObject();
            String code = null;
            String logInfo = null;
            if (exception != null){
                String errorMessage = null;
                // 2 remains the reported code if reading the exception throws before
                // getExceptionCode() returns.
                int errorCode = 2;
                try {
                    errorCode = exception.getExceptionCode();
                    errorMessage = exception.getLocalizedMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the exception fails, the message becomes that failure's own
                    // message.
                    errorMessage = e.getLocalizedMessage();
                }
                try {
                    obj.put("code",errorCode);
                    obj.put("message",errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The code is passed as text; for example, errorCode 1 becomes "1". With a null
                // exception, obj stays empty and both code and logInfo remain null.
                code = errorCode+"";
                logInfo = "onError call : "+errorMessage;
            }

            onPlatformAdFailedToLoad(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj),code,logInfo);
        }
    }

    class MyDisplayListener implements PlayAdCallback{

        /**
         * This overload does nothing. The close is reported from onAdEnd(String) below.
         */
        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdStart(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdStart :"+ id);
        }

        @Override
        public void onAdEnd(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdEnd :"+ id);
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdClick(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdClick :"+ id);
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        /**
         * The reward is only logged; this interstitial reports no reward event.
         */
        @Override
        public void onAdRewarded(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdRewarded :"+ id);
        }

        @Override
        public void onAdLeftApplication(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdLeftApplication :"+ id);
        }

        @Override
        public void creativeId(String creativeId) {

        }

        @Override
        public void onError(String id, VungleException exception) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onError :"+ id);
            JSONObject obj = new JSONObject();
            String code = null;
            // With a null exception, logInfo keeps just this prefix and code stays null.
            String logInfo = "onError call: ";
            if (exception != null){
                try {
                    // If a read throws partway, the values set before the throw are kept and still
                    // reported.
                    code = exception.getExceptionCode()+"";
                    logInfo = "onError call: "+exception.getLocalizedMessage();
                    obj.put("code",exception.getExceptionCode());
                    obj.put("message",exception.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj),code,logInfo);
        }

        @Override
        public void onAdViewed(String id) {
            // Displayed is reported here on onAdViewed, not on onAdStart.
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdViewed :"+ id);
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }

    public VungleInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Returns false whenever the SDK is uninitialized, even if the placement was loaded
        // earlier.
        return Vungle.isInitialized() && Vungle.canPlayAd(ad.getUnit_id());
    }

    @Override
    public void load() {
        if (Vungle.isInitialized()){
            // Bidding ads load with the entity's payload and a default AdConfig; other ads load by
            // unit id alone.
            if (ad.isBiddingAd()){
                LogUtil.print("Bid 广告："+ad.getUnit_id());
                Vungle.loadAd(ad.getUnit_id(), ad.getPayload(),new AdConfig(),loadListener);
            }else {
                LogUtil.print("非Bid 广告："+ad.getUnit_id());
                Vungle.loadAd(ad.getUnit_id(),loadListener);
            }
        }else {
            // Each call before initialization adds another entry. Calling load() twice therefore
            // makes init success call load() twice.
            VungleManager.getInstance().needLoadAds.add(this);
            LogUtil.sendMessageReceiver("vungle not intialized. wait...");
        }
    }

    @Override
    public void display(Activity context) {
        try {
            // If the SDK is uninitialized or the ad cannot play, this returns with no event
            // reported.
            if (Vungle.isInitialized()){
                if(Vungle.canPlayAd(ad.getUnit_id())) {
                    Vungle.playAd(ad.getUnit_id(),  null,displayListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            try {
                // Here the code is the string "-1", while the listeners store the numeric
                // exception code.
                obj.put("code","-1");
                obj.put("message",e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String logInfo = "display call: "+e.getMessage();
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj),null,logInfo);
        }
    }
}
