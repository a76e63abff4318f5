/*
 * Maps each banner placement to a FrameLayout.LayoutParams that wraps its content, has no top
 * margin and uses the constant's gravity value.
 */
package com.calrono.www.ads;

import android.widget.FrameLayout;

public enum BannerPosition {
    /***
     * Top of the screen
     */
    TOP(49),
    /***
     * Bottom of the screen
     */
    BOTTOM(81);
    FrameLayout.LayoutParams params;

     BannerPosition(int gravity){
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin=0;
        params.gravity = gravity;
    }

    /**
     * Returns the same params instance on every call, so a change one caller makes is seen by all
     * later callers.
     */
    public FrameLayout.LayoutParams getValue(){

        return params;
    }

}
