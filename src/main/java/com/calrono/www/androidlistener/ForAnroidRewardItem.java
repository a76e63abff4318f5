/*
 * Combines two reward sources into one shape for listener callbacks. Both constructors copy the
 * same six fields: platform, both position ids, reward type, amount and bid. A null source leaves
 * every field null, and the object is still created. toString gives the fields as JSON.
 */
package com.calrono.www.androidlistener;

import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.platforms.ForRewardItem;
import com.google.gson.Gson;

public class ForAnroidRewardItem {

    private String platform;

    private String forPosId;

    private String platformPosId;

    private String rewardType;

    private String rewardAmount;

    /**
     * Protected rather than private, so code in this package or in subclasses can read the bid
     * directly.
     */
    protected String bid;

    public ForAnroidRewardItem(AdStrategyRewardItem adStrategyRewardItem){
        // Only the null check guards the copy; each getter's value is stored as is, null included.
        if (adStrategyRewardItem != null){
            setPlatform(adStrategyRewardItem.getPlatform());
            setForPosId(adStrategyRewardItem.getForPosId());
            setPlatformPosId(adStrategyRewardItem.getPlatformPosId());
            setRewardType(adStrategyRewardItem.getRewardType());
            setRewardAmount(adStrategyRewardItem.getRewardAmount());
            setBid(adStrategyRewardItem.getBid());
        }
    }

    /**
     * Mirrors the other constructor field for field, so both sources produce identical JSON keys.
     */
    public ForAnroidRewardItem(ForRewardItem forRewardItem){
        if (forRewardItem != null){
            setPlatform(forRewardItem.getPlatform());
            setForPosId(forRewardItem.getForPosId());
            setPlatformPosId(forRewardItem.getPlatformPosId());
            setRewardType(forRewardItem.getRewardType());
            setRewardAmount(forRewardItem.getRewardAmount());
            setBid(forRewardItem.getBid());
        }
    }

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

    /**
     * Gson by default leaves out null fields, so a reward built from a null source prints as an
     * empty JSON object.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        String data = gson.toJson(this);
        return data;
    }
}
