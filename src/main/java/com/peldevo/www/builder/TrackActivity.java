/*
 * An event with the action "trackactivity" that describes an activity through activity, type,
 * progress, top-level and reward id strings, start and end times, a user level, a first-activity
 * flag and a params map. The time, level and flag fields are boxed wrappers that stay null until
 * their setters run, and each setter returns this for chaining.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackActivity extends EventDataBase {
    private String activityid;
    private String activitytype;
    private String activityprogressid;
    private String toplevelid;
    private String rewardid;

    public TrackActivity() {
        super.action = "trackactivity";
    }

    public String getActivityid() {
        return activityid;
    }

    public TrackActivity setActivityid(String activityid) {
        this.activityid = activityid;
        return this;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public TrackActivity setActivitytype(String activitytype) {
        this.activitytype = activitytype;
        return this;
    }

    public String getActivityprogressid() {
        return activityprogressid;
    }

    public TrackActivity setActivityprogressid(String activityprogressid) {
        this.activityprogressid = activityprogressid;
        return this;
    }

    public String getToplevelid() {
        return toplevelid;
    }

    public TrackActivity setToplevelid(String toplevelid) {
        this.toplevelid = toplevelid;
        return this;
    }

    public String getRewardid() {
        return rewardid;
    }

    public TrackActivity setRewardid(String rewardid) {
        this.rewardid = rewardid;
        return this;
    }

    private Long starttime;
    private Long endtime;

    /**
     * Call setStarttime first. The field is a Long that starts null, and unboxing it to the
     * primitive return type throws a NullPointerException.
     */
    public long getStarttime() {
        return starttime;
    }

    public TrackActivity setStarttime(long starttime) {
        this.starttime = starttime;
        return this;
    }

    /**
     * Same precondition as getStarttime: endtime must be set before it is read, or unboxing the
     * null Long throws.
     */
    public long getEndtime() {
        return endtime;
    }

    public TrackActivity setEndtime(long endtime) {
        this.endtime = endtime;
        return this;
    }


    private Integer userlevel;

    /**
     * Returns a primitive int by unboxing userlevel, so setUserlevel must have run. In TrackAd,
     * TrackLevel and TrackLogin the user level is a String instead.
     */
    public int getUserlevel() {
        return userlevel;
    }

    /**
     * 设置活动开始事件发生时的玩家等级
     *
     * @param userlevel 活动开始事件发生时的玩家等级
     */
    public TrackActivity setUserlevel(int userlevel) {
        this.userlevel = userlevel;
        return this;
    }

    private Boolean isfirstactivity;

    /**
     * Unlike the numeric getters, this one maps an unset flag to false instead of unboxing null.
     */
    public boolean isIsfirstactivity() {
        return isfirstactivity == null ? false : isfirstactivity;
    }

    public TrackActivity setIsfirstactivity(boolean isfirstactivity) {
        this.isfirstactivity = isfirstactivity;
        return this;
    }


    /**
     * Narrows the return type so that chains begun on TrackActivity stay typed.
     */
    @Override
    public TrackActivity setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
