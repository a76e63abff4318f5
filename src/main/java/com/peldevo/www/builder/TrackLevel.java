/*
 * An event with the action "tracklevel" that describes a level play. It uses strings for type,
 * level id, user level, activity id, level type, result, top-level id, source and an A/B test tag.
 * Play count, prop-use count and coin, diamond and star counts are held as Integers that start
 * null. Each setter stores its value and returns this, so calls can be chained, for example new
 * TrackLevel().setLevelid("3").setResult("win").
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackLevel extends EventDataBase {

    private String type;
    private String levelid;
    private String userlevel;
    private String activityid;
    private String leveltype;
    private String result;
    private String toplevelid;
    private String source;
    private String abtest;
    /**
     * Declared with the string fields but boxed like the other counts, so getUsepropcount works
     * only after setUsepropcount.
     */
    private Integer usepropcount;

    public TrackLevel() {
        super.action = "tracklevel";
    }

    public String getType() {
        return type;
    }

    public TrackLevel setType(String type) {
        this.type = type;
        return this;
    }

    public String getLevelid() {
        return levelid;
    }

    /**
     * 设置关卡ID
     *
     * @param levelid 关卡ID
     */
    public TrackLevel setLevelid(String levelid) {
        this.levelid = levelid;
        return this;
    }

    public String getUserlevel() {
        return userlevel;
    }


    /**
     * 设置玩家等级
     *
     * @param userlevel 玩家等级
     */
    public TrackLevel setUserlevel(String userlevel) {
        this.userlevel = userlevel;
        return this;
    }

    public String getActivityid() {
        return activityid;
    }


    /**
     * 设置活动ID
     *
     * @param activityid 活动ID
     */
    public TrackLevel setActivityid(String activityid) {
        this.activityid = activityid;
        return this;
    }

    /**
     * Declared away from the other fields; it is reached only through setPlaytimes and
     * getPlaytimes.
     */
    private Integer playtimes;

    /**
     * Unboxes playtimes to int, so reading it before setPlaytimes throws a NullPointerException.
     */
    public int getPlaytimes() {
        return playtimes;
    }

    public TrackLevel setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
        return this;
    }

    public String getLeveltype() {
        return leveltype;
    }

    public TrackLevel setLeveltype(String leveltype) {
        this.leveltype = leveltype;
        return this;
    }

    public String getResult() {
        return result;
    }

    public TrackLevel setResult(String result) {
        this.result = result;
        return this;
    }

    public String getSource() {
        return source;
    }

    public TrackLevel setSource(String source) {
        this.source = source;
        return this;
    }

    public String getAbtest() {
        return abtest;
    }

    public TrackLevel setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    /**
     * Same precondition: usepropcount starts null and must be set before this getter unboxes it.
     */
    public int getUsepropcount() {
        return usepropcount;
    }

    public TrackLevel setUsepropcount(int usepropcount) {
        this.usepropcount = usepropcount;
        return this;
    }

    public String getToplevelid() {
        return toplevelid;
    }

    /**
     * 设置发放关卡奖励事件发生时的最高等级ID
     *
     * @param toplevelid 填写玩家发放关卡奖励事件发生时的最高等级ID
     */
    public TrackLevel setToplevelid(String toplevelid) {
        this.toplevelid = toplevelid;
        return this;
    }

    private Integer coinnum;


    /**
     * Unboxes coinnum, so setCoinnum must come first. An event that never sets coins cannot be
     * read through this getter without a NullPointerException.
     */
    public int getCoinnum() {
        return coinnum;
    }

    public TrackLevel setCoinnum(int coinnum) {
        this.coinnum = coinnum;
        return this;
    }

    private Integer diamondnum;

    /**
     * diamondnum follows the same rule: set it before reading, or the null Integer throws when
     * unboxed.
     */
    public int getDiamondnum() {
        return diamondnum;
    }

    public TrackLevel setDiamondnum(int diamondnum) {
        this.diamondnum = diamondnum;
        return this;
    }

    private Integer starnum;

    /**
     * starnum is likewise boxed, so call setStarnum before this getter.
     */
    public int getStarnum() {
        return starnum;
    }

    public TrackLevel setStarnum(int starnum) {
        this.starnum = starnum;
        return this;
    }


    /**
     * Narrows the return type so that chains begun on TrackLevel stay typed.
     */
    @Override
    public TrackLevel setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
