/*
 * Callback that delivers a banner's height, measured in pixels.
 */
package com.calrono.www.adstrategy.listeners;

public interface IGetBannerHeightListener {


    /**
     * 获取banner高度的回调
     */
    void onBannerHeightCallback(int pxHeight);
}
