/*
 * Adapts Unity Ads interstitials to the base ad class. load() asks UnityAds for the ad space's
 * position id, and display() shows that placement on the application's current activity. Two inner
 * listener classes receive the SDK's answers and forward them, with the stored currentAdSpaceId
 * and ad, to the base class's onPlatformAd callbacks. They share the isLoad flag, which tracks
 * whether a loaded ad is waiting to be shown: the load callback sets it, and it is cleared when a
 * load starts, when a load fails and when a show begins.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsInterstitialAd extends PlatformBaseAd {

    /**
     * One listener of each kind per instance, reused for every load and show.
     */
    private MyListener myListener = new MyListener();
    private MyLoadLister myLoadLister = new MyLoadLister();
    boolean isLoad = false;

    public UnityAdsInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }



    @Override
    public boolean isLoaded() {
        return isLoad && !isDisplaying;
    }

    @Override
    public void load() {
        // Cleared before the request, so an earlier ad is not reported as loaded while the new
        // request is pending.
        isLoad = false;
        UnityAds.load(ad.getPos_id(), myLoadLister);
    }

    @Override
    public void display(Activity activity) {
        try{
            // Cleared before showing, so isLoaded() is false from the moment a show is attempted,
            // even if the show then fails; another load() is needed before the next display. The
            // activity argument is ignored in favour of ApplicationContext.getActivity().
            isLoad = false;
            UnityAds.show(ApplicationContext.getActivity(), ad.getPos_id(), myListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        // Always true whatever the load state; readiness is judged only by isLoaded().
        return true;
    }



    class MyListener implements IUnityAdsShowListener{
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowFailure：placementId = " + placementId + " message:" + message);
            try{
                // Show callbacks act only when the placement id matches this ad's position id,
                // ignoring case, so events for other placements are ignored. Here the error enum's
                // text goes into the JSON message, while the SDK's message string is only logged.
                if (ad.getPos_id().equalsIgnoreCase(placementId)){
                    onPlatformAdFailedToDisplay(
                            currentAdSpaceId,
                            ad,
                            ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject().put("code",-1).put("message", error.toString()))
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowStart：placementId=" + placementId);
            if (ad.getPos_id().equalsIgnoreCase(placementId)){
                onPlatformAdDisplayed(
                        currentAdSpaceId,
                        ad
                );
            }

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowClick：placementId=" + placementId);
            if (ad.getPos_id().equalsIgnoreCase(placementId)){
                onPlatformAdClicked(
                        currentAdSpaceId,
                        ad
                );
            }

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowComplete：placementId=" + placementId + " | State : " + state);
            if (ad.getPos_id().equalsIgnoreCase(placementId)){
                // Completing a show is reported as the ad closing, whatever the completion state;
                // the state itself is only logged.
                onPlatformAdClosed(
                        currentAdSpaceId,
                        ad
                );
            }
        }
    }

    class MyLoadLister implements IUnityAdsLoadListener{

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Set before the base class is notified, so an isLoaded() check made from
            // onPlatformAdLoaded already sees true. Unlike the show callbacks there is no
            // placement filter, because this listener is passed only to this instance's load call.
            isLoad = true;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsAdLoaded：" + placementId);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            isLoad = false;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsFailedToLoad：" + error + "  " + message);
            JSONObject json = new JSONObject();
            try {
                // The JSON holds only a message, made of the error's text followed directly by the
                // SDK message; the failure is still reported if building the JSON throws.
                json.put("message", error + message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToLoad(
                    currentAdSpaceId,
                    ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }
    }
}
