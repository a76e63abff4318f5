/*
 * Holds an ad's fields for Unity through setters only. toString serializes the object with Gson
 * using its runtime class, so a subclass's extra fields also appear in the JSON.
 */
package com.calrono.www.unity;

import com.google.gson.Gson;

/**
 * An ad as Unity reads it: toString is its JSON (positionId, adType, platformId, platformDesc, bid, error).
 */
public class ForUnityAd {
    private String positionId;
    private String adType;
    private String platformId;
    private String platformDesc;
    private String bid;
    private ForError error;

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setError(ForError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call. By Gson's default, null fields are left out, so an ad
        // without an error has no error key.
        return new Gson().toJson(this);
    }
}
