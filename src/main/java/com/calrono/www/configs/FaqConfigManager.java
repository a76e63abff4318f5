/*
 * Process-wide singleton holding two parallel lists, FAQ config ids and titles, which other code
 * sets and reads through plain accessors; the setters store the given list references as they are.
 */
package com.calrono.www.configs;

import java.util.ArrayList;

public class FaqConfigManager {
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

    private FaqConfigManager() {
    }

    /**
     * A null list and an empty list both count as empty, and titlesIsEmpty applies the same rule
     * written in negated form.
     */
    public boolean idsIsEmpty() {
        return (faqConfigIds == null || faqConfigIds.size() == 0);
    }

    public boolean titlesIsEmpty() {
        return !(faqConfigTitles != null && faqConfigTitles.size() != 0);
    }


    public static final FaqConfigManager getInstance() {
        return FaqConfigManagerHolder.INSTANCE;
    }


    /**
     * Holder idiom: the single instance is built on the first getInstance call.
     */
    private static class FaqConfigManagerHolder {
        private static final FaqConfigManager INSTANCE = new FaqConfigManager();
    }
}
