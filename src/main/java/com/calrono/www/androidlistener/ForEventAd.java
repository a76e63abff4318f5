/*
 * Carries whichever ad objects an event has. One constructor sets the strategy entity and platform
 * entity, the other sets only the plain ad, so the unused fields stay null.
 */
package com.calrono.www.androidlistener;

import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.google.gson.Gson;

public class ForEventAd {
    private AdEntity adStrategy;
    private ForAd ad;
    private PlatformAdEntity platformAd;

    public ForEventAd(AdEntity adStrategy, PlatformAdEntity platformAd) {
        setAdStrategy(adStrategy);
        setPlatformAd(platformAd);
    }

    public ForEventAd(ForAd ad) {
        setAd(ad);
    }

    public AdEntity getAdStrategy() {
        return adStrategy;
    }

    public void setAdStrategy(AdEntity adStrategy) {
        this.adStrategy = adStrategy;
    }

    public ForAd getAd() {
        return ad;
    }

    public void setAd(ForAd ad) {
        this.ad = ad;
    }

    public PlatformAdEntity getPlatformAd() {
        return platformAd;
    }

    public void setPlatformAd(PlatformAdEntity platformAd) {
        this.platformAd = platformAd;
    }

    /**
     * Gson skips null fields by default, so the JSON shows only the objects set by the chosen
     * constructor.
     */
    public String toString(){
        Gson gson = new Gson();
        String data = gson.toJson(this);
        return data;
    }
}
