/*
 * Gson-mapped ad strategy configuration, holding the list of ad spaces and a test device flag that
 * defaults to false; toString renders the object back to JSON.
 */
package com.calrono.www.adstrategy.configs;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AdStrategyConfig {
    /**
     * Null until it is set or parsed from a response.
     */
    private ArrayList<AdStrategySpace> ads;
    private boolean is_test_device = false;

    public ArrayList<AdStrategySpace> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdStrategySpace> ads) {
        this.ads = ads;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean isIs_test_device() {
        return is_test_device;
    }

    public void setIs_test_device(boolean is_test_device) {
        this.is_test_device = is_test_device;
    }
}
