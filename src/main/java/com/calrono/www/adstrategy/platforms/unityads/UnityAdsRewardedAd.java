/*
 * Wraps a Unity Ads rewarded placement in the PlatformAdBase lifecycle. load() asks UnityAds to
 * load the ad's unit id through MyLoadLister, whose callbacks set or clear the isLoad flag and
 * report loaded or failed-to-load. display() clears isLoad and shows the ad through MyListener,
 * which forwards start, click, failure, reward and close events. Both listeners report against the
 * base class's currentAdSpaceId and ad entity.
 */
package com.calrono.www.adstrategy.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsRewardedAd extends PlatformAdBase {
    private MyListener myListener = new MyListener();
    private MyLoadLister myLoadLister = new MyLoadLister();

    class MyLoadLister implements IUnityAdsLoadListener{
        @Override
        public void onUnityAdsAdLoaded(String s) {
            // isLoaded() reads this flag. It stays true until load(), display() or a load failure
            // clears it.
            isLoad = true;
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsAdLoaded：" + s);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            isLoad = false;
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsFailedToLoad："+unityAdsLoadError+"  "+s);
            JSONObject obj = new JSONObject();
            try {
                // The error value and the SDK's message are joined with no separator between them.
                obj.put("message",unityAdsLoadError+s1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String logInfo = "onUnityAdsFailedToLoad call "+unityAdsLoadError+s1;
            // No error code string is passed, only the JSON message and the log text.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj),null,logInfo);
        }
    }

    class MyListener implements IUnityAdsShowListener {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsShowFailure："+"placementId = "+s +" message:"+s1);
            try {
                // Callbacks for any other placement id are dropped without reporting anything. The
                // match ignores case.
                if (ad.getUnit_id().equalsIgnoreCase(s)){
                    String error = "";
                    // If the error is null, the reported message stays the empty string.
                    if (unityAdsShowError != null){
                        error = unityAdsShowError.toString();
                    }
                    String logInfo = "onUnityAdsShowFailure call: "+error;
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject().put("code",-1).put("message",error)),null,logInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsShowStart："+"placementId="+ s );
            if(ad.getUnit_id().equalsIgnoreCase(s)){
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsShowClick："+"placementId="+ s );
            if (ad.getUnit_id().equalsIgnoreCase(s)){
                onPlatformAdClicked(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            LogUtil.print(getClass().getSimpleName()+">> onUnityAdsShowComplete："+"placementId="+ s +" | State : "+unityAdsShowCompletionState);
            if (ad.getUnit_id().equalsIgnoreCase(s)){
                // A reward item is built only for the COMPLETED state. Any other completion state
                // skips the reward but still reports the close.
                if (UnityAds.UnityAdsShowCompletionState.COMPLETED == unityAdsShowCompletionState){
                    AdStrategyRewardItem adStrategyRewardItem = new AdStrategyRewardItem();
                    adStrategyRewardItem.setPlatform(ad.getPlatform().toString());
                    adStrategyRewardItem.setPlatformPosId(ad.getUnit_id());
                    adStrategyRewardItem.setForPosId(currentAdSpaceId);
                    // For a completed show, the reward is reported before the close event.
                    onPlatformUserEarnedReward(currentAdSpaceId, ad, adStrategyRewardItem);
                }
                onPlatformAdClosed(currentAdSpaceId, ad);
            }
        }
    }

    boolean isLoad = false;
    public UnityAdsRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // The ad counts as ready only after a successful load callback and while the base-class
        // isDisplaying flag is false.
        return isLoad&&!isDisplaying;
    }

    @Override
    public void load() {
        // The flag is cleared first so isLoaded() returns false until onUnityAdsAdLoaded arrives.
        isLoad = false;
        UnityAds.load(ad.getUnit_id(),myLoadLister);
    }

    @Override
    public void display(Activity context) {
        try{
            // The flag is cleared before showing, so one load is shown at most once and a new
            // load() is needed afterward. The context parameter is not used; the ad is shown on
            // ApplicationContext.getActivity(). An exception thrown here is only printed, and no
            // failure event is reported.
            isLoad = false;
            UnityAds.show(ApplicationContext.getActivity(),ad.getUnit_id(),myListener);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
