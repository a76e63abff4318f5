/*
 * An event with the action "sdkini" that carries a status flag, an error code string, two long
 * counters and a millisecond value. Each setter stores its value and returns this, so calls can be
 * chained.
 */
package com.peldevo.www.builder;

public class SdkIni extends EventDataBase {

    /**
     * 设置SDK的ini标准事件
     */
    public SdkIni() {
        super.action = "sdkini";
    }

    /**
     * Stored as a primitive boolean, while the getter and setter use Boolean. The getter boxes the
     * field and returns false before any set.
     */
    private boolean status;

    public Boolean getStatus() {
        return status;
    }

    /**
     * The argument is unboxed into the primitive field, so it must not be null, or a
     * NullPointerException is thrown.
     */
    public SdkIni setStatus(Boolean status) {
        this.status = status;
        return this;
    }

    private String errorcode;

    public String getErrorcode() {
        return errorcode;
    }

    public SdkIni setErrorcode(String errorcode) {
        this.errorcode = errorcode;
        return this;
    }

    /**
     * This counter, like datastatecount and millisecond below, is a primitive long that reads 0
     * until it is set.
     */
    private long datawritecount;

    public long getDatawritecount() {
        return datawritecount;
    }

    public SdkIni setDatawritecount(long datawritecount) {
        this.datawritecount = datawritecount;
        return this;
    }

    private long datastatecount;

    public long getDatastatecount() {
        return datastatecount;
    }

    public SdkIni setDatastatecount(long datastatecount) {
        this.datastatecount = datastatecount;
        return this;
    }

    private long millisecond;

    public long getMillisecond() {
        return millisecond;
    }

    public SdkIni setMillisecond(long millisecond) {
        this.millisecond = millisecond;
        return this;
    }
}
