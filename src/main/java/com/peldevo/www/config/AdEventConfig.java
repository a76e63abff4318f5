/*
 * Holds settings read from the ad_event.json asset: appsflyer, adjust and thinking sections,
 * per-channel on/off switches, and two global flags. getInstance loads the asset once, parses it
 * with GsonUtil into this class, and caches the result in a static field, so later calls return
 * the same object whatever Context is passed. A missing asset, empty text, a null parse result or
 * an exception leaves a default instance instead, so the cache is non-null after the first call
 * returns. The field initializers give a default instance its values.
 */
package com.peldevo.www.config;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.www.api.AvailableApi;
import com.peldevo.www.utils.GsonUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 从 ad_event.json 中转换的配置对象
 */
public class AdEventConfig {

    /**
     * Each section starts as an empty bean, so on a default instance the getters below return
     * objects, not null.
     */
    private final AppsflyerBean appsflyer = new AppsflyerBean();
    private AdjustBean adjust = new AdjustBean();
    private final ThinkingBean thinking = new ThinkingBean();
    private ChannelBean channel = new ChannelBean();

    // 默认为国际版
    private boolean international = true;

    // 是否禁用Android ID 默认为false
    private boolean disableAndroidID;

    /**
     * Process-wide cache shared by every caller; it is assigned only inside the synchronized
     * getInstance.
     */
    private static AdEventConfig mAdEventConfig;

    /**
     * Synchronized on the class so two first calls cannot both read and parse the asset; once
     * cached, the Context argument is ignored.
     */
    protected static synchronized AdEventConfig getInstance(Context context) {

        if (mAdEventConfig != null) {
            return mAdEventConfig;
        }

        BufferedReader br = null;
        InputStream in = null;
        try {
            // A missing asset is not treated as a read error: a default instance is cached and
            // returned without the error toast.
            if (!Util.isFileExistsInAssets(context, "ad_event.json")){
                LogUtil.print("can not find ad_event.json");
                return mAdEventConfig = new AdEventConfig();
            }

            in = context.getAssets().open("ad_event.json");
            br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are appended without their line breaks; JSON treats those only as
                // whitespace between tokens.
                builder.append(line);
            }
            String json = builder.toString();
            in.close();
            br.close();
            // Empty file text skips parsing and leaves the cache null, so the next check
            // substitutes defaults.
            if (!TextUtils.isEmpty(json)) {
                mAdEventConfig = GsonUtil.fromJson(json, AdEventConfig.class);
            }

            // Covers both the skipped parse and a parser that returned null.
            if (mAdEventConfig == null){
                mAdEventConfig = new AdEventConfig();
            }

            LogUtil.sendMessageReceiver("ad_event.json \n:" + mAdEventConfig);

        } catch (IOException e) {
            e.printStackTrace();
            // An IO failure falls back to defaults and also prints and toasts a message, unlike
            // the generic catch below.
            mAdEventConfig = new AdEventConfig();
            LogUtil.print("读取配置文件 ad_event.json 错误！");
            LogUtil.toast("读取配置文件 ad_event.json 错误！");
        } catch (Exception e) {
            // Any other exception also ends in a default instance, reported only by its stack
            // trace.
            mAdEventConfig = new AdEventConfig();
            e.printStackTrace();
        }

        return mAdEventConfig;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public AdjustBean getAdjust() {
        return adjust;
    }

    public ThinkingBean getThinking() {
        return thinking;
    }

    public ChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    public boolean isInternational() {
        return international;
    }


    public void setInternational(boolean international) {
        this.international = international;
    }

    public boolean isDisableAndroidID() {
        return disableAndroidID;
    }

    public void setDisableAndroidID(boolean disableAndroidID) {
        this.disableAndroidID = disableAndroidID;
    }

    @Override
    public String toString() {
        return "AdEventConfig{" +
                "appsflyer=" + appsflyer +
                ", adjust=" + adjust +
                ", thinking=" + thinking +
                ", channel=" + channel +
                ", international=" + international +
                ", disableAndroidID=" + disableAndroidID +
                '}';
    }

    public static class AppsflyerBean implements AvailableApi {

