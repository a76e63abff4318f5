/*
 * Wraps a Fyber fullscreen video ad spot as a rewarded ad and relays its SDK callbacks to the
 * PlatformBaseAd reporting methods. load() replaces any earlier spot with one built from a
 * fullscreen unit controller and a video content controller, then requests an ad for the position
 * id with this object as request listener. Once the request succeeds, display() shows the ready
 * spot after registering this object both for display events and for the reward event.
 * onAdRewarded builds a ForRewardItem from the current ad space and the platform position and
 * reports it. mSpot is the only shared state and lives until the next load() or activity destroy.
 */
package com.calrono.www.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberRewardedAd extends PlatformBaseAd implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener {

    public FyberRewardedAd(PlatformAdSpace adSpace) {
        super(adSpace);
    }
    /**
     * Null until the first load() and again after onActivityDestroy. Any non-null value is the
     * spot from the most recent load().
     */
    private InneractiveAdSpot mSpot;
    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName()+" load start");
        // The previous spot is destroyed first, so a reload cannot leave two spots reporting to
        // this object.
        if (mSpot != null) {
            mSpot.destroy();
        }
        // Create a new ad spot using the spot manager.
        mSpot = InneractiveAdSpotManager.get().createSpot();
        // Create a new fullscreen controller.
        InneractiveFullscreenUnitController fullscreenController = new InneractiveFullscreenUnitController();
        // Add a video content controller to the fullscreen controller.
        fullscreenController.addContentController(new InneractiveFullscreenVideoContentController());
        // Add the new unit controller we created to the ad spot.
        mSpot.addUnitController(fullscreenController);
        // Create an ad request for the placement ID.
        InneractiveAdRequest request = new InneractiveAdRequest(ad.getPos_id());

        // Registered before requestAd so that the success or failure callback reaches this object.
        mSpot.setRequestListener(this);
        // Issue an ad request.
        mSpot.requestAd(request);
    }

    @Override
    protected void display(Activity activity) {

        if (mSpot != null && mSpot.isReady()) {
        // The cast holds because load() adds only a fullscreen unit controller.
        InneractiveFullscreenUnitController fullscreenController = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
        fullscreenController.setEventsListener(this);
        // The reward listener is attached only on this path, just before show, alongside the
        // events listener.
        fullscreenController.setRewardedListener(this);
        fullscreenController.show(ApplicationContext.getActivity());
    } else{
        // Without a ready spot the SDK is not called and the failure is reported as NO_AD_VALID.
        // This covers a pending or failed load and a released spot.
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForErrorType.NO_AD_VALID);
    }

    }

    @Override
    public boolean isLoaded() {
        // Ready means the SDK has an ad to show for the current spot. isValid reuses this check
        // unchanged.
        return mSpot != null && mSpot.isReady();
    }

    @Override
    public boolean isValid() {
        return  isLoaded();
    }


    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // The error code goes into a JSON message field attached to PLATFORM_INTERNAL_ERROR, so
        // listeners see one error type with the platform detail.
        JSONObject object = new JSONObject();
        try {
            object.put("message",inneractiveErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdImpression()");
        // Display is counted at the SDK impression, not at the show call.
        onPlatformAdDisplayed(currentAdSpaceId,ad);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdClicked()");
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        // Only logged. No platform event is raised for leaving to an external app.
        LogUtil.print("onAdWillOpenExternalApp()");
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        LogUtil.print("onAdEnteredErrorState()");
        //您的广告已进入错误状态
        LogUtil.print(getClass().getSimpleName()+">> onShowFail>>\n"+adDisplayError.getMessage());
        JSONObject object = new JSONObject();
        try {
            object.put("message",adDisplayError.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same JSON message handling as a load failure, but reported as a failed display.
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillCloseInternalBrowser()");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdDismissed()");
        // Reported as a close. The spot is not destroyed here.
        onPlatformAdClosed(currentAdSpaceId,ad);
    }


    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdRewarded()");
        // The reward item holds identifiers only: the ad space id, the platform name and the Fyber
        // position id. No reward amount or type is set here.
        ForRewardItem forRewardItem = new ForRewardItem();
        forRewardItem.setForPosId(currentAdSpaceId);
        forRewardItem.setPlatform(ad.getPlatform().toString());
        forRewardItem.setPlatformPosId(ad.getPos_id());
        // The reward is reported through its own callback, separately from the close reported in
        // onAdDismissed.
        onPlatformUserEarnedReward(currentAdSpaceId,ad,forRewardItem);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Releasing and nulling the spot makes isLoaded false, so later display() calls report
        // NO_AD_VALID instead of using a destroyed spot.
        if(mSpot != null){
            mSpot.destroy();
            mSpot = null;
        }
    }
}
