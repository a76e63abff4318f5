/*
 * Routes every public ad call to one of two engines, chosen by the static adStrategy flag that
 * initBaseData sets. Each call first registers its listener, if any, with that engine's listener
 * manager and then forwards to that engine's pool. Init runs in two steps: init fills
 * ApplicationContext, the store, the user tags and the GDPR consent, then fetches the advertising
 * ids, and the callback of that fetch starts the route request; initBaseData then initializes only
 * the chosen engine's managers. Per-space maps remember the activity a space was last shown in and
 * its banner height listener, and the consent calls write the store and notify the network
 * managers of both engines.
 */
package com.calrono.www.logical;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calrono.www.adstrategy.aggregation.AggregationAdsPoolManager;
import com.calrono.www.adstrategy.aggregation.AggregationListenerManager;
import com.calrono.www.adstrategy.aggregation.AggregationManagerOfFactory;
import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.configs.AdStrategyFaqConfigManager;
import com.calrono.www.adstrategy.constant.BannerAdTypeEnum;
import com.calrono.www.adstrategy.http.AdStrategyDeviceParams;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyRouteHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyEventListener;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.listeners.IGetBannerHeightListener;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.platforms.IPlatformManagerOfApi;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.adstrategy.view.AdStrategyFeedbackView;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.configs.FaqConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.Const;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.http.FtDeviceParams;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.EventForAdListener;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.platforms.admob.AdmobBannerAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.SharedPreferencesHelper;
import com.calrono.www.view.FeedbackView;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad SDK's core behind FORADS. Init asks the route server (/shunt) which engine serves the game: its
 * reply ends in initBaseData, "load ads directly" (true) starting the engine that loads each space's ads
 * when asked (ForAdPool, /order), "use the cache" (false) the ad strategy engine, which keeps loaded ads
 * cached (AdStrategyPoolManager, /order/ad, from its cached config when there is one).
 */
public class FORADSSDKLogical {
    /**
     * Null until store creates it, whether from init or from an earlier consent call. initBaseData
     * reads it in its cache branch, so init must have run before.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * Created eagerly when the class loads.
     */
    private static final FORADSSDKLogical instance = new FORADSSDKLogical();
    /** Which engine serves FORADS: the ad strategy engine after a "use the cache" route reply. */
    private static volatile boolean adStrategy;

    /**
     * Keyed by space id, and the last activity given for an id wins. ConcurrentHashMap rejects
     * null keys and values, so the callers must pass a non-null id and activity.
     */
    private final Map<String, Activity> displayActivities = new ConcurrentHashMap<>();
    private final Map<String, IGetBannerHeightListener> bannerHeightListeners = new ConcurrentHashMap<>();

    public static FORADSSDKLogical getInstance() {
        return instance;
    }

    public static SharedPreferencesHelper getSharedPreferencesHelper() {
        return mSharedPreferencesHelper;
    }

    /**
     * The SDK's store, made in the activity's application at the first call that needs it: init, or a
     * consent call before it (which also gives the SDK's log its activity).
     */
    private static SharedPreferencesHelper store(Activity activity) {
        // Only the first call sets the context and makes the helper. Later calls reuse it,
        // whichever activity they pass.
        if (mSharedPreferencesHelper == null) {
            ApplicationContext.setActivity(activity);
            ApplicationContext.setAppContext(activity.getApplication());
            mSharedPreferencesHelper = new SharedPreferencesHelper(activity);
        }
        return mSharedPreferencesHelper;
    }

    /**
     * False until initBaseData runs, so calls made before the route reply go to the direct-load
     * engine.
     */
    public static boolean isAdStrategy() {
        return adStrategy;
    }

