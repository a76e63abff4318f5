// Stand-in for the Pangle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a shown ad reports shown, the reward where rewarded, and dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    private final int rewardAmount;
    private final String rewardName;

    PAGRewardItem(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
