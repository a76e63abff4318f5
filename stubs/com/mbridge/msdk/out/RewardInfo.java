// Stand-in for the Mintegral SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// an app id and key; a load fills after a short delay; a shown ad reports shown, the video completed and
// closed with its reward.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;
    private final String rewardName;
    private final String rewardAmount;

    public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
        this.completeView = completeView;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }
}
