/*
 * Holds the common logic for one platform's manager. setPlatform reads the platform's init key
 * from app meta data, strips a "BT_" prefix and stores the key back on the template. init logs the
 * SDK version and applies the CCPA and GDPR settings only for a valid, enabled SDK. createAd
 * returns the pooled instance for the unit when there is one, or else builds a PlatformAdBase
 * subclass by reflection and adds it to aliveAds. The bidding defaults are off, and the static
 * needSendLoadEventAds map is shared with PlatformAdBase.
 */
package com.calrono.www.adstrategy.platforms;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道广告管理基类，实现一些渠道广告管理方法的通用逻辑
 */
public abstract class PlatformAdBaseManager implements IPlatformManagerOfApi {
    //存活的广告列表
    protected ArrayList<PlatformAdBase> aliveAds = new ArrayList<PlatformAdBase>();

    //当前渠道信息
    protected PlatformTemplate platformTemplate;

    /**
     * Set only through setInit; nothing here sets it to true.
     */
    protected boolean isInit = false;

    //渠道初始化Key
    protected String initKey;

    //竞价扩展参数
    protected JSONObject ext;


    /**
     * Static, so it is shared by every manager. PlatformAdBase reads it by platform name for
     * Vungle and resets it to false.
     */
    protected static final HashMap<String, Boolean> needSendLoadEventAds = new HashMap<>();

    /**
     * 加入存活的广告列表
     *
     * @param forAdsAd
     */
    protected void addAdtoAliveList(PlatformAdBase forAdsAd) {
        // No duplicate check is done here; createAd avoids duplicates by looking in the pool
        // first.
        aliveAds.add(forAdsAd);
    }

    /**
     * 设置当前渠道，并从meta data读取初始化Key
     *
     * @param platform
     */
    @Override
    public void setPlatform(PlatformTemplate platform) {
        this.platformTemplate = platform;
        this.initKey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), platform.getInitKeyMetaName());
        // Drops the "BT_" prefix when the key starts with it. For
        // example, "BT_abc" becomes "abc".
        if (TextUtils.isEmpty(this.initKey) == false && this.initKey.startsWith("BT_") == true) {
            this.initKey = this.initKey.substring(3);
        }
        platform.setInitKey(this.initKey);
    }

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(getClass().getSimpleName() + " init version: " + getSDKVersion());
        // Privacy settings are applied only when the SDK is present and the platform enabled.
        if (isSdkValid() && isEnable()) {
            setCcpaState();//ccpa 隐私参数
            setGdprState();
        }
    }


    @Override
    public boolean isInit() {
        return this.isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    //创建方法
    @Override
    public PlatformAdBase createAd(PlatformAdEntity platformAdEntity) {
        PlatformAdEntity ad = platformAdEntity;
        PlatformAdBase aliveAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(ad.getUnit_id(), ad.getAdType(), ad.getPlatform());
        if (aliveAd != null) {//存在就不需要new
            return aliveAd;
        }
        try {
            // An unknown type returns null, since aliveAd is still null here.
            if (AdTypeEnum.UNKOWN == ad.getAdType()) {
                LogUtil.print("The " + ad.getPlatform().getName() + " AdSpace :" + ad.getUnit_id() + " type is unkown");
                return aliveAd;
            }
            // The class name is joined from parts. For example, package "a.b", platform name "Foo"
            // and type name "Banner" give "a.b.FooBanner", which needs a public constructor taking
            // PlatformAdEntity. Any reflection failure is logged and returns null.
            Class<?> aClass = Class.forName(ad.getPlatform().getPackageName() + "." + ad.getPlatform().getName() +
                    ad.getAdType().getName());
            aliveAd = (PlatformAdBase) aClass.getConstructor(PlatformAdEntity.class).newInstance(ad);
            addAdtoAliveList(aliveAd);
            return aliveAd;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.sendMessageReceiver(ad.getPlatform() + "\n" + ad.getUnit_id() + "\n" + ad.getAdType() +
                    "\n没有找到对应广告类型！");
        }
        return null;
    }

    /**
     * 构建渠道竞价所需的扩展参数，默认不做处理
     */
    @Override
    public void buildBidExt() {
    }


    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public boolean supporBidding() {
        // Bidding is off by default. The token defaults to null and ext stays null unless a
        // subclass fills it.
        return false;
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
    public JSONObject getBidExt() {
        return ext;
    }

    @Override
    public PlatformTemplate getPlatform() {
        return this.platformTemplate;
    }
}
