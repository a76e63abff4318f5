// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports shown, an impression, the reward of a
// rewarded ad, and closes.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's timing: callbacks come on the main thread, after the delays a network would take. */
public class StandInAds {
    public static final long LOAD_MILLIS = 100;
    public static final long SHOW_MILLIS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void later(long millis, Runnable runnable) {
        MAIN.postDelayed(runnable, millis);
    }
}
