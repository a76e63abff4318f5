/*
 * Keeps one process-wide pool of ad spaces keyed by id and forwards the public load, display and
 * hide calls to them. Config updates arrive through updata, because the pool observes the config
 * manager: platform ad types are reset, the pool is merged, and each valid pooled space starts
 * loading. Looking up an unknown id inserts an invalid placeholder, so later loads of that id
 * fetch config instead of loading ads. Banner positions are stored separately per id and default
 * to bottom.
 */
package com.calrono.www.ads.forAds;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.SingleLoadTask;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.observers.Observer;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 广告位配置保留在此，也是所有对外调用方法的转发。
 */
public class ForAdPool implements Observer {

    /****
     * key pos_id
     */
    Map<String, AdSpace> adSpacePool = new ConcurrentHashMap<>();

    /**
     * Last banner position requested for each ad space id, written on every displayBanner call.
     */
    private Map<String, BannerPosition> bannerPositionMap = new ConcurrentHashMap<>();


    private ForAdPool() {

    }

    public final static ForAdPool getInstance() {
        return AdSpacesManagerHolder.INSTANCE;
    }


    //内部类实现单例模式,延迟加载，减少内存开销，保证只有在使用时才会被加载
    private static class AdSpacesManagerHolder {
        /**
         * Created on first access to the holder class, which the JVM does once and thread-safely.
         */
        private static final ForAdPool INSTANCE = new ForAdPool();
    }

    public void init() {

        FORADSConfigManager.getInstance().addObserver(this);
    }


    public Map<String, AdSpace> getAdSpacePool() {
        return adSpacePool;
    }

    /**
     * 更新广告位池子
     * @param mListAdSpace
     * @param action
     */
    public void updataPoolFromConfig(ArrayList<AdSpace> mListAdSpace, int action) {
        // Action 2000 resets everything: the platform ad pool is reinitialized, and all pooled
        // spaces, placeholders included, are dropped before the merge.
        if (action == 2000) {
            //当前是开始初始化adspacemanager
            PlatformAdPool.getInstance().init();
            //如果重新加载，将下面予加载的广告全部清空
            adSpacePool.clear();
        }
        for (AdSpace adSpace : mListAdSpace) {
            if (adSpacePool.containsKey(adSpace.getId())) {
                //已经有的的广告位
                AdSpace oldAdSpace = adSpacePool.get(adSpace.getId());
                // An existing valid space is kept and the incoming one is discarded. Only an
                // invalid one, such as a placeholder, is replaced, and its hidden flag is carried
                // over.
                if (!oldAdSpace.isValid()) {
                    //只用useless的替换
                    adSpace.setHide(oldAdSpace.isHide());
                    adSpacePool.put(adSpace.getId(), adSpace);
                }
            } else {
                //新的广告位
                adSpacePool.put(adSpace.getId(), adSpace);
            }
        }

        dealAdSpaces(mListAdSpace, action);

    }


    /**
     * Here is to deal all the AdSpaces
     *
     * @param mListAdSpace
     * @param action
     */
    public void dealAdSpaces(ArrayList<AdSpace> mListAdSpace, int action) {


        for (AdSpace adSpace : mListAdSpace) {
            if (adSpace == null) {
                continue;
            }
            // Loads the pooled instance rather than the incoming one. A valid space that was kept
            // therefore reloads with its own state, and an incoming copy that was never stored is
            // not loaded.
            AdSpace pooledAdSpace = adSpacePool.get(adSpace.getId());
            if (pooledAdSpace != null) {
                adSpace = pooledAdSpace;
            }
            if (!adSpace.isValid()) {
                continue;
            }

            // Uses the same trigger type "2" as the internal load overload.
            adSpace.loadAd(action, "2");

        }

    }


    public void displayBanner(String adSpaceId, BannerPosition pos, Activity activity) {

        LogUtil.print("ForAdPool>>>showBanner");
        //首先获取广告位
        AdSpace mAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);

        if (mAdSpace != null) {
            mAdSpace.setHide(false);
        }

        //存储广告位池子里的广告位
        bannerPositionMap.put(adSpaceId, pos);

