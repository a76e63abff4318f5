// Stand-in for the MoPub SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// ad unit; a load fills after a short delay; a shown ad reports shown (started), its reward where rewarded,
// and dismissed (closed).
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedAdListener listener;

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public static void loadRewardedAd(final String adUnitId, MediationSettings... settings) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MoPub.isSdkInitialized()) {
                    listener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NETWORK_INVALID_STATE);
                    return;
                }
                loaded.add(adUnitId);
                listener.onRewardedAdLoadSuccess(adUnitId);
            }
        }, 100);
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedAd(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            listener.onRewardedAdShowError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        listener.onRewardedAdStarted(adUnitId);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward(true, "reward", 1));
                listener.onRewardedAdClosed(adUnitId);
            }
        }, 300);
    }
}
