/*
 * Wraps a Fyber fullscreen video ad spot as a rewarded ad for the ad-strategy layer. load creates
 * and requests a fresh spot, and the request callbacks forward loaded or failed-to-load events to
 * the base class. Before showing, display registers this object as both the events listener and
 * the rewarded listener. Impression, click, error, dismiss and reward callbacks therefore all
 * reach it and are passed on with the current ad space id. A reward builds an item identifying the
 * ad space, the platform and the unit id. The spot field is shared across these calls and released
 * on activity destroy.
 */
package com.calrono.www.adstrategy.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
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

public class FyberRewardedAd extends PlatformAdBase implements InneractiveAdSpot.RequestListener,
        InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener {

    /**
     * Null before the first load and after onActivityDestroy; isLoaded and display both treat null
     * as no ad being available.
     */
    private InneractiveAdSpot mSpot;

    public FyberRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // 1. Create a new ad spot object
        if (mSpot != null) {
            // The previous spot is destroyed before a new one is created, so repeated load calls
            // keep at most one spot alive.
            mSpot.destroy();
        }
        mSpot = InneractiveAdSpotManager.get().createSpot();
        // 2. Create a fullscreen unit controller for the ad spot
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        // 3. Add a video content controller, then add the unit controller to the ad spot
        controller.addContentController(new InneractiveFullscreenVideoContentController());
        // Only this fullscreen controller is added to the spot, which is what makes the cast in
        // display hold.
        mSpot.addUnitController(controller);
        // 4. Create an ad request
        InneractiveAdRequest request = new InneractiveAdRequest(ad.getUnit_id());

        // 5. Set a request listener to get updated on the ad fetching process (outcome, failed…)
        mSpot.setRequestListener(this);
        // 6. Fetch the ad
        mSpot.requestAd(request);
    }

    @Override
    protected void display(Activity activity) {
        // A missing or not-ready spot is reported as NO_AD_VALID through the display-failure path
        // instead of being shown.
        if (mSpot != null && mSpot.isReady()) {
            InneractiveFullscreenUnitController controller =
                    (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
            controller.setEventsListener(this);
            // Without the rewarded listener, onAdRewarded would never be called and no reward
            // event would reach the base class.
            controller.setRewardedListener(this);
            controller.show(ApplicationContext.getActivity());
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null,
                    "display call:No ads available.");
        }
    }

    @Override
    public boolean isLoaded() {
        return mSpot != null && mSpot.isReady();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The error code object goes into the JSON under "message", while error_message
            // carries its toString text.
            jsonObject.put("message", inneractiveErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String error_message = "onInneractiveFailedAdRequest call:" + inneractiveErrorCode.toString();
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, error_message);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdImpression()");
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdClicked()");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillOpenExternalApp()");
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        LogUtil.print("onAdEnteredErrorState()");
        JSONObject jsonObject = new JSONObject();
        String error_message = "onAdEnteredErrorState call: ";
        // With a null display error the failure is still reported, carrying an empty JSON object
        // and only the fixed prefix as the message.
        if (adDisplayError != null) {
            LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + adDisplayError.getMessage());
            try {
                jsonObject.put("message", adDisplayError.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            error_message = "onAdEnteredErrorState call: " + adDisplayError.getMessage();
        }
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, error_message);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillCloseInternalBrowser()");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdDismissed()");
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdRewarded()");
        // The reward item carries the ad space id, the platform name from toString and the
        // platform unit id; no amount or type is set here.
        AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
        rewardItem.setForPosId(currentAdSpaceId);
        rewardItem.setPlatform(ad.getPlatform().toString());
        rewardItem.setPlatformPosId(ad.getUnit_id());
        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Nulling the field after destroy makes isLoaded return false until the next load creates
        // a new spot.
        if (mSpot != null) {
            // Destroy the ad
            mSpot.destroy();
            mSpot = null;
        }
    }
}
