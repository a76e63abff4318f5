/*
 * Builds, as a lazily created singleton, the set of ad platform managers the app actually uses.
 * init() first reads each PlatformTemplate's manifest metadata to set its init key and on/off
 * flag, then loads each platform's manager class by reflection. It skips managers whose SDK is
 * absent or that are disabled, and starts and registers the rest. Started managers stay in
 * alivePlatformManagers for lookup and bidder-token building. integratedPlatforms holds platform
 * ids that PlatformTemplate's setters add and remove through addPlatform and removePlatform, and
 * init() must run before the lookup and token methods, which otherwise see an empty list.
 */
package com.calrono.www.adstrategy.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 平台工厂 通过反射 实行。平台manager 单例。
 */
public class PlatformManagerOfFactory {

    /**
     * Guards integratedPlatforms inside addPlatform and removePlatform, which the PlatformTemplate
     * setters call.
     */
    private static final Object lockIntegratedPlatforms = new Object();

    /**
     * Ids of platforms counted as usable; filled through addPlatform and initIntegratedPlatforms,
     * emptied through removePlatform.
     */
    private ArrayList<String> integratedPlatforms = new ArrayList<>();
    /**
     * Managers that passed the SDK and enable checks and were started; rebuilt on every
     * initIntegratedPlatforms run.
     */
    private ArrayList<IPlatformManagerOfApi> alivePlatformManagers = new ArrayList<>();

    private PlatformManagerOfFactory() {
    }

    /**
     * 写成单例模式
     */
    private static class PlatformsFactoryHolder {
        /**
         * The holder class loads only on the first getInstance call, so the instance is created
         * then, once, with class loading handling thread safety.
         */
        private static final PlatformManagerOfFactory INSTANCE = new PlatformManagerOfFactory();
    }

    public static final PlatformManagerOfFactory getInstance() {
        return PlatformsFactoryHolder.INSTANCE;
    }

    /**
     * Order matters: initPlatform sets each template's enable flag, which initIntegratedPlatforms
     * then reads to decide which managers to start.
     */
    public void init() {
        //先读取配置文件
        initPlatform();

        //初始化已经集成了的
        initIntegratedPlatforms();
    }

    private void initIntegratedPlatforms() {
        // Clearing first lets a repeated call rebuild the list without duplicate managers;
        // integratedPlatforms is not cleared here.
        alivePlatformManagers.clear();
        //获取广告平台
        PlatformTemplate[] platformTemplates = PlatformTemplate.values();
        for (PlatformTemplate p : platformTemplates) {
            try {
                //通过反射获取每个平台的的初始化 入口
                Class<?> clazz = Class.forName(p.getPackageName() + "." + p.getName() + "Manager");
                Method method = clazz.getDeclaredMethod("getInstance");
                // getInstance is invoked as a static method with a null receiver, and its result
                // must implement IPlatformManagerOfApi or the cast throws into the catch.
                IPlatformManagerOfApi ins = (IPlatformManagerOfApi) method.invoke(null);

                // The template and SDK version are recorded before the validity checks, so both
                // are set even for platforms skipped below.
                ins.setPlatform(p);
                p.setSdkVer(ins.getSDKVersion());

                //是否集集成了
                if (!ins.isSdkValid()) {
                    // setSDKValid(false) also removes the id from integratedPlatforms, and
                    // setInit(false) counts down PlatformTemplate.initLatch so the skipped
                    // platform still counts toward it.
                    LogUtil.sendMessageReceiver("没有集成 " + p);
                    p.setSDKValid(false);
                    p.setInit(false);
                    continue;
                } else {
                    // With the enable flag still true this also adds the id to
                    // integratedPlatforms.
                    p.setSDKValid(true);
                }
                //是否打开
                if (!ins.isEnable()) {
                    LogUtil.sendMessageReceiver(p + " 不可用");
                    // setEnable(false) removes the id again, undoing the add made by
                    // setSDKValid(true) above.
                    p.setEnable(false);
                    p.setInit(false);
                    continue;
                }
                String plantformId = p.getId();
                //加入到可用集合中。
                if (!integratedPlatforms.contains(plantformId) && p.isEnable()) {
                    integratedPlatforms.add(plantformId);
                }
                // Only managers reaching this point are started, receive lifecycle callbacks and
                // become alive.
                ins.init();
                //加入生命周期监听者
                ForadsApplication.getInstance().addLifecycleCallback(ins);

                //将平台对象 存入可用集合 方便后续使用。
                alivePlatformManagers.add(ins);
            } catch (Exception e) {
                // Any reflection or manager failure is treated like an absent SDK, and the loop
                // moves on to the next template.
                e.printStackTrace();
                LogUtil.sendMessageReceiver("没有集成 " + p);
                p.setSDKValid(false);
                p.setInit(false);
            }
        }
    }

    public void removePlatform(String plantformId) {
        synchronized (lockIntegratedPlatforms) {
            // ArrayList.remove(Object) applies because the argument is a String, so the first
            // equal id is removed rather than an index; an absent id is ignored.
            if (integratedPlatforms != null && !integratedPlatforms.isEmpty())
                integratedPlatforms.remove(plantformId);
        }
    }

    public void addPlatform(String plantformId) {
        synchronized (lockIntegratedPlatforms) {
            // The contains check keeps each id at most once.
            if (integratedPlatforms != null && !integratedPlatforms.contains(plantformId)) {
                integratedPlatforms.add(plantformId);
            }
        }
    }


