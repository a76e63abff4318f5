/*
 * Loads an ad space's platform ad units one at a time, in list order. run starts at index 0, and
 * each failure of the unit that is currently loading moves on to the next one. A successful load,
 * or running out of platforms, ends the task through finish.
 */
package com.calrono.www.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.utils.LogUtil;

public class WaterFallLoadTask extends BaseLoadTask {
    public static final String TAG = "WaterFallLoad";


    public WaterFallLoadTask(AdSpace mAdSpace, int action) {
        super(mAdSpace, action);
    }


    @Override
    public synchronized void run() {
        super.run();
        LogUtil.print("Thread-LoadTask: " + Thread.currentThread().getName());
        // Only the first platform is started here; later indexes are reached through the failure
        // callback.
        load(0);


    }


    @Override
    public void onPlatformAdFailedToLoad(String pos_id, PlatformAdSpace ad, ForErrorType errorType) {
        //判断是不是当前加载的广告位失败
        if (ad.equals(pAdSpace)) {
            // Next index to try. For example, with 3 platforms a failure at index 1 gives 2, which
            // is loaded, while a failure at index 2 gives 3, and since 3 < 4 the task finishes.
            int platFormIndex = mAdSpace.getPlatforms().indexOf(ad) + 1;
            //如果当前顺序的列表的request type为1，没有后续的可以请求的广告平台。
            if (mAdSpace.getAd_type().equals(AdType.BANNERAD.getId())) {

                // A banner without auto-refresh stops after its first failure.
                if (!mAdSpace.isAutoRefreshBanner()) {
                    //如果是banner刷新策略的顺序
                    //并且不需要刷新，结束线程任务
                    finish();
                    return;
                }
            }
            //有没有后续的广告平台请求
            if (mAdSpace.getPlatforms().size() < platFormIndex + 1) {
                //结束
                finish();
                return;
            }

            load(platFormIndex);
        }

    }


    @Override
    public void onPlatformAdLoaded(String pos_id, PlatformAdSpace ad) {
        if (ad.getPos_id().equals(pAdSpace.getPos_id())) {
            finish();
        }
    }

}
