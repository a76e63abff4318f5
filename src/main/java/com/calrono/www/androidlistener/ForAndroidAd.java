/*
 * A flat view of a loaded ad that is handed to ForAndroidListener callbacks, with one constructor
 * for each pair of source types. In both constructors the id and ad type come from the first
 * argument. The platform id, platform name and bid come from the second argument when it is
 * present. toString renders the whole object, nested entity included, as JSON.
 */
package com.calrono.www.androidlistener;

import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.google.gson.Gson;

public class ForAndroidAd {
    private String id;
    private String adType;
    private String platformId;
    private String platformDesc;
    private String bid;
    private PlatformAdSpace platformAdSpace;
    private PlatformAdEntity platformAdEntity;

    public ForAndroidAd(ForAd forAd, PlatformAdSpace platformAdSpace) {
        if (forAd != null) {
            setId(forAd.getId());
            setAdType(forAd.getAd_type());
        }
        if (platformAdSpace != null) {
            setPlatformId(platformAdSpace.getPos_id());
            // The description is the name of the platform attached to the ad space.
            setPlatformDesc(platformAdSpace.getPlatform().getName());
            setBid(platformAdSpace.getLoadId());
            setPlatformAdSpace(platformAdSpace);
        } else if (forAd != null){
            setBid(forAd.getLoadId());
        }
    }

    /**
     * Follows the same rules as the other constructor, but the platform id comes from the entity's
     * unit id and the full entity is kept instead of an ad space.
     */
    public ForAndroidAd(AdEntity adEntity, PlatformAdEntity platformAdEntity) {
        if (adEntity != null) {
            setId(adEntity.getId());
            setAdType(adEntity.getType());
        }
        if (platformAdEntity != null) {
            setPlatformId(platformAdEntity.getUnit_id());
            setPlatformDesc(platformAdEntity.getPlatform().getName());
            setBid(platformAdEntity.getLoadId());
            setPlatformAdEntity(platformAdEntity);
        } else if (adEntity != null){
            setBid(adEntity.getLoadId());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformDesc() {
        return platformDesc;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public PlatformAdEntity getPlatformAdEntity() {
        return platformAdEntity;
    }

    public void setPlatformAdEntity(PlatformAdEntity platformAdEntity) {
        this.platformAdEntity = platformAdEntity;
    }

    public PlatformAdSpace getPlatformAdSpace() {
        return platformAdSpace;
    }

    public void setPlatformAdSpace(PlatformAdSpace platformAdSpace) {
        this.platformAdSpace = platformAdSpace;
    }

    /**
     * Gson serializes the fields reflectively, including the nested platform object that was set,
     * so the output can be large.
     */
    public String toString(){
        Gson gson = new Gson();
        String data = gson.toJson(this);
        return data;
    }
}
