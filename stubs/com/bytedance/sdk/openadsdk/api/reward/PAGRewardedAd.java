// Stand-in for the Pangle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a shown ad reports shown, the reward where rewarded, and dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    public static void loadAd(String placementId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PAGSdk.isInitSuccess()) {
                    listener.onAdLoaded(new PAGRewardedAd());
                } else {
                    listener.onError(-1, "sdk not initialized");
                }
            }
        }, 100);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        listener.onAdShowed();
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
                listener.onAdDismissed();
            }
        }, 300);
    }
}
