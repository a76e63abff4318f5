/*
 * Drives one banner space of the directly loading engine through init, load and display at the
 * top. It checks the height reported through the callback against 50 dp in pixels and the banner's
 * gravity, then hides it.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calrono.www.ads.BannerPosition;

import org.junit.Test;

/** A banner of the engine that loads directly: its height, shown at the top, hidden. */
public class BannerTest extends AdsCase {
    @Test
    public void aBannerShowsHidesAndTellsItsHeight() {
        init("tankhero-direct", "1003");
        // A one-element array lets the lambda write the height; -1 means no callback has come yet.
        final int[] height = {-1};
        FORADS.getBannerHeight(host.activity, "1003", px -> height[0] = px);
        load("1003");
        assertHears("UnityForListener.onAdLoaded({\"positionId\":\"1003\"");
        FORADS.displayBanner("1003", BannerPosition.TOP, null, host.activity);
        assertHears("callback UnityForListener.onAdDisplayed({\"positionId\":\"1003\",\"adType\":\"1\"");
        assertTrue(host.until(() -> height[0] != -1));
        // The banner is 50 dp times the density, rounded: at a density of 2.0 that is 100 pixels.
        assertEquals(Math.round(50 * host.activity.getResources().getDisplayMetrics().density), height[0]);
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        FORADS.hideBanner("1003");
        assertTrue(host.until(() -> banner.getVisibility() == View.GONE));
    }
}
