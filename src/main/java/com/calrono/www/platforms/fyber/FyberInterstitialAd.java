/*
 * Wraps one Fyber (Inneractive) fullscreen video ad spot as a platform interstitial and relays its
 * SDK callbacks to the PlatformBaseAd reporting methods. load() discards any previous spot, builds
 * a new spot with a fullscreen unit controller holding a video content controller, and requests an
 * ad for the configured position id with this object as request listener. The request result
 * arrives in onInneractiveSuccessfulAdRequest or onInneractiveFailedAdRequest. display() then
 * shows the ready spot and registers this object for impression, click, error and dismissal
 * events. mSpot is the only state shared between these steps and is released on activity destroy.
 */
package com.calrono.www.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberInterstitialAd extends PlatformBaseAd  implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener {

    public FyberInterstitialAd(PlatformAdSpace adSpace) {
        super(adSpace);
    }
    /**
     * The current ad spot. Every load() replaces it and onActivityDestroy sets it to null, so null
     * means no load has started yet or the spot was released.
     */
    private InneractiveAdSpot mSpot;
    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName()+" load start");
        // Destroying the old spot before creating a new one makes a reload drop the earlier ad, so
        // only the latest request reports back through this listener.
        if(mSpot != null){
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
        // Bind the ad spot to the request listener so we'll be notified of successes and failures.
        mSpot.setRequestListener(this);
        // Issue an ad request.
        mSpot.requestAd(request);
    }
    @Override
    protected void display(Activity activity) {
        if(mSpot != null && mSpot.isReady()){

            // The cast holds because load() adds only an InneractiveFullscreenUnitController to
            // the spot.
            InneractiveFullscreenUnitController fullscreenController = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
            // The events listener is attached just before show, so the impression, click, error
            // and dismissal callbacks below report to this object.
            fullscreenController.setEventsListener(this);
            fullscreenController.show(ApplicationContext.getActivity());
        } else {
            // With no ready spot the SDK is not called and the show is reported as failed with
            // NO_AD_VALID. This happens before a load finishes, after a failed request, or after
            // onActivityDestroy.
            onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForErrorType.NO_AD_VALID);
        }

    }

    @Override
    public boolean isLoaded() {
        // Loaded means a spot exists and the SDK reports it ready. isValid reuses this, so it has
        // no separate expiry check.
        return mSpot!= null && mSpot.isReady();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }


    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // The SDK error code is stored as the message field of a JSON object and attached to
        // PLATFORM_INTERNAL_ERROR, so callers get a common error type plus the platform reason.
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
        // Display is reported on the SDK impression, not when show is called.
        onPlatformAdDisplayed(currentAdSpaceId,ad);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdClicked()");
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    /**
     * Only logged. Leaving for an external app is not forwarded as a platform event.
     */
    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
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
        // Display errors take the same JSON message route as load failures but are reported as a
        // failed display.
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillCloseInternalBrowser()");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdDismissed()");
        // Dismissal is reported as a close. The spot itself stays until the next load() or
        // activity destroy.
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Destroying and clearing the spot makes isLoaded false afterwards, so a later display()
        // reports NO_AD_VALID rather than using a released spot.
        if(mSpot != null){
            mSpot.destroy();
            mSpot = null;
        }
    }
}
