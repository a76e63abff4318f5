/*
 * Singleton manager for the platform backed by Google Mobile Ads. It reports whether the SDK
 * classes are present and whether an init key is set, and it logs the SDK version on init. It
 * holds the AdRequest that the interstitial and rewarded ad classes in this package read when they
 * load.
 */
package com.calrono.www.adstrategy.platforms.reklamup;

import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class ReklamupManager extends PlatformAdBaseManager {
    /**
     * Package-private shared request read directly by the ad classes in this package; it stays
     * null until setRequest is called.
     */
    AdRequest request;

    @Override
 public boolean isSdkValid() {
        // Checks by class name that the Mobile Ads SDK is on the classpath, so callers can avoid
        // touching MobileAds when it is absent.
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }

    @Override
    public void setGdprState() {

    }

    @Override
    public void setCcpaState() {

    }

    @Override
    public boolean isEnable() {
        // The platform is enabled only when the inherited initKey is non-empty; both null and ""
        // count as disabled.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(this.getClass().getSimpleName() + " init version: " + getSDKVersion());
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    @Override
 public String getSDKVersion() {
        // MobileAds is referenced only after the class check, and otherwise the base class version
        // string is returned.
        if (isSdkValid()) {
            return MobileAds.getVersion().toString();
        } else {
            return super.getSDKVersion();
        }

    }

    /**
     * Returns the single instance of the Reklamup manager.
     *
     * @return the single instance of the Reklamup manager
     */
    public static final ReklamupManager getInstance() {
        return ReklamupManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class ReklamupManagerHolder {

        private static final ReklamupManager INSTANCE = new ReklamupManager();
    }

    private ReklamupManager() {
    }
}
