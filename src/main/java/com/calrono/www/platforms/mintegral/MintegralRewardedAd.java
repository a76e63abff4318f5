/*
 * Loads and shows a Mintegral rewarded video for one placement. It uses a bid handler when `ad` is
 * a PlatformBidAdSpace and a plain handler otherwise. load() and display() both post to the UI
 * thread, and display() and isLoaded() read the handler that load() stored. SDK callbacks are
 * turned into the base class's onPlatformAd* notifications keyed by currentAdSpaceId, and a reward
 * is reported only when the close callback carries a completed view.
 */
package com.calrono.www.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.json.JSONObject;

/**
 * Mintegral reward 视频广告
 */
public class MintegralRewardedAd extends PlatformBaseAd implements RewardVideoListener {
    public MintegralRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * Set by load() only for spaces that are not bid spaces, and null until then, which display()
     * and isLoaded() both treat as no ad.
     */
    private MBRewardVideoHandler mbRewardVideoHandler;
    /**
     * Bid-path counterpart, set only when `ad` is a PlatformBidAdSpace.
     */
    private MBBidRewardVideoHandler mMbRewardVideoHandler;

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // The handler is created inside a posted runnable, so right after load() returns the
        // fields may still be null and isLoaded() reports false.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same instanceof test is repeated in display() and isLoaded(); they must
                // agree so each reads the field that was filled here.
                if (ad instanceof   PlatformBidAdSpace){
                    LogUtil.print("Bid 广告：" + ad.getPos_id());
                    // Each load builds a new handler, replacing any earlier one, and registers
                    // this object so the callbacks below receive its events.
                    mMbRewardVideoHandler = new MBBidRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
                    mMbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    // The bid payload drives the load instead of a plain load().
                    mMbRewardVideoHandler.loadFromBid(((PlatformBidAdSpace) ad).getBid_payload());
                }else {
                    LogUtil.print("非Bid 广告：" + ad.getPos_id());
                    mbRewardVideoHandler = new MBRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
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
                if (ad instanceof   PlatformBidAdSpace){
                    // A null handler and a handler that is not ready both end in NO_AD_VALID, for
                    // example when display() runs before load()'s runnable has run.
                    if (mMbRewardVideoHandler != null && mMbRewardVideoHandler.isBidReady()) {
                        mMbRewardVideoHandler.showFromBid();
                    } else {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
                    }
                }else {
                    if (mbRewardVideoHandler != null && mbRewardVideoHandler.isReady()) {
                        mbRewardVideoHandler.show();
                    } else {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (ad instanceof   PlatformBidAdSpace){
            // Same as handler != null && handler.isBidReady().
            return !(mMbRewardVideoHandler == null || !mMbRewardVideoHandler.isBidReady());
        }else {
            return !(mbRewardVideoHandler == null || !mbRewardVideoHandler.isReady());
        }
    }

    @Override
    public boolean isValid() {
        // No extra expiry check; validity equals readiness.
        return isLoaded();
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Load success is reported from this callback; onLoadSuccess only logs.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
        // The string passed in is stored under "message"; the catch covers JSONObject.put's
        // checked exception.
        JSONObject platformInfo = new JSONObject();
        try {
            platformInfo.put("message", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        //检查是否真实获取到了广告收益
        if (rewardInfo != null && rewardInfo.isCompleteView()) {
            // The reward fields come from RewardInfo; the amount becomes a string by
            // concatenation, e.g. 10 gives "10".
            ForRewardItem forRewardItem = new ForRewardItem();
            forRewardItem.setForPosId(currentAdSpaceId);
            forRewardItem.setPlatform(ad.getPlatform().toString());
            forRewardItem.setPlatformPosId(ad.getPos_id());
            forRewardItem.setRewardType(rewardInfo.getRewardName());
            forRewardItem.setRewardAmount(rewardInfo.getRewardAmount() + "");

            onPlatformUserEarnedReward(currentAdSpaceId, ad, forRewardItem);
        }
        // Closed is reported on every close, after the reward when there is one; a video with no
        // completed view gives only this call.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // Show failures take the display-failure path, wrapped the same way as load failures.
        LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + s);
        JSONObject platformInfo = new JSONObject();
        try {
            platformInfo.put("message", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        // Completion here only logs; the reward decision uses RewardInfo in onAdClose.
        LogUtil.print("onVideoComplete()");
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }
}
