/*
 * An event with the action "trackad" that describes an ad interaction. It uses strings for type,
 * ad type, entry id, ad id, platform, position id, level id, user level and top-level id, and
 * Integer counts for coins, diamonds and stars. The strings read null until set, and each setter
 * returns this.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackAd extends EventDataBase {
    private String type;
    private String adtype;
    private String entryid;
    private String adid;
    private String adplatform;
    private String positionid;
    private String levelid;
    /**
     * Kept as a String here, whereas TrackActivity stores its user level as an Integer.
     */
    private String userlevel;
    private String toplevelid;

    public TrackAd() {
        super.action = "trackad";
    }

    public String getType() {
        return type;
    }

    public TrackAd setType(String type) {
        this.type = type;
        return this;
    }

    public String getAdtype() {
        return adtype;
    }

    public TrackAd setAdtype(String adtype) {
        this.adtype = adtype;
        return this;
    }

    public String getEntryid() {
        return entryid;
    }

    public TrackAd setEntryid(String entryid) {
        this.entryid = entryid;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public TrackAd setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getAdplatform() {
        return adplatform;
    }

    public TrackAd setAdplatform(String adplatform) {
        this.adplatform = adplatform;
        return this;
    }

    public String getPositionid() {
        return positionid;
    }

    public TrackAd setPositionid(String positionid) {
        this.positionid = positionid;
        return this;
    }

    public String getLevelid() {
        return levelid;
    }

    public TrackAd setLevelid(String levelid) {
        this.levelid = levelid;
        return this;
    }

    public String getUserlevel() {
        return userlevel;
    }

    /**
     * 设置玩家广告点击事件发生时的玩家等级
     *
     * @param userlevel 玩家广告点击事件发生时的玩家等级
     */
    public TrackAd setUserlevel(String userlevel) {
        this.userlevel = userlevel;
        return this;
    }

    public String getToplevelid() {
        return toplevelid;
    }

    /**
     * 设置发放广告奖励事件发生时的最高等级ID
     *
     * @param toplevelid 填写玩家发放广告奖励事件发生时的最高等级ID
     */
    public TrackAd setToplevelid(String toplevelid) {
        this.toplevelid = toplevelid;
        return this;
    }

    private Integer coinnum;


    /**
     * Precondition: setCoinnum must run first. coinnum is an Integer that starts null, and
     * unboxing it to int here throws a NullPointerException.
     */
    public int getCoinnum() {
        return coinnum;
    }

    public TrackAd setCoinnum(int coinnum) {
        this.coinnum = coinnum;
        return this;
    }

    private Integer diamondnum;

    /**
     * Same rule as getCoinnum: diamondnum stays null until setDiamondnum, and reading it earlier
     * throws when the null is unboxed.
     */
    public int getDiamondnum() {
        return diamondnum;
    }

    public TrackAd setDiamondnum(int diamondnum) {
        this.diamondnum = diamondnum;
        return this;
    }

    private Integer starnum;

    /**
     * starnum follows the same pattern, so call setStarnum before this getter.
     */
    public int getStarnum() {
        return starnum;
    }

    public TrackAd setStarnum(int starnum) {
        this.starnum = starnum;
        return this;
    }


    /**
     * Narrows the return type so that chains begun on TrackAd stay typed.
     */
    @Override
    public TrackAd setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