    /**
     * @param appId        the app's id at the ad servers; it signs the ad strategy requests
     * @param appKey       the app's key, sent with every request
     * @param cusChannelId the custom channel (package) the game was published through, when isCUS
     * @param isGDPR       the user gave GDPR consent (kept unless the game set it otherwise before)
     */
    public void init(Activity activity, String appId, String appKey, String cusChannelId, boolean isCUS, boolean isGDPR) {
        // Unlike store, init sets the activity and context on every call, so the latest init's
        // activity is the one kept.
        ApplicationContext.setActivity(activity);
        ApplicationContext.setAppContext(activity.getApplication());
        ApplicationContext.setAppKey(appKey);
        ApplicationContext.setAdStrategysdkSecret(appId);
        // Debug mode follows the manifest's debuggable flag, not a parameter.
        ApplicationContext.setIsDebug((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ApplicationContext.setTargetSdkVersion(activity.getApplicationInfo().targetSdkVersion);
        // Creates the store here if no consent call did before, because the next line reads from
        // it.
        store(activity);
        // Install time is in seconds, 0 when never stored. The new-user test compares against
        // 86400 s: installed 3600 s ago counts as new, 90000 s ago does not, and 0 never does.
        long installTime = (Long) mSharedPreferencesHelper.getSharedPreference(Const.SP_KEY_INSTALL_TIME, 0L);
        ApplicationContext.setSdkTimeStamp(installTime);
        ApplicationContext.setIsNew(System.currentTimeMillis() / 1000 - installTime < 24 * 3600);
        ArrayList<String> userTag = new ArrayList<>();
        // The channel becomes the only user tag, and only when isCUS is true and the id is not
        // null. Otherwise the list stays empty.
        if (isCUS && cusChannelId != null) {
            userTag.add(cusChannelId);
        }
        ApplicationContext.setUserTag(userTag);
        // Writes 1 only when the stored state is 0 (never set). A stored 1 or 2 stays, and isGDPR
        // false writes nothing.
        if (isGDPR && getConsentStateAboutGDPR(activity) == 0) {
            mSharedPreferencesHelper.put(Const.SP_KEY_GDPR_STATE, 1);
        }
        ApplicationContext.setIsCallMethod(true);
        ForadsApplication.getInstance().init(activity.getApplication());
        // The ids come asynchronously. Both engines' device params get them before the route
        // request starts, so the engine chosen later already has them.
        FtUtil.getGoogleAdIdAndSetId(activity, (gaId, appSetId, scope) -> {
            FtDeviceParams.setAdid(gaId, appSetId);
            AdStrategyDeviceParams.setAdid(gaId, appSetId);
            AdStrategyRouteHttpAgency.getInstance().initRoute(appKey, gaId);
        });
    }

    /**
     * The second part of init, when the route server has answered (or failed to: then the route saved
     * before, "load ads directly" at first).
     */
    public static void initBaseData(boolean route) {
        // A true route means the direct-load engine, so the flag is its negation. The flag is
        // volatile because the ad calls may read it from other threads.
        adStrategy = !route;
        ApplicationContext.setIsInit(true);
        LogUtil.sendMessageReceiver("initBaseData: " + (route ? "load ads directly" : "ad strategy, from the cache"));
        if (route) {
            AdListenerManager.getInstance().init();
            AdListenerManager.getInstance().setEventForAdListener(EventForAdListener.getInstance());
            ForAdPool.getInstance().init();
            // The factory is initialized before ForHttpAgency because the next line reads its
            // integrated platforms.
            PlatformManagerFactory.getInstance().init();
            ForHttpAgency.getInstance().init(PlatformManagerFactory.getInstance().getIntegratedPlatforms());
        } else {
            AdStrategyListenerManager.getInstance().init();
            AdStrategyListenerManager.getInstance().setEventForAdListener(AdStrategyEventListener.getInstance());
            PlatformAdPoolManager.getInstance().init();
            AdStrategyPoolManager.getInstance().init();
            PlatformManagerOfFactory.getInstance().init();
            AggregationManagerOfFactory.INSTANCE.init();
            AggregationAdsPoolManager.INSTANCE.init();
            // An empty cached config fetches every space's config from the server with the
            // integrated platforms and their tokens. Otherwise the engine is built from the cached
            // config.
            if (mSharedPreferencesHelper.getSharedPreference(AdStrategyConfigManager.AD_STRATEGY_SPACES_CONFIG, "").toString().isEmpty()) {
                AdStrategyHttpAgency.getInstance().getConfigAll(PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                        PlatformManagerOfFactory.getInstance().getAllPlatformsTokens());
            } else {
                AdStrategyConfigManager.getInstance().obtainByCache();
            }
        }
    }

    public void loadAd(String[] adSpaceIds, ForAndroidListener listener) {
        if (adStrategy) {
            if (listener != null) {
                AdStrategyListenerManager.getInstance().addForAdListener(adSpaceIds, listener);
            }
            AdStrategyPoolManager.getInstance().load(adSpaceIds);
        } else {
            if (listener != null) {
                AdListenerManager.getInstance().addForAdListener(adSpaceIds, listener);
            }
            ForAdPool.getInstance().load(adSpaceIds, 2001, "2");
        }
    }

    /**
     * An unknown space id gives false in both engines.
     */
    public boolean isLoaded(String adSpaceId) {
        if (adStrategy) {
            AdStrategySpace space = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
            return space != null && space.isLoaded();
        }
        AdSpace space = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        return space != null && space.isLoaded();
    }

    public void displayAd(String adSpaceId, ForAndroidListener listener, Activity activity) {
        // Recorded before routing, so getDisplayActivityByPosId finds this activity whichever
        // engine shows the ad.
        displayActivities.put(adSpaceId, activity);
        if (adStrategy) {
            if (listener != null) {
                AdStrategyListenerManager.getInstance().addForAdListener(adSpaceId, listener);
            }
            AdStrategyPoolManager.getInstance().display(adSpaceId, activity);
        } else {
            if (listener != null) {
                AdListenerManager.getInstance().addForAdListener(adSpaceId, listener);
            }
            ForAdPool.getInstance().display(adSpaceId, activity);
        }
    }

    /** position: "TOP" or "BOTTOM". */
    public void displayBanner(String adSpaceId, String position, ForAndroidListener listener, Activity activity) {
        displayActivities.put(adSpaceId, activity);
        if (adStrategy) {
            if (listener != null) {
                AdStrategyListenerManager.getInstance().addForAdListener(adSpaceId, listener);
            }
            // Each engine has its own BannerPosition enum, and both look up the same name. valueOf
            // is case-sensitive and throws for any other string or for null.
            AdStrategyPoolManager.getInstance().displayBanner(adSpaceId,
                    com.calrono.www.adstrategy.ads.BannerPosition.valueOf(position), activity);
        } else {
            if (listener != null) {
                AdListenerManager.getInstance().addForAdListener(adSpaceId, listener);
            }
            ForAdPool.getInstance().displayBanner(adSpaceId, BannerPosition.valueOf(position), activity);
        }
    }

    /**
     * Only forwards to the engine. No listener is registered and the activity map is left as it
     * is.
     */
    public void hideBanner(String adSpaceId) {
        if (adStrategy) {
            AdStrategyPoolManager.getInstance().hideBanner(adSpaceId);
        } else {
            ForAdPool.getInstance().hideBanner(adSpaceId);
        }
    }

    /** The space's eCPM, or null for a space that is not known. */
    public String fetchAdEcpm(String adSpaceId) {
        if (adStrategy) {
            AdStrategySpace space = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
            return space == null ? null : space.fetchAdEcpm();
        }
        AdSpace space = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        // A space with no networks gives null, the same as an unknown one.
        if (space == null || space.getPlatforms().isEmpty()) {
            return null;
        }
        // The highest parsable eCPM, starting at 0. For "1.5", null and "0.8" the result is "1.5".
        // If none parses, including when parseDouble throws on null, the result is "0.0".
        double best = 0;
        for (com.calrono.www.ads.platformAds.PlatformAdSpace platformAdSpace : space.getPlatforms()) {
            try {
                best = Math.max(best, Double.parseDouble(platformAdSpace.getEcpm()));
            } catch (Exception e) {
                // a network without an eCPM counts as 0
            }
        }
        return String.valueOf(best);
    }

    /** Asks the ad server for the banner's config, then tells the listener its height in pixels. */
    public void getBannerHeight(Activity activity, String adSpaceId, IGetBannerHeightListener listener) {
        displayActivities.put(adSpaceId, activity);
        bannerHeightListeners.put(adSpaceId, listener);
        // Always asks through the direct-load engine's agency, whatever adStrategy says. The
        // listener is stored under the space id, replacing any earlier one, and
        // getBannerHeightListener returns it.
        ForHttpAgency.getInstance().getConfig(new String[]{adSpaceId}, PlatformManagerFactory.getInstance().getIntegratedPlatforms(), 2008, adSpaceId);
    }

    public IGetBannerHeightListener getBannerHeightListener(String adSpaceId) {
        return bannerHeightListeners.get(adSpaceId);
    }

    /** The banner's height in pixels: an adaptive banner's for the screen's width, else 50 dp. */
    public int getBannerHeight(Activity activity, AdSpace adSpace) {
        // Any banner type other than adaptive's id gets the standard banner's height, converted to
        // pixels for the activity's screen density. For example, at density 3.0 that is 150 px.
        if (BannerAdTypeEnum.ADAPTIVE.getId().equals(adSpace.getBannerType())) {
            return AdmobBannerAd.getAdSize(activity).getHeightInPixels(activity);
        }
        return AdSize.BANNER.getHeightInPixels(activity);
    }

    /** The activity the space was last shown in (or asked about), else the game's. */
    public Activity getDisplayActivityByPosId(String adSpaceId) {
        // A null id skips the lookup, since ConcurrentHashMap.get throws on a null key, and falls
        // back to the game's activity.
        Activity activity = adSpaceId == null ? null : displayActivities.get(adSpaceId);
        return activity != null ? activity : ApplicationContext.getActivity();
    }

    /**
     * Set on both engines and on the aggregation manager, so Unity hears events whichever route
     * was chosen.
     */
    public void setUnityForListener(UnityForListener listener) {
        AdListenerManager.getInstance().setUnityForAdListener(listener);
        AdStrategyListenerManager.getInstance().setUnityForAdListener(listener);
        AggregationListenerManager.INSTANCE.setUnityForListener(listener);
    }

    /**
     * Set on both engines, since the route may not be known yet.
     */
    public void setForAdListener(ForAndroidListener listener) {
        AdListenerManager.getInstance().setForAdListener(listener);
        AdStrategyListenerManager.getInstance().setForAdListener(listener);
    }

    public void setIsAgreePrivacyAboutCCPA(Activity activity, boolean isAgree) {
        // Stores 1 for agree and 2 for refuse, then asks each network manager of both engines to
        // apply it. Networks without a manager return null and are skipped.
        store(activity).put(Const.SP_KEY_CCPA_STATE, isAgree ? 1 : 2);
        for (Platform platform : Platform.values()) {
            IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(platform);
            if (manager != null) manager.setCcpaState();
        }
        for (PlatformTemplate platform : PlatformTemplate.values()) {
            IPlatformManagerOfApi manager = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(platform);
            if (manager != null) manager.setCcpaState();
        }
    }

    public void setIsAgreePrivacyAboutGDPR(Activity activity, boolean isAgree) {
        // Same steps as CCPA, with the GDPR key and setGdprState.
        store(activity).put(Const.SP_KEY_GDPR_STATE, isAgree ? 1 : 2);
        for (Platform platform : Platform.values()) {
            IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(platform);
            if (manager != null) manager.setGdprState();
        }
        for (PlatformTemplate platform : PlatformTemplate.values()) {
            IPlatformManagerOfApi manager = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(platform);
            if (manager != null) manager.setGdprState();
        }
    }

    /** 0 not set, 1 agreed, 2 refused. */
    public int getConsentStateAboutCCPA(Activity activity) {
        // The stored value is unboxed as an Integer, which is what the consent setters and init
        // write. The default 0 means never set.
        return (int) store(activity).getSharedPreference(Const.SP_KEY_CCPA_STATE, 0);
    }

    public int getConsentStateAboutGDPR(Activity activity) {
        return (int) store(activity).getSharedPreference(Const.SP_KEY_GDPR_STATE, 0);
    }

    /** The ad SDK stops serving until the next init. */
    public void setInit(boolean init) {
        // Only the flag in ApplicationContext changes. adStrategy and the engines' managers stay
        // as they are.
        ApplicationContext.setIsInit(init);
    }

    /** Opens the debug screen of the engine that serves. */
    public void displayTestView(Activity activity) {
        // Both debug screens are androidx activities named by string. startActivity throws if the
        // named class is not declared in the app's manifest.
        if (!ApplicationContext.supportAndroidx) {
            LogUtil.print("the debug screens need androidx");
            return;
        }
        activity.startActivity(new Intent().setClassName(activity, adStrategy
                ? "com.calrono.www.adstrategy.testmodule.androidx.ActivityAdStrategyTest"
                : "com.calrono.www.testmodule.androidx.ActivityTest"));
    }

    /** The WebView's package and version, as JSON. */
    public String getWebViewInfo(Activity activity) {
        String version = "";
        String packageName = "";
        try {
            // getCurrentWebViewPackage needs API 26. Below that, or when it returns null or
            // throws, both values stay empty, for example {"packageName":"","versionName":""}.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebView.getCurrentWebViewPackage() != null) {
                packageName = WebView.getCurrentWebViewPackage().packageName;
                version = WebView.getCurrentWebViewPackage().versionName;
            }
        } catch (Exception e) {
            LogUtil.print("getWebViewInfo: " + e);
        }
        return "{\"packageName\":\"" + packageName + "\",\"versionName\":\"" + version + "\"}";
    }

    /** Turns the networks on (their ids or names, comma separated) and all others off. */
    public void SetEnableChannels(Activity activity, String channels) {
        // Spaces are removed, the list is lower-cased and wrapped in commas so that only whole
        // entries match. For example, " A,12 " becomes ",a,12,": id "12" matches, and id "1" does
        // not. A null list becomes ",," and turns every network off.
        String list = "," + (channels == null ? "" : channels.replace(" ", "").toLowerCase()) + ",";
        for (Platform platform : Platform.values()) {
            // Names are lower-cased before the test but ids are not, so an id that contains
            // capitals never matches the lower-cased list.
            boolean on = list.contains("," + platform.getId() + ",") || list.contains("," + platform.getName().toLowerCase() + ",");
            if (on) {
                PlatformManagerFactory.getInstance().addPlatform(platform.getId());
            } else {
                PlatformManagerFactory.getInstance().removePlatform(platform.getId());
            }
        }
        // The same list is applied to the strategy engine's networks, so one call sets both
        // engines.
        for (PlatformTemplate platform : PlatformTemplate.values()) {
            boolean on = list.contains("," + platform.getId() + ",") || list.contains("," + platform.getName().toLowerCase() + ",");
            if (on) {
                PlatformManagerOfFactory.getInstance().addPlatform(platform.getId());
            } else {
                PlatformManagerOfFactory.getInstance().removePlatform(platform.getId());
            }
        }
    }

    public boolean isFaqEmpty() {
        if (adStrategy) {
            // Counts as empty when either the question ids or the titles are missing.
            return AdStrategyFaqConfigManager.getInstance().idsIsEmpty() || AdStrategyFaqConfigManager.getInstance().titlesIsEmpty();
        }
        return FaqConfigManager.getInstance().idsIsEmpty() || FaqConfigManager.getInstance().titlesIsEmpty();
    }

    /** The questionnaire over a full-screen ad: why the player closes it. */
    public void showFaq(Activity activity) {
        // The view fills the activity and is added over its current content with addContentView.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (adStrategy) {
            AdStrategyFeedbackView view = new AdStrategyFeedbackView(activity);
            // The view gets the question titles and the ad that this engine is currently showing.
            view.init(AdStrategyFaqConfigManager.getInstance().getFaqConfigTitles(), AdStrategyPoolManager.getInstance().getDisplayedAd());
            activity.addContentView(view, params);
        } else {
            FeedbackView view = new FeedbackView(activity);
            view.init(FaqConfigManager.getInstance().getFaqConfigTitles(), ForAdPool.getInstance().getDisplayedAd());
            activity.addContentView(view, params);
        }
    }

    /** The system is short of memory; the loaded ads are kept, so that the game can still show them. */
    public void onTrimMemoryEvent() {
        // Only logs: nothing is released here.
        LogUtil.print("onTrimMemory");
    }
}
