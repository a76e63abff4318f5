/*
 * Plain holder for one ad bid request: platform id, unit id and eCPM, each kept as a string with a
 * getter and a setter.
 */
package com.calrono.www.adstrategy.platforms;

/*
 * AD请求消息缓存类
 * */
public class AdBidRequestInfo {
    private String platformsId;
    private String unit_id;
    /**
     * The eCPM is kept as text, and any parsing to a number is left to the caller.
     */
    private String ecpm;

    public String getPlatformsId() {
        return platformsId;
    }

    public void setPlatformsId(String platformsId) {
        this.platformsId = platformsId;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

}
