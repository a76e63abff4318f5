/*
 * Builds a record of a resource being gained or spent, with chainable setters: the constructor
 * fixes the inherited action to trackreward, and each setter writes one field and returns the same
 * instance. Nine string fields describe what was rewarded and where, and four Integer fields hold
 * the coin, diamond, star and price amounts. The Integer fields start null and their getters unbox
 * directly, so each amount getter needs its setter to have been called first. setParams swaps in
 * the caller's map for the inherited params and keeps the chain typed as TrackReward.
 */
package com.peldevo.www.builder;

import java.util.Map;

/**
 * 记录玩家各种资源的获取和消耗<br>
 * [_action] 固定为 ‘trackreward’
 */
public class TrackReward extends EventDataBase {

    /**
     * 奖励id
     */
    private String rewardid;

    /**
     * 资源分类
     */
    private String rewardtype;

    /**
     * 角色id，没有的填入0
     */
    private String toplevelid;

    /**
     * 资源渠道，使用当前界面类型.专场名称.方式的格式
     */
    private String rewardlocation;

    /**
     * 是否免费获得
     */
    private String isfree;

    /**
     * 阶段地图底层id
     */
    private String phaseid;

    /**
     * 活动id
     */
    private String activityid;

    /**
     * 活动类型
     */
    private String activitytype;

    /**
     * 活动进度id
     */
    private String activityprogressid;

    /**
     * 金币数量
     */
    private Integer rewardcoin;

    /**
     * 钻石数量
     */
    private Integer rewarddiamond;

    /**
     * 星星数量
     */
    private Integer rewardstar;

    /**
     * 价格
     */
    private Integer rewardprice;

    public TrackReward() {
        // The action is assigned once here; no setter below touches it.
        this.action = "trackreward";
    }

    public String getRewardid() {
        return rewardid;
    }

    /**
     * [action][必填] 奖励id
     * 可以是活动id，也可以是关卡id
     *
     * @param rewardid 奖励id
     */
    public TrackReward setRewardid(String rewardid) {
        this.rewardid = rewardid;
        return this;
    }

    public String getRewardtype() {
        return rewardtype;
    }

    /**
     * [action][必填]资源分类
     *
     * @param rewardtype 获得类型
     */
    public TrackReward setRewardtype(String rewardtype) {
        this.rewardtype = rewardtype;
        return this;
    }

    public String getToplevelid() {
        return toplevelid;
    }

    /**
     * [action][必填]人物卡就填入角色id，没有的填入0
     *
     * @param toplevelid 角色id
     */
    public TrackReward setToplevelid(String toplevelid) {
        // Stored as a String, so the no-role value described above is the text "0", not a number.
        this.toplevelid = toplevelid;
        return this;
    }

    public String getRewardlocation() {
        return rewardlocation;
    }

    /**
     * [action][必填]
     * 当前界面类型.专场名称.方式
     *
     * @param rewardlocation 当前界面类型.专场名称.方式
     */
    public TrackReward setRewardlocation(String rewardlocation) {
        // The value is one string of three dot-separated parts; nothing here splits or checks the
        // format.
        this.rewardlocation = rewardlocation;
        return this;
    }

    public String getIsfree() {
        return isfree;
    }

    /**
     * [action][必填]
     * 是否免费获得
     *
     * @param isfree 是否免费获得
     */
    public TrackReward setIsfree(String isfree) {
        // Kept as text rather than a boolean; whatever string the caller passes is stored
        // unchanged.
        this.isfree = isfree;
        return this;
    }

    public String getPhaseid() {
        return phaseid;
    }

    /**
     * [action][必填]  阶段地图底层id
     *
     * @param phaseid  阶段地图底层id
     */
    public TrackReward setPhaseid(String phaseid) {
        this.phaseid = phaseid;
        return this;
    }

    public String getActivityid() {
        return activityid;
    }

    /**
     * [action][必填] 活动id
     *
     * @param activityid 活动id
     */
    public TrackReward setActivityid(String activityid) {
        this.activityid = activityid;
        return this;
    }

    public String getActivitytype() {
        return activitytype;
    }

    /**
     * [action][必填] 类型，例如角色升星填入 ‘升星’
     *
     * @param activitytype 类型，例如角色升星填入 ‘升星’
     */
    public TrackReward setActivitytype(String activitytype) {
        this.activitytype = activitytype;
        return this;
    }

    public String getActivityprogressid() {
        return activityprogressid;
    }

    /**
     * [action][必填]
     * 例如角色升星填入角色id，临时活动填入活动id，关卡填入关卡id
     *
     * @param activityprogressid 活动进度id
     */
    public TrackReward setActivityprogressid(String activityprogressid) {
        this.activityprogressid = activityprogressid;
        return this;
    }

    public int getRewardcoin() {
        // Unboxes rewardcoin, so it throws NullPointerException if setRewardcoin was never called;
        // the diamond, star and price getters follow the same rule.
        return rewardcoin;
    }

    /**
     * [action][必填]金币数量
     * @param rewardcoin 金币数量
     */
    public TrackReward setRewardcoin(int rewardcoin) {
        this.rewardcoin = rewardcoin;
        return this;
    }

    public int getRewarddiamond() {
        return rewarddiamond;
    }

    /**
     * [action][必填]钻石数量
     *
     * @param rewarddiamond 钻石数量
     */
    public TrackReward setRewarddiamond(int rewarddiamond) {
        this.rewarddiamond = rewarddiamond;
        return this;
    }

    public int getRewardstar() {
        return rewardstar;
    }

    /**
     * [action][必填]星星数量
     *
     * @param rewardstar 星星数量
     */
    public TrackReward setRewardstar(int rewardstar) {
        this.rewardstar = rewardstar;
        return this;
    }

    public int getRewardprice() {
        return rewardprice;
    }

    /**
     * [action][无]价格
     *
     * @param rewardprice 价格
     */
    public TrackReward setRewardprice(int rewardprice) {
        this.rewardprice = rewardprice;
        return this;
    }

    @Override
    public TrackReward setParams(Map<String, Object> params) {
        // Stores the caller's map reference in the inherited field and returns this subtype so
        // chaining continues.
        this.params = params;
        return this;
    }
}
