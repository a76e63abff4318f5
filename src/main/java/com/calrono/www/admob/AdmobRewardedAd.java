/*
 * Wraps one AdMob rewarded ad for one ad space and reports each outcome to the ListenerManager
 * singleton as an AdMode record with ad type "4" and platform "Admob". load posts RewardedAd.load
 * to the UI thread, and MyAdmobLoadListener caches the result in mRewardedAd. display shows that
 * cached ad with MyAdmobDisplayListener, which receives both the full-screen events and the
 * reward. The flags isLoading and isDisplaying, the cached ad and retryAttempt are shared across
 * these callbacks. After a close, a show failure or a load failure (the last after a backoff
 * delay), loadByEvent starts a new load using the activity held by AdmobManager.
 */
package com.calrono.www.admob;

import android.app.Activity;

import com.calrono.www.event.AdRevenueInfo;
import com.calrono.www.listeners.AdMode;
import com.calrono.www.listeners.ListenerManager;
import com.calrono.www.listeners.RewardItemMode;
import com.calrono.www.manager.BaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdmobRewardedAd implements BaseAd {

    /**
     * The cached ad; non-null is exactly what isLoaded reports. It is cleared once shown or on
     * failure, so each display needs a fresh load.
     */
    private RewardedAd mRewardedAd;
    private String adSpaceId;
    private String mediationId;

    /**
     * Set by load before the request is posted and cleared by either load callback or a
     * synchronous load exception.
     */
    private boolean isLoading = false;
    /**
     * Makes load a no-op from show until the ad is dismissed or fails to show, because the cached
     * ad is already cleared by then.
     */
    private boolean isDisplaying = false;

    /**
     * Counts consecutive load failures and sets the retry delay; a successful load resets it to
     * zero.
     */
    private int retryAttempt;

    public AdmobRewardedAd(String adSpaceId, String mediationId) {
        this.adSpaceId = adSpaceId;
        this.mediationId = mediationId;
    }

    @Override
    public void load(final Activity mActivity) {

        // A cached ad answers success at once without a request, so repeated load calls do not
        // replace a ready ad.
        if (isLoaded()) {
            LogUtil.sendMessageReceiver("广告位：" + adSpaceId + "有缓存，直接返回加载成功.");
            ListenerManager.getInstance().onAdLoaded(getAdMode());
            return;
        }

        if (isDisplaying) {
            LogUtil.sendMessageReceiver("广告位：" + adSpaceId + "正在展示,忽略此次加载.");
            return;
        }

        if (isLoading) {
            LogUtil.sendMessageReceiver("广告位：" + adSpaceId + "正在加载中,忽略此次加载.");
            return;
        }

        // Set before posting to the UI thread, so a second call arriving before the runnable runs
        // is ignored.
        isLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Uses the request shared through AdmobManager; the result arrives in
                    // MyAdmobLoadListener, which clears isLoading.
                    RewardedAd.load(mActivity, mediationId, AdmobManager.request,
                            new MyAdmobLoadListener());

                } catch (Exception e) {
                    // A synchronous throw never reaches the load callback, so the flag is cleared
                    // here; otherwise every later load would be ignored.
                    isLoading = false;
                    String errorCode = "-1";
                    String errorMessage = "load call : " + e.getMessage();
                    ListenerManager.getInstance().onAdFailedToLoad(getAdMode(errorCode, errorMessage));
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mRewardedAd != null;
    }

    @Override
    public void display(final Activity activity) {
        // With no cached ad the failure is reported and a load is started, so a later display can
        // succeed.
        if (mRewardedAd == null) {
            String errorCode = "-1";
            String errorMessage = "No ads available.Please load the ad first.";
            ListenerManager.getInstance().onAdFailedToDisplay(getAdMode(errorCode, errorMessage));
            loadByEvent();
            return;
        }

        MyAdmobDisplayListener mDisplayCallback = new MyAdmobDisplayListener();
        // The same callback object also serves as the reward listener passed to show.
        mRewardedAd.setFullScreenContentCallback(mDisplayCallback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRewardedAd.show(activity, mDisplayCallback);
                    // Set only if show returned without throwing; onAdShowedFullScreenContent sets
                    // it as well.
                    isDisplaying = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    String errorCode = "-1";
                    String errorMessage = "No ads available.Please load the ad first.";
                    ListenerManager.getInstance().onAdFailedToDisplay(getAdMode(errorCode, errorMessage));
                    loadByEvent();
                }
            }
        });
    }

    /**
     * Reloads are silently skipped when AdmobManager holds no activity, and that includes the
     * delayed retry after a load failure.
     */
    private void loadByEvent() {
        Activity activity = AdmobManager.getInstance().getActivity();
        if (activity != null) {
            load(activity);
        }
    }

    /**
     * Error variant of getAdMode; both variants carry the same position, platform and type fields.
     */
    public AdMode getAdMode(String errCode, String errMsg) {
        AdMode adMode = new AdMode();
        adMode.setPositionId(adSpaceId);
        adMode.setPlatformId(mediationId);
        adMode.setAdType("4");
        adMode.setPlatformDesc("Admob");
        adMode.setError(errCode, errMsg);

        return adMode;
    }

    public AdMode getAdMode() {
        AdMode adMode = new AdMode();
        adMode.setPositionId(adSpaceId);
        adMode.setPlatformId(mediationId);
        adMode.setAdType("4");
        adMode.setPlatformDesc("Admob");
        return adMode;
    }

    class MyAdmobLoadListener extends RewardedAdLoadCallback {

        @Override
        public void onAdLoaded(final RewardedAd rewardedAd) {
            // 加载成功时调用
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded | " + mediationId);
            // Stored before listeners are told, so a listener that calls isLoaded or display
            // straight away finds the ad.
            mRewardedAd = rewardedAd;

            ListenerManager.getInstance().onAdLoaded(getAdMode());

            // 重置重试次数
            retryAttempt = 0;
            isLoading = false;

            // The paid listener is attached to each newly loaded ad and turns each paid event into
            // an AdRevenueInfo carrying the value in micros and its currency code.
            if (mRewardedAd != null) {
                mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        long valueMicros = adValue.getValueMicros();
                        String currencyCode = adValue.getCurrencyCode();
                        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                        // When the loaded adapter info is null, the source name and id are
                        // reported as empty strings.
                        String adSourceName = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceName() : "";
                        String adSourceId = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceId() : "";

                        AdRevenueInfo adRevenueInfo = new AdRevenueInfo();
                        adRevenueInfo.setAdType("4");
                        adRevenueInfo.setAdSourceName(adSourceName);
                        adRevenueInfo.setAdSourceId(adSourceId);
                        adRevenueInfo.setAdValue(valueMicros);
                        adRevenueInfo.setCurrencyCode(currencyCode);

                        LogUtil.print(getClass().getSimpleName() + ">> onPaidEvent | " + mediationId
                                + " |adType:" + "4"
                                + " |valueMicros:" + valueMicros
                                + " |currencyCode:" + currencyCode
                                + " |adSourceId:" + adSourceId
                                + " |adSourceName:" + adSourceName);

                        ListenerManager.getInstance().onPaidEventListener(adRevenueInfo);
                    }
                });
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // 广告加载失败时调用
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad | " + mediationId);
            mRewardedAd = null;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", loadAdError.getCode());
                jsonObject.put("message", loadAdError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String errorCode = loadAdError.getCode() + "";
            String errorMessage = "onAdFailedToLoad call :" + loadAdError.toString();
            ListenerManager.getInstance().onAdFailedToLoad(getAdMode(errorCode, errorMessage));

            // Worked delays: retryAttempt 1 waits 2 s, 3 waits 8 s, and 6 or more caps at 2^6 = 64
            // s.
            retryAttempt++;
            isLoading = false;
            // 指数退避重试，最长间隔 64 秒
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // A one-thread scheduler is created per failure; shutdown still lets the pending
            // delayed task run by default, and the thread then ends.
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Runs on the scheduler thread; load itself posts the request back to the UI
                    // thread.
                    loadByEvent();
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
            scheduler.shutdown();
        }
    }

    class MyAdmobDisplayListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedReward" + rewardItem.toString());

            RewardItemMode rewardItemMode = new RewardItemMode();
            rewardItemMode.setForPosId(adSpaceId);
            rewardItemMode.setPlatform("Admob");
            rewardItemMode.setPlatformPosId(mediationId);
            rewardItemMode.setRewardType(rewardItem.getType());
            // The reward amount is passed on as a string and the reward type unchanged.
            rewardItemMode.setRewardAmount(rewardItem.getAmount() +"");
            ListenerManager.getInstance().onUserEarnedReward(rewardItemMode);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");
            // A failed show drops the ad and clears isDisplaying, so the reload below is not
            // skipped by the display guard.
            mRewardedAd = null;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", adError.getCode());
                jsonObject.put("message", adError.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String errorCode = adError.getCode() + "";
            String errorMessage = "onAdFailedToShowFullScreenContent call: " + adError.toString();
            isDisplaying = false;

            ListenerManager.getInstance().onAdFailedToDisplay(getAdMode(errorCode, errorMessage));
            loadByEvent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdShowedFullScreenContent");
            // 广告开始展示时调用
            mRewardedAd = null;
            // From here the ad is gone but isDisplaying stays true until dismissal, which keeps
            // load calls out while the ad is on screen.
            isDisplaying = true;
            ListenerManager.getInstance().onAdDisplayed(getAdMode());
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");

            // 广告关闭时调用
            isDisplaying = false;
            // After closing, a new load starts at once, so the next display can find a cached ad.
            ListenerManager.getInstance().onAdClosed(getAdMode());
            loadByEvent();
        }

        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            // 广告展示被点击时调用。
            ListenerManager.getInstance().onAdClicked(getAdMode());
        }

        @Override
        public void onAdImpression() {
            // Impressions are only logged; no listener is notified.
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
