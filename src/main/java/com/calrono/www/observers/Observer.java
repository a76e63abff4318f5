package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/** Hears of new ad space configs (FORADSConfigManager notifies ForAdPool). */
public interface Observer {
    void updata(ArrayList<AdSpace> adSpaces, int action);
}
