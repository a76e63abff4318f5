/*
 * Base implementation shared by the ad-network managers. setPlatform reads the network's key from
 * app meta-data and stores it both here and on the Platform enum constant. init logs the SDK
 * version and applies the privacy settings only when the SDK is valid and enabled. createAd
 * returns a pooled ad or builds a new one by reflection. Subclasses override the empty lifecycle
 * hooks and the bidding defaults: no bidding, a null token and an "unknown" version.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePlatfromManager implements IPlatformManagerApi {


    protected Platform platform;


    /**
     * Holds only the ads this manager built by reflection in createAd; ads returned from the pool
     * are not added here.
     */
    protected ArrayList<PlatformBaseAd> aliveAds = new ArrayList<>();

    protected boolean isInit = false;

    protected void addAdtoAliveList(PlatformBaseAd ad) {
        aliveAds.add(ad);
    }



    /**
     * Static, so every manager subclass shares this one map instead of each instance having its
     * own.
     */
    protected static final HashMap<String, Boolean> needSendLoadEventAds = new HashMap<String, Boolean>();

    protected String initKey;

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(getClass().getSimpleName() + " init version: " + getSDKVersion());
        if (isSdkValid() && isEnable()) {
            setCcpaState();
            setGdprState();
        }
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setPlatform(Platform platform) {
        this.platform = platform;
        // The meta-data name comes from the enum constant, e.g. "applovin.sdk.key" for APPLOVIN.
        String key = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), platform.getInitKeyMetaName());
        // Any key starting with "BT_" loses those three characters, so "BT_abc" becomes "abc".
        if (!TextUtils.isEmpty(key) && key.startsWith("BT_")) {
            key = key.substring(3);
        }
        this.initKey = key;
        platform.setInitKey(key);
    }

    @Override
    public PlatformBaseAd createAd(PlatformAdSpace space) {
        // The pool is checked first, so an existing ad for the same position, type and platform is
        // reused instead of being constructed again.
        PlatformBaseAd ad = PlatformAdPool.getInstance().getAdByPlatFormPosId(space.getPos_id(), space.getAdType(), space.getPlatform());
        if (ad != null) {
            return ad;
        }
        try {
            if (AdType.UNKOWN == space.getAdType()) {
                LogUtil.print("The " + space.getPlatform().getName() + " AdSpace :" + space.getPos_id() + " type is unkown");
                // ad is still null here, so an unknown type yields null, just as a failed
                // construction does.
                return ad;
            }
            // Ad classes are resolved by convention: <platform package>.<platform name><ad type name>
            String adClassName = space.getPlatform().getPackageName() + "." + space.getPlatform().getName() + space.getAdType().getName();
            Class<?> clz = Class.forName(adClassName);
            Constructor<?> constructor = clz.getConstructor(PlatformAdSpace.class);
            ad = (PlatformBaseAd) constructor.newInstance(space);
            addAdtoAliveList(ad);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.sendMessageReceiver(space.getPlatform() + "\n"
                    + space.getPos_id() + "\n"
                    + space.getAdType() + "\n没有找到对应广告类型！");
            return null;
        }
        return ad;
    }

    @Override
    public boolean supporBidding() {
        return false;
    }

    @Override
    public void buildBidExt(PlatformBidAdSpace bidAdSpace) {
    }

    @Override
    public String getBidderToken(Context context) {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return "unknown";
    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }
}
