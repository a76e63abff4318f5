/*
 * Loads and shows IronSource demand-only interstitials for one ad space, keyed by that space's
 * position id. load uses the bid payload for bid ad spaces and a plain load otherwise. Results
 * arrive through one static MyISDemandOnlyInterstitialListener, which each constructor registers
 * with the SDK and which finds the matching instance in PlatformAdPool. Exceptions thrown directly
 * by the load or show calls become failure callbacks with code -1.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceInterstitialAd extends PlatformBaseAd {

    /**
     * Shared by every instance. Registering it again in each constructor sets the same object as
     * the SDK's interstitial listener.
     */
    private static ISDemandOnlyInterstitialListener listener = new MyISDemandOnlyInterstitialListener();
    public IronSourceInterstitialAd(PlatformAdSpace ad) {
        super(ad);
        IronSource.setISDemandOnlyInterstitialListener(listener);
    }

    @Override
    public boolean isLoaded() {

        // Ready only if the SDK has the instance ready, this ad is not currently displaying, and
        // fewer than two show failures are recorded. For example, two show failures in a row raise
        // the count to 2 and make this false until an opened event resets it to 0.
        if (IronSource.isISDemandOnlyInterstitialReady(ad.getPos_id())){
            if (isDisplaying == false && ad.getShowFailNum() < 2) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void load() {
        try {

            // Bid ad spaces pass their bid payload as the ad markup for the same instance id.
            if (this.ad instanceof PlatformBidAdSpace) { // 平台bid广告
                LogUtil.print("Bid 广告："+this.ad.getPos_id());
                IronSource.loadISDemandOnlyInterstitialWithAdm(ApplicationContext.getActivity(), this.ad.getPos_id(), ((PlatformBidAdSpace) this.ad).getBid_payload());
            } else { // 非bid广告
                LogUtil.print("非Bid 广告："+this.ad.getPos_id());
                IronSource.loadISDemandOnlyInterstitial(ApplicationContext.getActivity(), this.ad.getPos_id());
            }
        } catch (Exception e) {

            e.printStackTrace();

            // platformMsg stays null if building the JSON fails, and the failure is reported with
            // it anyway.
            JSONObject platformMsg = null;
            try {
                platformMsg = new JSONObject()
                        .put("code", -1)
                        .put("message", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg));
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // Success and show failures from the SDK arrive later through the static listener.
            // Only synchronous exceptions are handled here.
            IronSource.showISDemandOnlyInterstitial(this.ad.getPos_id());
        } catch (Exception e) {

            e.printStackTrace();

            JSONObject platformMsg = null;
            try {
                platformMsg = new JSONObject()
                        .put("code", -1)
                        .put("message", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            onPlatformAdFailedToDisplay(this.currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg));
        }
    }
}