    /**
     * 初始化平台
     */
    private void initPlatform() {
        // FACEBOOK has no init-key metadata name, so for it only the enable switch is read.
        PlatformTemplate[] platformTemplates = PlatformTemplate.values();
        for (PlatformTemplate p : platformTemplates) {
            try {
                //读取 各平台的 初始化 信息
                if (!TextUtils.isEmpty(p.getInitKeyMetaName())) {
                    String metaStr = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), p.getInitKeyMetaName());
                    // Drops a leading "BT_", e.g. "BT_abc123" becomes "abc123". An
                    // empty result disables the platform.
                    if (!TextUtils.isEmpty(metaStr) && metaStr.startsWith("BT_"))
                        metaStr = metaStr.substring(3);
                    p.setInitKey(metaStr);
                    p.setEnable(!TextUtils.isEmpty(metaStr));
                }

                // 若 前面判断是集成了的情况下 再看看 配置文件中 是否有 使用开关
                if (p.isEnable()) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                    // value such as "yes" or "1" disables the platform; an absent switch leaves it
                    // on.
                    if (!TextUtils.isEmpty(FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), p.getEnableSwithKey()))) {
                        p.setEnable(Boolean.parseBoolean(FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), p.getEnableSwithKey())));
                    } else {
                        p.setEnable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading metadata leaves the platform enabled.
                p.setEnable(true);
            }
        }

        // In debug builds a saved state overrides the flags just read from metadata.
        PlatformTemplate.readState();
    }

    public ArrayList<String> getIntegratedPlatforms() {
        // Returns the live list, not a copy, so callers see later add and remove calls.
        return integratedPlatforms;
    }

    //根据platforms 返回 IPlantformManagerOfApi
    public IPlatformManagerOfApi getPlatFormManagerByPlatForm(PlatformTemplate pt) {
        if (pt == null) {
            return null;
        }
        for (IPlatformManagerOfApi alivePlatformManager : alivePlatformManagers) {
            // Matches because each manager class was loaded from the template's packageName, e.g.
            // FacebookManager in the facebook package matches FACEBOOK.
            if (alivePlatformManager.getClass().getPackage().getName().equals(pt.getPackageName())) {
                return alivePlatformManager;
            }
        }

        // Reached when init has not run or the platform was skipped, so callers must handle null.
        LogUtil.sendMessageReceiver(pt.getName() + "不可用");
        return null;
    }

    public ArrayList<PlatformToken> getAllPlatformsTokens() {
        ArrayList<PlatformToken> platformsTokens = new ArrayList<>();
        for (IPlatformManagerOfApi mgr : alivePlatformManagers) {
            // Every alive manager gets getBidderToken and buildBidExt called, even those left out
            // of the result below; the token value is fetched again when stored.
            mgr.getBidderToken(ApplicationContext.getAppContext());
            mgr.buildBidExt();
            if (mgr.getPlatform() != null) {
                // Only these eight platforms produce a token entry; e.g. an alive ADMOB or UNITY
                // manager is absent from the result.
                if (PlatformTemplate.FACEBOOK.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.APPLOVIN.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.IRONSOURCE.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.TAPJOY.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.CHARTBOOST.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.MINTEGRAL.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.ARLINGTON.getId().equals(mgr.getPlatform().getId())
                        || PlatformTemplate.VUNGLE.getId().equals(mgr.getPlatform().getId()))
                {
                    PlatformToken  platformToken = new PlatformToken();
                    platformToken.setId(mgr.getPlatform().getId());
                    platformToken.setToken(mgr.getBidderToken(ApplicationContext.getAppContext()));
                    LogUtil.print("初始化完成: " + mgr.getPlatform().getName() + " token = " + platformToken.getToken());
                    // The test flag is set only in debug builds, from the "bid_test_state"
                    // preference, which defaults to false.
                    if (ApplicationContext.isIsDebug())
                        platformToken.setTest((Boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state", false));
                    platformToken.setVer(mgr.getPlatform().getSdkVer());
                    platformToken.setExt(mgr.getBidExt());
                    platformsTokens.add(platformToken);
                }
            }


        }

        return platformsTokens;
    }

    public PlatformToken getPlatformsTokens(String platformId) {
        // Returns an empty PlatformToken, not null, when no alive manager has platformId;
        // platformId must be non-null once any manager with a platform is alive, since equals is
        // called on it.
        PlatformToken  platformToken = new PlatformToken();
        for (IPlatformManagerOfApi mgr : alivePlatformManagers) {
            if (mgr.getPlatform() != null) {
                if (platformId.equals(mgr.getPlatform().getId())) {
                    mgr.getBidderToken(ApplicationContext.getAppContext());
                    mgr.buildBidExt();
                    platformToken.setId(mgr.getPlatform().getId());
                    platformToken.setToken(mgr.getBidderToken(ApplicationContext.getAppContext()));
                    if (ApplicationContext.isIsDebug())
                        platformToken.setTest((Boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state", false));
                    platformToken.setVer(mgr.getPlatform().getSdkVer());
                    platformToken.setExt(mgr.getBidExt());
                    // Stops at the first manager whose platform id matches.
                    break;
                }
            }

        }

        return platformToken;
    }

}
