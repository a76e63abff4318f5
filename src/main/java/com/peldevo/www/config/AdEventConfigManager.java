/*
 * Lazily created singleton, using the holder-class idiom, that wraps the AdEventConfig loaded by
 * init and forwards each getter to it. init must run before any getter; until then the field is
 * null and every getter throws NullPointerException.
 */
package com.peldevo.www.config;

import android.app.Application;

public class AdEventConfigManager {

    private AdEventConfig adEventConfig ;

    private static class AdEventConfigManagerHolder {
        private final static AdEventConfigManager INSTANCE = new AdEventConfigManager();
    }

    private AdEventConfigManager(){

    }

    public static AdEventConfigManager getInstance() {
        return AdEventConfigManagerHolder.INSTANCE;
    }

    public void init(Application application){
        // Repeated init calls receive the same cached config from AdEventConfig.getInstance.
        adEventConfig = AdEventConfig.getInstance(application);
    }


    public AdEventConfig.ThinkingBean getThinking() {
        return adEventConfig.getThinking();
    }

    public AdEventConfig.ChannelBean getChannel() {
        return adEventConfig.getChannel();
    }

    public AdEventConfig.AppsflyerBean getAppsflyer() {
        return adEventConfig.getAppsflyer();
    }

    public AdEventConfig.AdjustBean getAdjust() {
        return adEventConfig.getAdjust();
    }

    public boolean isInternational() {
        return adEventConfig.isInternational();
    }

    public boolean isDisableAndroidID() {
        return adEventConfig.isDisableAndroidID();
    }


    public boolean appsflyerConfigIsAvailable(){
        // True only when the appsflyer key is non-empty and enabled.
        return getAppsflyer().isAvailable();
    }

}
