// Stand-in for the Fyber Marketplace SDK (an ad service, not rebuilt here): called members only. Init
// succeeds with an app id; a spot's request fills after a short delay; a shown ad reports its impression,
// the reward where a rewarded listener is set, and dismissed.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) {
            eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("no ad ready"));
            return;
        }
        spot.used();
        eventsListener.onAdImpression(spot);
        InneractiveAdManager.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(spot);
                }
                eventsListener.onAdDismissed(spot);
            }
        }, 300);
    }
}
