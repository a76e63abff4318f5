/*
 * Converts ad entries into TestAdData rows and keeps them in one ordered list under a shared id,
 * type, group and layer. Platform ads are appended in their incoming order by addListPlatform. An
 * aggregation ad is pushed to the front by addListAgg. Each source type has its own private
 * toTestAdData overload, which fills the same row type from different getters.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode;

import java.util.concurrent.CopyOnWriteArrayList;

public class TestListAdData {

    private String id;
    private String type;
    private int group_id;
    private int layer_id;
    /**
     * Thread-safe list that callers read through getSortTestAd, so additions made later show up in
     * the list they already hold.
     */
    private CopyOnWriteArrayList<TestAdData> sortTestAd = new CopyOnWriteArrayList<>();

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

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getLayer_id() {
        return layer_id;
    }

    public void setLayer_id(int layer_id) {
        this.layer_id = layer_id;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes here change this object.
     */
    public CopyOnWriteArrayList<TestAdData> getSortTestAd() {
        return sortTestAd;
    }

    /**
     * Null input or null elements are skipped; for example, three entries with one null add two
     * rows after any existing ones.
     */
    public void addListPlatform(CopyOnWriteArrayList<PlatformAdEntity> sortAd){
        if(sortAd != null){
            for(PlatformAdEntity ad : sortAd){
                if(ad != null){
                    sortTestAd.add(toTestAdData(ad));
                }
            }
        }
    }

    /**
     * Inserts at index 0, so if this is called twice the later aggregation row comes first.
     */
    public void addListAgg(AggregationAdMode aggAd){
        if(aggAd != null){
            sortTestAd.add(0,toTestAdData(aggAd));
        }
    }

    private TestAdData toTestAdData(PlatformAdEntity ad){
        TestAdData data = new TestAdData();
        data.setId(ad.getId());
        data.setEcpm(ad.getEcpm());
        data.setTestNoFill(ad.isTestNofill());
        data.setUnitId(ad.getUnit_id());
        data.setAdTypeEnum(ad.getAdType());
        data.setType(ad.getType());
        // Test type 0 marks rows built from platform ads; the aggregation overload uses 1.
        data.setTestType(0);
        data.setPlatformTemplate(ad.getPlatform());
        data.setErrorCode(ad.getFailure_code());
        data.setErrorMsg(ad.getFailure_message());

        return data;
    }

    private TestAdData toTestAdData(AggregationAdMode aggAd){
        TestAdData data = new TestAdData();
        data.setId(aggAd.getAdId());
        // String concatenation turns whatever getECpm returns into its text form, because the row
        // stores ecpm as a string.
        data.setEcpm(""+aggAd.getECpm());
        // Aggregation rows never carry the test no-fill flag, unlike platform rows, which copy it
        // from the entity.
        data.setTestNoFill(false);
        data.setUnitId(aggAd.getUnitId());
        data.setAdTypeEnum(aggAd.getAdType());
        data.setType(aggAd.getType());
        data.setTestType(1);
        data.setAggregationTemplate(aggAd.getTemplate());
        data.setErrorCode(aggAd.getErrorCode());
        data.setErrorMsg(aggAd.getErrorMsg());

        return data;
    }
}
