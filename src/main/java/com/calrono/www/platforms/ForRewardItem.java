/*
 * Plain holder for the reward details tied to a placement: the platform, the position ids, the
 * reward type and amount as strings, and a bid value. toString produces its JSON form.
 */
package com.calrono.www.platforms;

import com.google.gson.Gson;

public class ForRewardItem {
    private String platform;
    private String forPosId;
    private String rewardType;
    private String rewardAmount;
    private String platformPosId;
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
        // Gson serializes the fields reflectively, so a newly added field shows up in the output
        // without changes here. By Gson's default, null fields are left out.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
