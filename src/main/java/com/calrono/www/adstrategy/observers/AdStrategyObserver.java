/*
 * Callback that receives ad strategy spaces together with an integer creation mode.
 */
package com.calrono.www.adstrategy.observers;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;

import java.util.ArrayList;

//广告行为事件观察者类
public interface AdStrategyObserver {
    void updata(ArrayList<AdStrategySpace> spaces, int createWay);
}
