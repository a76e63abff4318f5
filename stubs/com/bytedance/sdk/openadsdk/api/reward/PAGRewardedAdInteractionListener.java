// Stand-in for the Pangle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a shown ad reports shown, the reward where rewarded, and dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
