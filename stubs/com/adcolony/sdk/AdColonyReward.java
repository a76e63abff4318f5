// Stand-in for the AdColony SDK (an ad service, not rebuilt here): called members only. Configure succeeds
// with an app id; a zone's request fills after a short delay; a shown ad opens, rewards (a zone asked for
// with ad options, as rewarded ads are) and closes.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final String rewardName;
    private final int rewardAmount;

    AdColonyReward(String zoneId, String rewardName, int rewardAmount) {
        this.zoneId = zoneId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getZoneID() {
        return zoneId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
