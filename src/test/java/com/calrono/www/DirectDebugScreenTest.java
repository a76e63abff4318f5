/*
 * Runs the shared debug-screen check for the directly loading engine, passing the count of
 * Platform values and ADMOB's ordinal.
 */
package com.calrono.www;

import com.calrono.www.platforms.Platform;
import com.calrono.www.testmodule.androidx.ActivityTest;

import org.junit.Test;

public class DirectDebugScreenTest extends AdsCase {
    @Test
    public void theDebugScreenOfTheEngineThatLoadsDirectly() {
        debugScreen(ActivityTest.class, "tankhero-direct", Platform.values().length, Platform.ADMOB.ordinal());
    }
}
