/*
 * Loads the slots of an ad space starting at one index, using action 2005. load(i) itself moves
 * past null and over-failed IronSource slots. Each platform result, success or failure, only
 * clears the space's loading flag, without calling finish or trying the next slot.
 */
package com.calrono.www.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;

public class SingleLoadTask extends BaseLoadTask {
    public static final String TAG = "WaterFallLoad";



    int startIndex;

    private SingleLoadTask() {
    }

    public SingleLoadTask(AdSpace ad, int startIndex) {
        super(ad, 2005);
        this.startIndex = startIndex;
    }

    @Override
    public synchronized void run() {
        super.run();
        //开始
        load(startIndex);
    }

    @Override
    public void onPlatformAdFailedToLoad(String id, PlatformAdSpace pAd, ForErrorType errorType) {
        if (mAdSpace != null) {
            mAdSpace.setIsloading(false);
        }
    }

    @Override
    public void onPlatformAdLoaded(String id, PlatformAdSpace pAd) {
        if (mAdSpace != null) {
            mAdSpace.setIsloading(false);
        }
    }
}
