/*
 * An event with the action "trackccpa" that records a single agree flag. isIsagree returns false
 * while the flag is unset, so reading it before the setter never unboxes null.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackCCPA extends EventDataBase {

    public TrackCCPA() {
        super.action = "trackccpa";
    }

    private Boolean isagree;

    public boolean isIsagree() {
        return isagree == null ? false : isagree;
    }

    public TrackCCPA setIsagree(boolean isagree) {
        this.isagree = isagree;
        return this;
    }


    @Override
    public TrackCCPA setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
