/*
 * Holds a list of AdSpace entries behind a plain getter and setter, and toString renders the whole
 * object as JSON through Gson.
 */
package com.calrono.www.configs;

import com.calrono.www.ads.forAds.AdSpace;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FORADSConfig {
    private ArrayList<AdSpace> ads;

    public ArrayList<AdSpace> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdSpace> ads) {
        this.ads = ads;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
