/*
 * Wraps a Unity Ads placement as a rewarded ad for the shared PlatformBaseAd flow. load() asks the
 * Unity SDK to fetch the placement named by ad.getPos_id(), and MyLoadLister sets or clears the
 * isLoad flag and reports loaded or failed to the base class. display() clears isLoad and shows
 * the placement. MyListener then turns the SDK's show events into displayed, clicked, reward,
 * closed and display-failure callbacks, each tagged with currentAdSpaceId. Because of the isLoad
 * flag, each successful load allows one show, and a new load() must complete before isLoaded()
 * returns true again.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsRewardedAd extends PlatformBaseAd {

    /**
     * One show listener instance is reused for every display() call.
     */
    private MyListener myListener = new MyListener();

    private MyLoadLister myLoadLister = new MyLoadLister();

    public UnityAdsRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * Set to true only by the load callback; cleared when a load starts, when a load fails and
     * when a show starts.
     */
    boolean isLoad = false;

    /**
     * True only when a load has completed since the last load() or display() and the base class is
     * not currently showing an ad.
     */
    @Override
    public boolean isLoaded() {
        if (!isLoad) return false;
        if (isDisplaying) {
            return false;
        }
        return true;
    }

    @Override
    public void load() {
        // Cleared first so isLoaded() stays false until onUnityAdsAdLoaded fires for this request.
        isLoad = false;
        UnityAds.load(ad.getPos_id(), myLoadLister);
    }

    @Override
    public void display(Activity activity) {
        try {
            // Cleared before showing so the same loaded ad is not offered again; the show uses the
            // activity held by ApplicationContext rather than the activity argument.
            isLoad = false;
            UnityAds.show(ApplicationContext.getActivity(), ad.getPos_id(), myListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    class MyListener implements IUnityAdsShowListener {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowFailure：" + "placementId = " + placementId + " message:" + message);

            // Events for other placement ids are ignored, and the id match is case-insensitive.
            // The error is reported with code -1 and the SDK error name as its message.
            try {
                if (ad.getPos_id().equalsIgnoreCase(placementId))
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject().put("code", -1).put("message", error.toString())));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowStart：" + "placementId=" + placementId);

            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowClick：" + "placementId=" + placementId);

            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                onPlatformAdClicked(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowComplete：" + "placementId=" + placementId + " | State : " + state);
            // Only the COMPLETED state grants a reward, and the reward is reported before the
            // close, so a skipped view produces only onPlatformAdClosed.
            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                if (UnityAds.UnityAdsShowCompletionState.COMPLETED == state) {
                    ForRewardItem rewardItem = new ForRewardItem();
                    rewardItem.setPlatform(ad.getPlatform().toString());
                    rewardItem.setPlatformPosId(ad.getPos_id());
                    rewardItem.setForPosId(currentAdSpaceId);
                    onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
                }
                onPlatformAdClosed(currentAdSpaceId, ad);
            }
        }
    }

    class MyLoadLister implements IUnityAdsLoadListener {

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            isLoad = true;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsAdLoaded：" + placementId);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // The failure JSON holds only a message, made by joining the error name and the SDK
            // message; unlike the show listener, this callback does not check the placement id.
            isLoad = false;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsFailedToLoad：" + error + "  " + placementId);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", error + message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }
}
