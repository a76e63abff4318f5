/*
 * An event with the action "trackloading" that describes one loading step. It uses session id,
 * network and return-flag strings, loading time and update count as Longs, update size and step id
 * as Integers, and a success flag. Each setter returns this for chaining.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackLoading extends EventDataBase {
    public TrackLoading() {
        super.action = "trackloading";
    }

    private String sessionid;
    private String network;
    /**
     * isreturn is held as a String, while the success flag further down is a Boolean.
     */
    private String isreturn;

    public String getNetwork() {
        return network;
    }

    /**
     * 设置网络状态
     * @param network 网络状态
     */
    public TrackLoading setNetwork(String network) {
        this.network = network;
        return this;
    }

    public String getSessionid() {
        return sessionid;
    }

    public TrackLoading setSessionid(String sessionid) {
        this.sessionid = sessionid;
        return this;
    }

    public String getIsreturn() {
        return isreturn;
    }

    public TrackLoading setIsreturn(String isreturn) {
        this.isreturn = isreturn;
        return this;
    }

    private Long loadingtime;

    /**
     * Unboxes loadingtime, so setLoadingtime must run first, or a NullPointerException is thrown.
     */
    public long getLoadingtime() {
        return loadingtime;
    }

    public TrackLoading setLoadingtime(long loadingtime) {
        this.loadingtime = loadingtime;
        return this;
    }

    private Long updatetimes;

    /**
     * Same precondition: updatetimes is a Long that starts null and must be set before it is read.
     */
    public long getUpdatetimes() {
        return updatetimes;
    }

    public TrackLoading setUpdatetimes(long updatetimes) {
        this.updatetimes = updatetimes;
        return this;
    }


    private Integer updatesize;

    /**
     * Unboxes updatesize to int, so call setUpdatesize before reading it.
     */
    public int getUpdatesize() {
        return updatesize;
    }

    public TrackLoading setUpdatesize(int updatesize) {
        this.updatesize = updatesize;
        return this;
    }

    private Integer stepid;

    /**
     * stepid is boxed too, so this getter throws until setStepid has run.
     */
    public int getStepid() {
        return stepid;
    }

    public TrackLoading setStepid(int stepid) {
        this.stepid = stepid;
        return this;
    }

    private Boolean issuccess;

    /**
     * Among the wrapper-backed getters in this class, only this one can be called before its
     * setter: it returns false for an unset flag.
     */
    public boolean isIssuccess() {
       return  issuccess == null ? false : issuccess;
    }

    public TrackLoading setIssuccess(boolean issuccess) {
        this.issuccess = issuccess;
        return this;
    }

    @Override
    public TrackLoading setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
