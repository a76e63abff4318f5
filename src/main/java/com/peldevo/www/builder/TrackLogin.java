/*
 * An event with the action "tracklogin" that describes a login through channel, type, name,
 * top-level id and user level strings. It holds in and out times as Longs and coin, diamond and
 * star counts as Integers, all null until set. Each setter returns this, so calls can be chained.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackLogin extends EventDataBase {


    private String channel;
    private String type;

    public TrackLogin() {
        super.action = "tracklogin";
    }

    public String getType() {
        return type;
    }

    public TrackLogin setType(String type) {
        this.type = type;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public TrackLogin setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    private String name;

    public String getName() {
        return name;
    }

    public TrackLogin setName(String name) {
        this.name = name;
        return this;
    }

    private Long intime;

    /**
     * intime is a Long that starts null, so read it only after setIntime, because unboxing null
     * here throws. The same-named field in GetOnlineTime is primitive and reads 0 instead.
     */
    public long getIntime() {
        return intime;
    }

    public TrackLogin setIntime(long intime) {
        this.intime = intime;
        return this;
    }

    private Long outtime;

    /**
     * Same precondition as getIntime: outtime must be set before this getter unboxes it.
     */
    public long getOuttime() {
        return outtime;
    }

    public TrackLogin setOuttime(long outtime) {
        this.outtime = outtime;
        return this;
    }

    private String toplevelid;

    public String getToplevelid() {
        return toplevelid;
    }

    public TrackLogin setToplevelid(String toplevelid) {
        this.toplevelid = toplevelid;
        return this;
    }

    private String userlevel;

    public String getUserlevel() {
        return userlevel;
    }

    public TrackLogin setUserlevel(String userlevel) {
        this.userlevel = userlevel;
        return this;
    }

    private Integer coinnum;


    /**
     * Unboxes coinnum, so setCoinnum must run first, or a NullPointerException is thrown.
     */
    public int getCoinnum() {
        return coinnum;
    }

    public TrackLogin setCoinnum(int coinnum) {
        this.coinnum = coinnum;
        return this;
    }

    private Integer diamondnum;

    /**
     * diamondnum is boxed as well, so call setDiamondnum before reading it.
     */
    public int getDiamondnum() {
        return diamondnum;
    }

    public TrackLogin setDiamondnum(int diamondnum) {
        this.diamondnum = diamondnum;
        return this;
    }

    private Integer starnum;

    /**
     * starnum follows the same rule: set it before this getter unboxes it.
     */
    public int getStarnum() {
        return starnum;
    }

    public TrackLogin setStarnum(int starnum) {
        this.starnum = starnum;
        return this;
    }

    /**
     * Narrows the return type so that chains begun on TrackLogin stay typed.
     */
    @Override
    public TrackLogin setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