        private String afDevKey;
        private boolean isDebug = false;
        private boolean enable = true;
        private float priceRatio = 1.0f;

        public String getAfDevKey() {
            return afDevKey;
        }

        public void setAfDevKey(String afDevKey) {
            this.afDevKey = afDevKey;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        @Override
        public boolean isAvailable() {
            // Usable only with a non-empty afDevKey and enable true; a default instance reports
            // false because afDevKey starts null.
            return !TextUtils.isEmpty(afDevKey) && enable;
        }

        @Override
        public String toString() {
            return "AppsflyerBean{" +
                    "afDevKey='" + afDevKey + '\'' +
                    ", isDebug=" + isDebug +
                    ", enable=" + enable +
                    ", priceRatio=" + priceRatio +
                    '}';
        }
    }

    /**
     * Plain holder with no availability check; all three strings stay null on a default instance.
     */
    public static class ThinkingBean {
        private String appId;
        private String serverUrl;
        private String publicKey;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        @Override
        public String toString() {
            return "ThinkingBean{" +
                    "appId='" + appId + '\'' +
                    ", serverUrl='" + serverUrl + '\'' +
                    ", publicKey='" + publicKey + '\'' +
                    '}';
        }
    }


    /**
     * Unlike AppsflyerBean, enable defaults to false and there is no isAvailable check.
     */
    public static class AdjustBean {
        private String purchaseEventToken;
        private String appToken;
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getAppToken() {
            return appToken;
        }

        public void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public String getPurchaseEventToken() {
            return purchaseEventToken;
        }

        public void setPurchaseEventToken(String purchaseEventToken) {
            this.purchaseEventToken = purchaseEventToken;
        }

        @Override
        public String toString() {
            return "AdjustBean{" +
                    "purchaseEventToken='" + purchaseEventToken + '\'' +
                    ", appToken='" + appToken + '\'' +
                    ", enable=" + enable +
                    '}';
        }
    }

    public static class ChannelBean {

        /**
         * Every switch defaults to false, so a default config turns on no channel.
         */
        private boolean bi = false;
        private boolean appsflyer = false;
        private boolean sensors = false;
        private boolean bettaAnalytics = false;
        private boolean thinkingAnalytics = false;

        public boolean isBi() {
            return bi;
        }

        public void setBi(boolean bi) {
            this.bi = bi;
        }

        public boolean isAppsflyer() {
            return appsflyer;
        }

        public void setAppsflyer(boolean appsflyer) {
            this.appsflyer = appsflyer;
        }

        public boolean isSensors() {
            return sensors;
        }

        public void setSensors(boolean sensors) {
            this.sensors = sensors;
        }

        public boolean isBettaAnalytics() {
            return bettaAnalytics;
        }

        public void setBettaAnalytics(boolean bettaAnalytics) {
            this.bettaAnalytics = bettaAnalytics;
        }

        public boolean isThinkingAnalytics() {
            return thinkingAnalytics;
        }

        public void setThinkingAnalytics(boolean thinkingAnalytics) {
            this.thinkingAnalytics = thinkingAnalytics;
        }

        /**
         * Maps a channel name to its switch, e.g. "appsflyer" returns isAppsflyer(). Matching is
         * case-sensitive, so "AppsFlyer" or any unknown name falls through to false, while a null
         * name throws NullPointerException, as any switch on a null String does.
         */
        public boolean isChannelAvailable(String channel){
            switch (channel){
                case "bi":
                    return isBi();
                case "appsflyer":
                    return isAppsflyer();
                case "sensors":
                    return isSensors();
                case "bettaAnalytics":
                    return isBettaAnalytics();
                case "thinkingAnalytics":
                    return isThinkingAnalytics();
            }

            return false;
        }

        @Override
        public String toString() {
            return "ChannelBean{" +
                    "bi=" + bi +
                    ", appsflyer=" + appsflyer +
                    ", sensors=" + sensors +
                    ", bettaAnalytics=" + bettaAnalytics +
                    ", thinkingAnalytics=" + thinkingAnalytics +
                    '}';
        }
    }

}
