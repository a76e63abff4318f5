/*
 * Mutable carrier for a reward from an ad platform, tying the platform, the internal position id
 * and the platform position id to the reward type and amount.
 */
package com.calrono.www.adstrategy.platforms;

import com.google.gson.Gson;

/***奖励中间变量*/
public class AdStrategyRewardItem {
    private String platform;    //平台类型
    private String forPosId;   //ader.id
    private String platformPosId;   //平台id
    private String rewardType;   //奖励类型
    private String rewardAmount;   //奖励内容
    /**
     * Unlike the other fields, bid is protected, so subclasses and classes in the same package can
     * reach it directly.
     */
    protected String bid;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getForPosId() {
        return forPosId;
    }

    public void setForPosId(String forPosId) {
        this.forPosId = forPosId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }


    @Override
    public String toString() {
        // Renders the instance fields as JSON through a new Gson; by default Gson leaves out null
        // fields, so values that were never set do not appear.
        return new Gson().toJson(this);
    }
}
