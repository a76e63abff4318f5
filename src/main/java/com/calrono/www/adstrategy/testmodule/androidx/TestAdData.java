/*
 * Mutable holder for one test ad's identity, type, pricing, test options, platform and mediation
 * choices and last error. It has a getter and setter per field and does no validation, so unset
 * fields keep Java defaults.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import com.calrono.www.adstrategy.aggregation.AggregationTemplate;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;

public class TestAdData {

    /**
     * The protected fields can be written directly by subclasses and same-package code, bypassing
     * the setters.
     */
    protected  String id;//广告id
    protected  String type;//广告类型string
    /**
     * type and adTypeEnum are stored separately and are not kept in step by this class, so setting
     * one leaves the other unchanged.
     */
    protected  AdTypeEnum adTypeEnum;//广告类型Enum
    protected  String unitId;//广告位
    /**
     * Kept as a string and null until set.
     */
    private String ecpm;//广告ecpm
    protected  boolean testNoFill;//是否为no-fill广告位
    /**
     * Defaults to 0; the meaning of each value is decided by the code that sets it.
     */
    private  int testType;//广告测试用的类型
    private PlatformTemplate platformTemplate;//广告平台
    private AggregationTemplate aggregationTemplate;//广告mediation
    /**
     * Error code and message are independent strings; setting one does not clear or change the
     * other.
     */
    private String errorCode;//错误码
    private String errorMsg;//错误信息

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AdTypeEnum getAdTypeEnum() {
        return adTypeEnum;
    }

    public void setAdTypeEnum(AdTypeEnum adTypeEnum) {
        this.adTypeEnum = adTypeEnum;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public boolean isTestNoFill() {
        return testNoFill;
    }

    public void setTestNoFill(boolean testNoFill) {
        this.testNoFill = testNoFill;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public PlatformTemplate getPlatformTemplate() {
        return platformTemplate;
    }

    public void setPlatformTemplate(PlatformTemplate platformTemplate) {
        this.platformTemplate = platformTemplate;
    }

    public AggregationTemplate getAggregationTemplate() {
        return aggregationTemplate;
    }

    public void setAggregationTemplate(AggregationTemplate aggregationTemplate) {
        this.aggregationTemplate = aggregationTemplate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
