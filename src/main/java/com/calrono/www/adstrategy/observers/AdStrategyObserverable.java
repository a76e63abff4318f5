/*
 * Subject side of the ad strategy observer pair: it registers and removes observers and pushes
 * spaces with a creation mode to them.
 */
package com.calrono.www.adstrategy.observers;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;

import java.util.ArrayList;

//广告行为事件被观察者类

public interface AdStrategyObserverable {
    void addObserver(AdStrategyObserver observer);  //注册观察者

    void removeObserver(AdStrategyObserver observer); //移除观察者

    void notifyObserver(ArrayList<AdStrategySpace> spaces, int createWay); //通知观察者
}
