/*
 * Contract for one platform ad: load it by unit id, report whether it is ready, show it in an
 * activity, and hide a banner; it also receives app lifecycle callbacks.
 */
package com.calrono.www.adstrategy.platforms;

import android.app.Activity;

import com.calrono.www.context.ForadsApplication;

/**
 * 平台广告接口，包含load、是否load,和显示方法
 */
public interface IPlatformAdOfApi extends ForadsApplication.LifecycleCallback {

    //广告拉去方法
    void load(String unitId);

    //是否已经加载好了
    boolean isLoaded();

    //执行显示方法
    void display(String unitId, Activity uiActivity);

    void hideBanner(String unitId);
}
