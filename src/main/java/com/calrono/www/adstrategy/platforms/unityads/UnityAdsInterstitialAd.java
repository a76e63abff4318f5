/*
 * Adapts a Unity Ads placement to the ad strategy base class through two inner listeners. One
 * receives load results and the other receives show events, and both forward them as loaded,
 * failed, displayed, clicked and closed reports for the entity's unit id. Readiness is kept in the
 * isLoad flag: a successful load sets it, and it is cleared when each load starts, on load
 * failure, and when display begins. Each successful load therefore allows one display.
 */
package com.calrono.www.adstrategy.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsInterstitialAd extends PlatformAdBase {

    private MyListener myListener;
    private MyLoadLister myLoadLister;
    /**
     * Package-visible flag shared by both listeners; it is true only between a successful load and
     * the next load or display.
     */
    boolean isLoad = false;

    public UnityAdsInterstitialAd(PlatformAdEntity entity) {
        super(entity);
        myListener = new MyListener();
        myLoadLister = new MyLoadLister();
    }

    @Override
    public boolean isLoaded() {
        // isDisplaying comes from the base class; for example, isLoad true while the ad is showing
        // still reads as not loaded.
        return isLoad && !isDisplaying;
    }

    @Override
    public void load() {
        isLoad = false;
        UnityAds.load(ad.getUnit_id(), myLoadLister);
    }

    @Override
    public void display(Activity activity) {
        try {
            // The flag is cleared before show, so the same load is never shown twice even if show
            // fails; the activity argument is ignored in favour of ApplicationContext's activity.
            isLoad = false;
            UnityAds.show(ApplicationContext.getActivity(), ad.getUnit_id(), myListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyListener implements IUnityAdsShowListener {

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowFailure：placementId = " + s + " message:" + s1);
            try {
                // Each show event carries a placement id, and events for other placements are
                // ignored; the match is case-insensitive, as in the other show callbacks.
                if (ad.getUnit_id().equalsIgnoreCase(s)) {
                    String msg = "";
                    // A null error gives an empty message, but the failure is still reported.
                    if (null != unityAdsShowError) {
                        msg = unityAdsShowError.toString();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject().put("code", -1).put("message", msg)), null, "onUnityAdsShowFailure call: " + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowStart：placementId=" + s);
            if (ad.getUnit_id().equalsIgnoreCase(s)) {
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowClick：placementId=" + s);
            if (ad.getUnit_id().equalsIgnoreCase(s)) {
                onPlatformAdClicked(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowComplete：placementId=" + s + " | State : " + unityAdsShowCompletionState);
            // The completion state is only logged, and every completion for this placement is
            // reported as closed.
            if (ad.getUnit_id().equalsIgnoreCase(s)) {
                onPlatformAdClosed(currentAdSpaceId, ad);
            }
        }
    }

    class MyLoadLister implements IUnityAdsLoadListener {

        @Override
        public void onUnityAdsAdLoaded(String s) {
            // Unlike the show callbacks, load results are not filtered by placement id.
            isLoad = true;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsAdLoaded：" + s);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }


        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            isLoad = false;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsFailedToLoad：" + unityAdsLoadError + "  " + s1);
            JSONObject msg = new JSONObject();
            try {
                // The message joins the error and its text with no separator; if the put throws,
                // the failure is still reported, with an empty message object.
                msg.put("message", unityAdsLoadError + s1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(msg), null, "onUnityAdsFailedToLoad call : " + unityAdsLoadError + s1);
        }
    }
}
