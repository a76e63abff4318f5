/*
 * Runs the shared debug-screen check against the strategy engine's test activity.
 */
package com.calrono.www;

import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.adstrategy.testmodule.androidx.ActivityAdStrategyTest;

import org.junit.Test;

public class AdStrategyDebugScreenTest extends AdsCase {
    @Test
    public void theDebugScreenOfTheAdStrategyEngine() {
        // One row per PlatformTemplate value, with the AdMob switch at that constant's ordinal.
        debugScreen(ActivityAdStrategyTest.class, "tankhero-strategy", PlatformTemplate.values().length,
                PlatformTemplate.ADMOB.ordinal());
    }
}
