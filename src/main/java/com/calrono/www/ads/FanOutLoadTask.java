/*
 * Loads every slot of an ad space in one pass. The space counts as loaded as soon as any slot
 * succeeds, or as failed once the count of failures reaches the slot count.
 */
package com.calrono.www.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;

public class FanOutLoadTask extends BaseLoadTask {
    private static final String TAG = "FanOutLoad";

    private FanOutLoadTask() {
    }

    public FanOutLoadTask(AdSpace ad, int action) {
        super(ad, action);
    }

    @Override
    public synchronized void run() {
        super.run();
        // With no slots, finish runs at once and reports failure.
        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
            finish();
            return;
        }
        try {
            for (int i = 0; i < mAdSpace.getPlatforms().size(); i++) {
                load(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlatformAdFailedToLoad(String id, PlatformAdSpace pAd, ForErrorType errorType) {
        // Counts failures only; when they reach the slot count, finish reports failure unless a
        // slot is already available.
        loadCount++;
        if (isAllPlatformFinished()) {
            finish();
        }
        // Runs after finish and stores the reported slot object back at its current index in the
        // list.
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAd), pAd);
    }

    /**
     * Every success calls finish, so several succeeding slots lead to several finish calls.
     */
    @Override
    public void onPlatformAdLoaded(String id, PlatformAdSpace pAd) {
        /**更新平台的状态*/
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAd), pAd);
        /*扇出，有任意成功的流量平台即可表明就是加载成功的。*/
        finish();
    }
}
