/*
 * Loads and shows an IronSource demand-only rewarded video by the entry's unit id, converting SDK
 * exceptions into load or display failures with code -1. SDK events go to one static
 * MyISDemandOnlyRewardedVideoListener that every constructor registers again; that listener, not
 * this class, maps events back to the ad.
 */
package com.calrono.www.adstrategy.platforms.ironsource;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardedAd extends PlatformAdBase {

    /**
     * Created once in the static block and shared by all instances.
     */
    private static ISDemandOnlyRewardedVideoListener listener;
    static {
        listener = new MyISDemandOnlyRewardedVideoListener();
    }

    public IronSourceRewardedAd(PlatformAdEntity ad) {
        super(ad);
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
    }

    @Override
    public boolean isLoaded() {
        // True only while the SDK reports a video available for this unit id and this object is
        // not in the middle of a display.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(this.ad.getUnit_id()) && !this.isDisplaying;
    }

    @Override
    public void load() {

        try {
            // A bidding entry loads with its payload as the ad markup; a non-bidding entry loads
            // by unit id.
            if (this.ad.isBiddingAd()) {
                LogUtil.print("Bid 广告：" + this.ad.getUnit_id());
                IronSource.loadISDemandOnlyRewardedVideoWithAdm(ApplicationContext.getActivity(), this.ad.getUnit_id(), this.ad.getPayload());
            } else {
                LogUtil.print("非Bid 广告：" + this.ad.getUnit_id());
                IronSource.loadISDemandOnlyRewardedVideo(ApplicationContext.getActivity(), this.ad.getUnit_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null when JSON construction fails. The load failure is reported regardless, with a
            // null origin code and a message such as "load call: boom" for an exception message of
            // boom.
            JSONObject platformMessage = null;
            try {
                platformMessage = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            String call = "load call: " + e.getMessage();
            this.onPlatformAdFailedToLoad(this.currentAdSpaceId,
                    this.ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage),
                    null,
                    call);
        }

    }


    @Override
    public void display(final Activity activity) {
        try {
            // Only a thrown exception is reported here, as a display failure; opens, closes and
            // show errors from the SDK come through the listener.
            IronSource.showISDemandOnlyRewardedVideo(this.ad.getUnit_id());
        }catch (Exception e){
            e.printStackTrace();

            JSONObject platformMessage = null;
            try {
                platformMessage = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            String call = "display call: " + e.getMessage();
            this.onPlatformAdFailedToDisplay(this.currentAdSpaceId,
                    this.ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage),
                    null,
                    call);
        }

    }


}
