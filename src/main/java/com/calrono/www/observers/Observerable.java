package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/** Tells its observers of new ad space configs. */
public interface Observerable {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObserver(ArrayList<AdSpace> adSpaces, int action);
}
