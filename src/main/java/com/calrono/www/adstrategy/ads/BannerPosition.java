/*
 * Banner placements, each holding one wrap-content FrameLayout.LayoutParams centred horizontally
 * at the top or bottom; getValue returns that same instance on every call, so edits by callers
 * persist.
 */
package com.calrono.www.adstrategy.ads;

import android.view.Gravity;
import android.widget.FrameLayout;

public enum  BannerPosition {

    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)

    ;

    BannerPosition(int topBanner) {

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = 0;
        params.gravity = topBanner;

    }


    FrameLayout.LayoutParams params;


    public FrameLayout.LayoutParams getValue() {
        return params;
    }
}
