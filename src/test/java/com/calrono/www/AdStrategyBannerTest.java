/*
 * Checks that banner space 1003, once loaded under the strategy engine's app key, displays as a
 * visible view at the bottom of the activity's content and goes away after hideBanner.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

/** A loaded banner of the ad strategy engine is shown through its platform ad, at the bottom, until hidden. */
public class AdStrategyBannerTest extends AdsCase {
    @Test
    public void aLoadedBannerShowsThroughItsPlatformAd() {
        init("tankhero-strategy", "1003");
        load("1003");
        assertHears("UnityForListener.onAdLoaded({\"positionId\":\"1003\"");
        FORADS.displayBanner("1003", host.activity);
        assertHears("callback UnityForListener.onAdDisplayed({\"positionId\":\"1003\",\"adType\":\"1\"");
        // A display callback alone is not enough: no display failure for 1003 may have been heard
        // either.
        assertFalse(heard(), heard().contains("onAdFailedToDisplay({\"positionId\":\"1003\""));
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The mask ignores horizontal bits, so BOTTOM combined with CENTER_HORIZONTAL still
        // passes.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        FORADS.hideBanner("1003");
        // The hide is not checked at once; the host runs until the banner turns GONE.
        assertTrue(host.until(() -> banner.getVisibility() == View.GONE));
    }
}