        //广告不为空且valid
        if (mAdSpace != null && mAdSpace.isValid()) {
            //获取成功，直接按照adspace属性展示
            this.display(adSpaceId, activity);
        } else {
            //广告位不可用，发起正常请求
            LogUtil.sendMessageReceiver("此Banner广告位不可用，开始请求配置：>>" + adSpaceId);
            // Action 2006 requests config for this single id through load.
            this.load(new String[]{adSpaceId}, 2006);
        }
    }


    public void display(String adSpaceId, Activity activity) {
        //首先获取广告位
        AdSpace mAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (mAdSpace != null) {
            mAdSpace.setHide(false);
        }

        if (mAdSpace != null && mAdSpace.isValid()) {
            //获取成功，直接按照adspace属性展示
            mAdSpace.displayAd(activity);
        } else {
            //广告位不可用
            LogUtil.sendMessageReceiver("此广告位不可用，是否还没有请求配置？>>" + adSpaceId);
            //没有定义的广告位想来displayad的话，直接回调失败就可以了
            mAdSpace = new AdSpace();
            mAdSpace.setAd_type(AdType.UNKOWN.getId());
            //设置valid
            mAdSpace.setValid(false);
            //设置广告位displaying
            mAdSpace.setDisplaying(false);
            //设置广告唯一id
            mAdSpace.setId(adSpaceId);
            AdListenerManager.getInstance().onAdFailedToDisplay(mAdSpace, ForErrorType.AD_CAN_NOT_FIND);
        }
    }


    public void hideBanner(String adSpaceId) {
        AdSpace mAdSpace;
        //先找到adspace
        mAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (mAdSpace == null) {
            return;
        }

        //广告位设置hide状态
        mAdSpace.setHide(true);

        //获取展示的广告过程
        List<PlatformAdSpace> list = mAdSpace.getPlatforms();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Every valid platform ad that is currently displaying is hidden, not just the first one.
        for (PlatformAdSpace ad : list) {
            PlatformBaseAd adPlatform = PlatformAdPool.getInstance().getAdByPlatFormPosId(
                    ad.getPos_id(), ad.getAdType(),ad.getPlatform());
            if (adPlatform == null) {
                continue;
            }

            if (!adPlatform.isValid()) {
                continue;
            }
            //如果在展示，隐藏banner
            if (adPlatform.isDisplaying()) {
                adPlatform.hideBanner(adSpaceId);
            }
        }
        // The displaying flag is cleared only after the loop; the early return on an empty
        // platform list skips this step.
        ForAdPool.getInstance().getAdSpaceById(adSpaceId).setDisplaying(false);
        LogUtil.print("没有在展示的广告.");
    }


    /**
     * 根据pos_id，查询获取广告位池子中的广告位
     *
     * @param adSpaceId
     * @return 广告位类
     */
    public synchronized AdSpace getAdSpaceById(String adSpaceId) {
        if (TextUtils.isEmpty(adSpaceId)) {
            return null;
        }

        // Unknown ids get an invalid placeholder stored in the pool, so this never returns null
        // for a non-empty id and repeated lookups return the same placeholder. Synchronization
        // stops two concurrent callers of this method from inserting different placeholders.
        if (!adSpacePool.containsKey(adSpaceId)) {
            //广告位是没有配置的
            AdSpace useless = new AdSpace();
            useless.setId(adSpaceId);
            useless.setValid(false);
            adSpacePool.put(adSpaceId, useless);
            return useless;
        }

        return adSpacePool.get(adSpaceId);
    }


    /**
     * 内部调用
     *
     * @param adSpaces
     * @param action
     */
    public void load(String[] adSpaces, int action) {
        load(adSpaces, action, "2");
    }

    /**
     * 外部调用
     *
     * @param adSpaces
     * @param action   代表配置加载的方式
     */
    public void load(String[] adSpaces, int action, String trigger_type) {
        if (adSpaces == null || adSpaces.length < 1) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // Ids are split two ways. Valid pooled spaces load at once with the given trigger type,
        // while missing or invalid ones are collected for a config request. For example, with A
        // valid and B unknown, A loads now and only B is sent.
        for (String id : adSpaces) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            AdSpace mAdSpace = adSpacePool.get(id);
            //判断下需要dealad还是fetch
            if (mAdSpace == null || !mAdSpace.isValid()) {
                //广告位不可用，发起正常请求
                list.add(id);
                continue;
            }

            //广告位是可用的，直接deal广告位
            mAdSpace.loadAd(action, trigger_type);
        }

        JSONArray jsonArray = new JSONArray(list);

        //发起配置下载
        ForHttpAgency.getInstance().getConfig(list.toArray(new String[list.size()]),
                PlatformManagerFactory.getInstance().getIntegratedPlatforms(), action, jsonArray.toString());
    }


    public void singleLoad(AdSpace adSpace, int action) {
        FtThreadPoolUtils.execute(new SingleLoadTask(adSpace, action));
    }

    /**
     * Platform ad types are reset before the merge so the spaces stored in the pool already carry
     * them.
     */
    @Override
    public void updata(ArrayList<AdSpace> mListAdSpace, int action) {
        //将每个AdSpace下的对应adtype列表注入进去。
        setPlatformAdType(mListAdSpace);

        //更新广告位池子
        updataPoolFromConfig(mListAdSpace, action);
    }

    public void resetAdSpace(String adSpaceId) {
        //重置广告位的可用状态
        adSpacePool.get(adSpaceId).resetAdSpace();
    }

    private void setPlatformAdType(ArrayList<AdSpace> mListAdSpace) {
        if (mListAdSpace != null && !mListAdSpace.isEmpty()) {
            for (AdSpace mAdSpace : mListAdSpace) {
                mAdSpace.resetPlatformAdType();
            }
        }
    }


    /**
     * 广告位展示完毕重新拉取广告位,或者展示失败后重新load广告位
     *
     * @param adSpaceId
     * @param displayFailed 是否为判断失败回调进入判断
     */
    public void loadOnDisplay(String adSpaceId, boolean displayFailed) {

        // Null only for an empty id, since unknown ids become placeholders.
        AdSpace adSpace = getAdSpaceById(adSpaceId);

        if (adSpace == null) {
            return;
        }

        // Banners are never reloaded from here.
        if (AdType.BANNERAD.getId().equalsIgnoreCase(adSpace.getAd_type())) {
            return;
        }

        // A failed display always reloads with action 2001 and trigger "0", while a completed
        // display reloads only when show_request is "1".
        if (displayFailed) {
            LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 展示失败，开始重新加载广告");
            ForAdPool.getInstance().load(new String[]{adSpace.getId()},
                    2001, "0");
            return;
        }
        //若开启展示发起请求需判断是否在展示完成后重新加载广告
        if ("1".equals(adSpace.getShow_request())) {
            LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 展示完成，开启了展示发出请求，开始重新加载广告");
            ForAdPool.getInstance().load(new String[]{adSpace.getId()},
                    2001, "0");
        }

    }


    /**
     * 插屏广告关闭，重新加载广告
     *
     * @param adSpaceId
     * @return void
     */
    public void loadOnClose(String adSpaceId) {
        AdSpace adSpace = getAdSpaceById(adSpaceId);

        if (adSpace == null) {
            return;
        }
        LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 开始重新加载广告");
        // Unlike loadOnDisplay, every ad type reloads on close, with trigger "1".
        ForAdPool.getInstance().load(new String[]{adSpace.getId()},
                2001, "1");
    }

    /**
     * 根据AdSpaceid返回banner展示的postion
     *
     * @param adSpaceId
     * @return
     */
    public BannerPosition getBannerPositionByAdSpaceId(String adSpaceId) {
        BannerPosition bannerPosition = bannerPositionMap.get(adSpaceId);
        if (bannerPosition == null) {
            return BannerPosition.BOTTOM;
        }
        return bannerPosition;
    }


    /**
     * 返回处于已展示状态的插屏或激励广告
     *
     * @return Current displayed ad
     */
    public PlatformAdSpace getDisplayedAd() {
        PlatformAdSpace ads = null;
        // Returns the first interstitial or rewarded space found with a platform ad in DISPLAYED
        // state and tags that ad with the space id, or null if none is displayed.
        // ConcurrentHashMap gives no iteration order, so with several displayed ads the pick is
        // arbitrary.
        for (AdSpace space : adSpacePool.values()) {
            if (space == null)
                continue;
            if (!(AdType.INTERSTITIALAD.getId().equals(space.getAd_type()) || AdType.REWARDEDAD.getId().equals(space.getAd_type())))
                continue;
            if (space.getPlatforms() != null) {
                ads = space.getPlatformAdByState(PlatformAdState.DISPLAYED);
                if (ads != null) {
                    ads.setAdSpaceId(space.getId());
                    break;
                }
            }
        }
        return ads;
    }
}
