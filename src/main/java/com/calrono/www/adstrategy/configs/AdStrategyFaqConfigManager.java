/*
 * Process-wide holder for two string lists, FAQ config ids and titles, which are set and read
 * through plain accessors with no copying or locking. The empty checks treat a null list and a
 * list of size zero alike, so callers can test before reading without a separate null check. The
 * single instance is created on the first getInstance call through the holder class.
 */
package com.calrono.www.adstrategy.configs;

import java.util.ArrayList;

public class AdStrategyFaqConfigManager {

    private ArrayList<String> faqConfigIds;
    private ArrayList<String> faqConfigTitles;

    public ArrayList<String> getFaqConfigIds() {
        return faqConfigIds;
    }

    public void setFaqConfigIds(ArrayList<String> faqConfigIds) {
        this.faqConfigIds = faqConfigIds;
    }

    public ArrayList<String> getFaqConfigTitles() {
        return faqConfigTitles;
    }

    public void setFaqConfigTitles(ArrayList<String> faqConfigTitles) {
        this.faqConfigTitles = faqConfigTitles;
    }

    private AdStrategyFaqConfigManager() {

    }

    public boolean idsIsEmpty() {
        return faqConfigIds == null || faqConfigIds.size() == 0;
    }

    public boolean titlesIsEmpty() {
        return faqConfigTitles == null || faqConfigTitles.size() == 0;
    }

    private static class FaqConfigManagerHolder {
        private static final AdStrategyFaqConfigManager INSTANCE = new AdStrategyFaqConfigManager();
    }

    public static final AdStrategyFaqConfigManager getInstance() {
        return FaqConfigManagerHolder.INSTANCE;
    }

}
