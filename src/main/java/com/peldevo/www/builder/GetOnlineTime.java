/*
 * An event with the action "getonlinetime" that carries a data-state string, a way string and two
 * long values, intime and outtime. Each setter stores its value and returns this, so calls can be
 * chained.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class GetOnlineTime extends EventDataBase {
    private String datastate;
    private String way;
    /**
     * Unlike the boxed time fields in TrackLogin, intime and outtime here are primitive longs. An
     * unset value reads back as 0, and the getters cannot throw.
     */
    private long intime;
    private long outtime;

    public GetOnlineTime() {
        super.action = "getonlinetime";
    }

    public String getWay() {
        return way;
    }

    public GetOnlineTime setWay(String way) {
        this.way = way;
        return this;
    }

    public long getIntime() {
        return intime;
    }

    public GetOnlineTime setIntime(long intime) {
        this.intime = intime;
        return this;
    }

    public long getOuttime() {
        return outtime;
    }

    public GetOnlineTime setOuttime(long outtime) {
        this.outtime = outtime;
        return this;
    }

    public String getDatastate() {
        return datastate;
    }

    public GetOnlineTime setDatastate(String datastate) {
        this.datastate = datastate;
        return this;
    }

    @Override
    public GetOnlineTime setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

}
