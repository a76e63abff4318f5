/*
 * Flat, mutable snapshot of one ad platform's settings for the test module, built from either an
 * AggregationTemplate or a PlatformTemplate, so both kinds can be listed with the same eight
 * fields. Each constructor reads the template once. Later setters change only this object, and
 * later changes to the template are not seen here.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import com.calrono.www.adstrategy.aggregation.AggregationTemplate;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;

public class TestPlatFormsData {
    private String id;
    private String name;
    private String sdkVer;
    private boolean isSDKValid;
    private String initKey;
    /**
     * The false initialisers on isInit and isTest are overwritten by both constructors, so they
     * never take effect on a constructed object.
     */
    private boolean isInit = false;
    private boolean isEnable;
    private boolean isTest = false;

    public TestPlatFormsData(AggregationTemplate aggregationTemplate) {
        id = aggregationTemplate.getId();
        // Aggregation templates give their name through getMName rather than getName.
        name = aggregationTemplate.getMName();
        sdkVer = aggregationTemplate.getSdkVer();
        isSDKValid = aggregationTemplate.isSDKValid();
        initKey = aggregationTemplate.getInitKey();
        isInit = aggregationTemplate.isInit();
        isEnable = aggregationTemplate.isEnable();
        isTest = aggregationTemplate.isTest();
    }

    /**
     * Copies the same fields in the same order as the aggregation constructor, so both sources
     * yield the same shape.
     */
    public TestPlatFormsData(PlatformTemplate platformTemplate) {
        id = platformTemplate.getId();
        name = platformTemplate.getName();
        sdkVer = platformTemplate.getSdkVer();
        isSDKValid = platformTemplate.isSDKValid();
        initKey = platformTemplate.getInitKey();
        isInit = platformTemplate.isInit();
        isEnable = platformTemplate.isEnable();
        isTest = platformTemplate.isTest();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isSDKValid() {
        return isSDKValid;
    }

    public void setSDKValid(boolean SDKValid) {
        isSDKValid = SDKValid;
    }

    public String getInitKey() {
        return initKey;
    }

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }
}
