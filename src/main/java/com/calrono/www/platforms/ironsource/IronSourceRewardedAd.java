/*
 * Loads and shows IronSource demand-only rewarded videos for one ad space, using the space's
 * position id as the instance id. Bid ad spaces load with their bid payload as ad markup; other
 * spaces use a plain load. Load and show outcomes come back through one static
 * MyISDemandOnlyRewardedVideoListener, which each constructor registers with the SDK. Exceptions
 * thrown directly by the SDK calls become load or display failures with code -1.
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
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardedAd extends PlatformBaseAd {

    /**
     * One listener object for all instances. Each constructor re-registers the same object with
     * the SDK.
     */
    private static ISDemandOnlyRewardedVideoListener listener = new MyISDemandOnlyRewardedVideoListener();
    public IronSourceRewardedAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
    }

    @Override
    public boolean isLoaded() {

        // Available only if the SDK has a video for this instance, this ad is not displaying, and
        // its show failure count is below 2.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(ad.getPos_id())){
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

            // A bid ad space loads the bid payload it carries for the same instance id.
            if (this.ad instanceof PlatformBidAdSpace) { // 平台bid广告
                LogUtil.print("Bid 广告："+this.ad.getPos_id());
                IronSource.loadISDemandOnlyRewardedVideoWithAdm(ApplicationContext.getActivity(), this.ad.getPos_id(), ((PlatformBidAdSpace) this.ad).getBid_payload());
            } else { // 非bid广告
                LogUtil.print("非Bid 广告："+this.ad.getPos_id());
                IronSource.loadISDemandOnlyRewardedVideo(ApplicationContext.getActivity(), this.ad.getPos_id());
            }
        } catch (Exception e) {

            e.printStackTrace();

            // If building the JSON throws, platformMsg stays null and is still attached to the
            // failure.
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
            // The SDK reports success or failure of the show later through the static listener.
            IronSource.showISDemandOnlyRewardedVideo(this.ad.getPos_id());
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
