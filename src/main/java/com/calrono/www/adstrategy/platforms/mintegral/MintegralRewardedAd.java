/*
 * Adapts one Mintegral rewarded-video unit to the shared PlatformAdBase lifecycle. load picks the
 * bidding or the plain SDK handler from ad.isBiddingAd(), and the RewardVideoListener callbacks on
 * this object become the base class's loaded, failed, displayed, clicked, reward and closed
 * notifications. Only the handler matching the bidding flag is ever created for an ad, and display
 * and isLoaded check that same handler, so load must have run before display can succeed. Handler
 * creation and showing are both posted to the UI thread.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.json.JSONObject;

public class MintegralRewardedAd extends PlatformAdBase implements RewardVideoListener {

    /**
     * Handler for non-bidding units; stays null for bidding ads or until load has run on the UI
     * thread.
     */
    private MBRewardVideoHandler mbRewardVideoHandler;
    /**
     * Handler for bidding units, loaded from the ad's payload; stays null for non-bidding ads.
     */
    private MBBidRewardVideoHandler mMbRewardVideoHandler;

    public MintegralRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName() + " load start");
        // The work is posted, so load returns before any handler exists; the result arrives later
        // through onVideoLoadSuccess or onVideoLoadFail.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    LogUtil.print("Bid 广告："+ad.getUnit_id());
                    // Each load builds a fresh handler that replaces the earlier one, and the
                    // listener is attached before loadFromBid so the load result reaches this
                    // object.
                    mMbRewardVideoHandler = new MBBidRewardVideoHandler(ApplicationContext.getActivity(), "",  ad.getUnit_id());
                    mMbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mMbRewardVideoHandler.loadFromBid(ad.getPayload());
                } else {
                    LogUtil.print("非Bid 广告："+ad.getUnit_id());
                    mbRewardVideoHandler = new MBRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mbRewardVideoHandler.load();
                }

            }
        });
    }

    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The readiness check runs inside the posted task, so it sees handler state at
                // show time; a missing or unready handler is reported as NO_AD_VALID instead of
                // calling show.
                if (ad.isBiddingAd()) {
                    if (mMbRewardVideoHandler == null || !mMbRewardVideoHandler.isBidReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                        return;
                    }
                    mMbRewardVideoHandler.showFromBid();
                }else{
                    if (mbRewardVideoHandler == null || !mbRewardVideoHandler.isReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                        return;
                    }
                    mbRewardVideoHandler.show();
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Mirrors display: true only when the handler matching the ad's bidding flag exists and
        // reports ready.
        if (ad.isBiddingAd()) {
            if (mMbRewardVideoHandler == null || !mMbRewardVideoHandler.isBidReady()) {
                return false;
            }
        }else {
            if (mbRewardVideoHandler == null || !mbRewardVideoHandler.isReady()) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Only this video callback reports the ad as loaded to the base class; onLoadSuccess below
        // just logs.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        // The SDK text is wrapped as {"message": errorMsg} for PLATFORM_INTERNAL_ERROR; if put
        // throws, the trace is printed and the failure is still reported with an empty object.
        JSONObject message = new JSONObject();
        try {
            message.put("message", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String LOAD_ERROR_MESSAGE = "onVideoLoadFail call : " + errorMsg;
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null, LOAD_ERROR_MESSAGE);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // A reward is sent only when the SDK says the view completed; a skipped video still
        // reaches onPlatformAdClosed but earns nothing.
        if (rewardInfo != null && rewardInfo.isCompleteView()) {
            AdStrategyRewardItem item = new AdStrategyRewardItem();
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(ad.getUnit_id());
            item.setRewardType(rewardInfo.getRewardName());
            // The numeric amount becomes a string by concatenation, e.g. 10 becomes "10".
            item.setRewardAmount(rewardInfo.getRewardAmount() + "");
            onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
        }
        // Closed is reported after any reward, so listeners see the reward before the close.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
        String TAG = getClass().getSimpleName() + ">> onShowFail";
        LogUtil.print(TAG + ">>\n" + errorMsg);
        // Same wrapping as load failures, but reported through the display-failure path.
        JSONObject message = new JSONObject();
        try {
            message.put("message", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String SHOW_ERROR_MESSAGE = "onShowFail call: " + errorMsg;
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null, SHOW_ERROR_MESSAGE);
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        // Completion and end-card events only log; the reward decision rests on rewardInfo in
        // onAdClose.
        LogUtil.print("onVideoComplete()");
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }


}
