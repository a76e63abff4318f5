/*
 * Sets up every Platform's SDK manager in two passes through a lazily created singleton.
 * initPlatform reads each platform's init key and enable switch from app metadata.
 * initIntegratedPlatforms then loads each manager class by reflection and starts only those whose
 * SDK is present and enabled, so the enable flags from the first pass gate the second. Started
 * managers are kept in alivePlatformManagers and registered for lifecycle callbacks. Their
 * platform ids go into integratedPlatforms, which addPlatform and removePlatform edit under a
 * lock.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 所有平台信息工厂类
 */
public class PlatformManagerFactory {
    /**
     * Held only by addPlatform and removePlatform. init and the getter do not take it.
     */
    private static final Object lockIntegratedPlatforms = new Object();
    private PlatformManagerFactory() {
    }

    public static final PlatformManagerFactory getInstance() {
        return PlatformsFactoryHolder.INSTANCE;
    }


    public void init() {
        initPlatform();
        initIntegratedPlatforms();
    }

    private void initIntegratedPlatforms() {
        for (Platform pfs : Platform.values()) {
            try {
                // The class name is the package plus the name plus "Manager", e.g. "a.b" and "Foo"
                // give "a.b.FooManager". A missing class is caught and the platform is marked not
                // integrated.
                Class clazz = Class.forName(pfs.getPackageName() + "." + pfs.getName() + "Manager");
                Method method = clazz.getDeclaredMethod("getInstance");
                IPlatformManagerApi iPlatformManagerApi = (IPlatformManagerApi) method.invoke(null);
                iPlatformManagerApi.setPlatform(pfs);
                // The SDK version is recorded before the validity check.
                pfs.setSdkVer(iPlatformManagerApi.getSDKVersion());
                if (iPlatformManagerApi.isSdkValid() == false) {

                    LogUtil.sendMessageReceiver("没有集成 " + pfs);

                    pfs.setSDKValid(false);
                    pfs.setInit(false);
                    continue;
                }
                pfs.setSDKValid(true);

                if (iPlatformManagerApi.isEnable() == false) {

                    LogUtil.sendMessageReceiver(pfs + " 不可用");

                    pfs.setEnable(false);
                    pfs.setInit(false);
                    continue;
                }

                String pfsName = pfs.getId();
                // Prevents duplicate ids when a platform id is already listed.
                if (!integratedPlatforms.contains(pfsName) && pfs.isEnable()) {
                    integratedPlatforms.add(pfsName);
                }

                iPlatformManagerApi.init();

                ForadsApplication.getInstance().addLifecycleCallback(iPlatformManagerApi);


                alivePlatformManagers.add(iPlatformManagerApi);
            } catch (Exception e) {
                e.printStackTrace();

                LogUtil.sendMessageReceiver("没有集成 " + pfs);

                pfs.setSDKValid(false);
                pfs.setInit(false);
            }

        }
    }


    public void removePlatform(String platformId) {
        synchronized(lockIntegratedPlatforms){
            if (integratedPlatforms != null && !integratedPlatforms.isEmpty()) {
                integratedPlatforms.remove(platformId);
            }
        }
    }

    public void addPlatform(String platformId) {
        synchronized(lockIntegratedPlatforms){
            if (integratedPlatforms != null && !integratedPlatforms.contains(platformId)) {
                integratedPlatforms.add(platformId);
            }
        }
    }

    private void initPlatform() {
        for (Platform pfs : Platform.values()) {
            try {

                if (!TextUtils.isEmpty(pfs.getInitKeyMetaName())) {
                    String initKey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), pfs.getInitKeyMetaName());
                    // Strips a "BT_" prefix, e.g. "BT_abc" becomes "abc".
                    if (!TextUtils.isEmpty(initKey) && initKey.startsWith("BT_")) {
                        initKey = initKey.substring("BT_".length());
                    }
                    pfs.setInitKey(initKey);
                    // An empty or missing init key disables the platform.
                    pfs.setEnable(!TextUtils.isEmpty(initKey));
                }

                // 获取是否应该初始化的开关
                if (pfs.isEnable()) {
                    // Only platforms still enabled read their switch. An empty switch keeps them
                    // enabled; any value other than a case-insensitive "true" disables them.
                    if (!TextUtils.isEmpty(FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), pfs.getEnableSwithKey()))) {
                        pfs.setEnable(Boolean.parseBoolean(FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), pfs.getEnableSwithKey())));
                    } else {
                        pfs.setEnable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while reading metadata leaves the platform enabled.
                pfs.setEnable(true);
            }
        }

        Platform.readState();
    }


    /**
     * 存储所有集成的平台 id
     */
    private ArrayList<String> integratedPlatforms = new ArrayList<>();

    /**
     * 存储所有集成的平台类
     */
    private ArrayList<IPlatformManagerApi> alivePlatformManagers = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getIntegratedPlatforms() {
        return integratedPlatforms;
    }

    public IPlatformManagerApi getPlatFormManagerByPlatForm(Platform platform) {
        if (platform == null) {
            return null;
        }
        for (IPlatformManagerApi item : alivePlatformManagers) {
            // Matches on the manager's Java package name and returns the first match. No match
            // logs the platform and returns null.
            if (item.getClass().getPackage().getName().equals(platform.getPackageName()))
                return item;
        }

        LogUtil.sendMessageReceiver(platform.getName() + "不可用");

        return null;
    }

    private static class PlatformsFactoryHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, with thread safety
         * from class initialisation.
         */
        private static final PlatformManagerFactory INSTANCE = new PlatformManagerFactory();
    }
}
