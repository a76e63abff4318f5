/*
 * Wraps one Mintegral interstitial unit for the ad strategy layer, acting both as the
 * PlatformAdBase that the framework loads and displays and as the SDK listener that reports back.
 * load() and display() run on the UI thread and use the ad entity's bidding flag to pick the
 * bidding or the non-bidding Mintegral handler. The handler created in load is the one that
 * display and isLoaded later check. SDK callbacks are turned into the base class's onPlatformAd...
 * notifications using the shared currentAdSpaceId and ad fields.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.json.JSONObject;

public class MintegralInterstitialAd extends PlatformAdBase implements NewInterstitialListener {

    /**
     * Used only when the ad entity is a bidding ad; it is created in load and replaced on each
     * bidding load.
     */
    private MBBidNewInterstitialHandler mMBBidNewInterstitialHandler;

    /**
     * Counterpart for non-bidding ads; display and isLoaded consult whichever of the two handlers
     * matches the entity's bidding flag.
     */
    private MBNewInterstitialHandler mbNewInterstitialHandler;

    public MintegralInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // Handler creation and loading are posted to the UI thread, so a handler field can still
        // be null when load returns; isLoaded reports false until that handler exists and is
        // ready.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    LogUtil.print("Bid 广告：" + ad.getUnit_id());
                    mMBBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mMBBidNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    // Bidding ads load from the payload obtained for the bid instead of calling
                    // the plain load.
                    mMBBidNewInterstitialHandler.loadFromBid(ad.getPayload());
                } else {
                    LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                    mbNewInterstitialHandler = new MBNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mbNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    mbNewInterstitialHandler.load();
                }
            }
        });
    }

    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    // A display request made before the handler exists, or before it is ready, is
                    // reported as NO_AD_VALID with no error code, and show is not called.
                    if (mMBBidNewInterstitialHandler == null || !mMBBidNewInterstitialHandler.isBidReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                        return;
                    }
                    mMBBidNewInterstitialHandler.showFromBid();
                } else {
                    if (mbNewInterstitialHandler == null || !mbNewInterstitialHandler.isReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                        return;
                    }
                    mbNewInterstitialHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (ad.isBiddingAd()) {
            // True only when the handler exists and reports ready; this check runs on the caller's
            // thread, not the UI thread.
            return !(mMBBidNewInterstitialHandler == null || !mMBBidNewInterstitialHandler.isBidReady());
        } else {
            return !(mbNewInterstitialHandler == null || !mbNewInterstitialHandler.isReady());
        }
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
        // Campaign success is only logged; the ad is announced as loaded once its resources
        // finish, in onResourceLoadSuccess.
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String msg) {
        JSONObject jsonObject = new JSONObject();
        String errorMsg = "";
        try {
            // A JSON failure is only printed; the message still reaches onPlatformAdFailedToLoad
            // through errorMsg.
            jsonObject.put("message", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        errorMsg += "onResourceLoadFail call :" + msg;
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMsg);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // The reward info is ignored, and this close is forwarded like any other close.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String msg) {
        LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + msg);
        JSONObject jsonObject = new JSONObject();
        String errorMsg = "";
        try {
            jsonObject.put("message", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        errorMsg += "onShowFail call: " + msg;
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMsg);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete");
    }

    /**
     * Only logged here; this class handles the close in onAdClose.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        LogUtil.print("onAdCloseWithIVReward()");
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }
}
