/*
 * Wraps one Mintegral new-interstitial ad for a single ad space and turns SDK callbacks into the
 * base class's load, display, click and close events. The same instanceof check on the ad space
 * picks the handler everywhere. A bid space uses the bid handler loaded from its payload, and any
 * other space uses the plain handler. load builds and starts the handler on the UI thread, and
 * display and isLoaded read the handler that load created. Before load has run, or before
 * resources finish, display reports NO_AD_VALID. The loaded event fires only once the creative's
 * resources have finished downloading.
 */
package com.calrono.www.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.json.JSONObject;

public class MintegralInterstitialAd extends PlatformBaseAd implements NewInterstitialListener {

    /**
     * Handler for non-bid spaces; null until load runs, and replaced on each load.
     */
    private MBNewInterstitialHandler mbNewInterstitialHandler;
    /**
     * Handler for bid spaces; null until load runs, and replaced on each load.
     */
    private MBBidNewInterstitialHandler mMBBidNewInterstitialHandler;

    public MintegralInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // Handler creation and loading run in a posted runnable, so right after load returns
        // isLoaded may still be false because no handler exists yet.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ad instanceof PlatformBidAdSpace){
                    LogUtil.print("Bid 广告：" + ad.getPos_id());
                    mMBBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ApplicationContext.getActivity(),"",ad.getPos_id());
                    mMBBidNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    // The bid path loads the creative from the space's bid payload instead of
                    // issuing its own request.
                    mMBBidNewInterstitialHandler.loadFromBid(((PlatformBidAdSpace) ad).getBid_payload());

                } else {
                    LogUtil.print("非Bid 广告：" + ad.getPos_id());
                    mbNewInterstitialHandler = new MBNewInterstitialHandler(ApplicationContext.getActivity(),"",ad.getPos_id());
                    mbNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    mbNewInterstitialHandler.load();
                }
            }
        });
    }

    @Override
    protected void display(Activity activity) {
        // Readiness is checked inside the runnable, at the moment it runs on the UI thread rather
        // than when display was called.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ad instanceof PlatformBidAdSpace){
                    // A missing or unready handler is reported as a display failure with
                    // NO_AD_VALID instead of calling show.
                    if(mMBBidNewInterstitialHandler == null || !mMBBidNewInterstitialHandler.isBidReady()){
                        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.NO_AD_VALID);
                        return;
                    }
                    mMBBidNewInterstitialHandler.showFromBid();
                } else {
                    if(mbNewInterstitialHandler == null || !mbNewInterstitialHandler.isReady()){
                        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.NO_AD_VALID);
                        return;
                    }
                    mbNewInterstitialHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if(ad instanceof PlatformBidAdSpace){
            // True only when the handler exists and is ready, checked through the same type test
            // as load.
            return !(mMBBidNewInterstitialHandler == null || !mMBBidNewInterstitialHandler.isBidReady());
        } else {
            return !(mbNewInterstitialHandler == null || !mbNewInterstitialHandler.isReady());
        }
    }

    @Override
    public boolean isValid() {
        // Validity is just readiness; no separate expiry check is made here.
        return this.isLoaded();
    }

    /**
     * Only logs; the loaded event waits for onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        //广告wrapper 解析成功，可在此处处理相关操作。
        LogUtil.print("onLoadSuccess()");
    }

    /**
     * This is the only callback that reports the ad as loaded to the base class.
     */
    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        //广告物料资源下载结束，可以展示。
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
        // Only the SDK's error text is available here, so the JSON holds a message and no code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message",errorMsg);
        } catch (Exception e){
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        onPlatformAdDisplayed(currentAdSpaceId,ad);
    }

    /**
     * The RewardInfo is ignored; the close is reported the same way whatever it holds.
     */
    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo info) {
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    /**
     * Logs the error, then builds a message-only JSON the same way as the load failure.
     */
    @Override
    public void onShowFail(MBridgeIds ids, String errorMsg) {
        LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + errorMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message",errorMsg);
        } catch (Exception e){
            e.printStackTrace();
        }
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    /**
     * Video completion produces no base-class event; it is only logged.
     */
    @Override
    public void onVideoComplete(MBridgeIds ids) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete");
    }

    /**
     * Reward info on this close callback is not used; the callback only logs.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
        LogUtil.print("onAdCloseWithIVReward()");
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        LogUtil.print("onEndcardShow()");
    }
}
