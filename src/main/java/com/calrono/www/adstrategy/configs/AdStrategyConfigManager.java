/*
 * Loads the ad strategy configuration from a network response or from the copy cached in shared
 * preferences, parses it into one AdStrategyConfig held by a process-wide singleton, and tells
 * registered observers about ad spaces. The first successful parse builds the config, resets every
 * space and stamps each with the response id; later responses go through addAdSpaces, which merges
 * new spaces into the existing list. Observers live in a static list and are called in
 * registration order on every notify. removeAllAdConfigByPlatform and getAdSpaces expect the
 * config to exist, which a successful parse or obtainInitFail provides.
 */
package com.calrono.www.adstrategy.configs;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.observers.AdStrategyObserver;
import com.calrono.www.adstrategy.observers.AdStrategyObserverable;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStrategyConfigManager implements AdStrategyObserverable {

    public static final String AD_STRATEGY_SPACES_CONFIG = "FORADS_AD_STRATEGY_CONFIG";
    public static final String AD_STRATEGY_SPACES_ROUTE = "FORADS_AD_STRATEGY_ROUTE";

    /**
     * Null until a response parses or obtainInitFail creates an empty config.
     */
    private AdStrategyConfig instance;

    private AdStrategyConfigManager() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class FORADSConfigManagerHolder {
        private static final AdStrategyConfigManager INSTANCE = new AdStrategyConfigManager();
    }

    public static final AdStrategyConfigManager getInstance() {
        return FORADSConfigManagerHolder.INSTANCE;
    }

    /**
     * Ensures a config object exists after a failed start; its ads list stays null, so getAdSpaces
     * then returns null.
     */
    public void obtainInitFail() {
        if (instance == null) {
            instance = new AdStrategyConfig();
        }
    }

    public void saveRouteAdStrategy(boolean isRoute) {
        FORADSSDKLogical.getSharedPreferencesHelper().put(AD_STRATEGY_SPACES_ROUTE, isRoute);
    }

    public boolean getRouteAdStrategy() {
        // Defaults to true when nothing was stored.
        return (boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(AD_STRATEGY_SPACES_ROUTE, true);
    }

    /**
     * Caches the raw response before parsing, so a response that later fails to parse is still
     * what obtainByCache will read.
     */
    public synchronized void obtainByHttp(String result) {
        FORADSSDKLogical.getSharedPreferencesHelper().put(AD_STRATEGY_SPACES_CONFIG, result);
        LogUtil.sendMessageReceiver("缓存数据成功");
        init(result, 3001);
    }

    /**
     * With nothing cached, the default "" reaches init, where new JSONObject fails and the method
     * returns after logging.
     */
    public void obtainByCache() {
        Object config = FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(AD_STRATEGY_SPACES_CONFIG, "");
        String configString = config.toString();
        init(configString, 3001);
    }

    private synchronized void init(String response, int adFrom) {
        Gson gson = new Gson();
        String id = "";
        try {
            // A response without an "id" string throws here and is dropped before any config
            // change; is_test_device is pushed to ApplicationContext and is false when absent.
            JSONObject root = new JSONObject(response);
            id = root.getString("id");
            ApplicationContext.setIs_test_device(root.optBoolean("is_test_device"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.sendErrorMessage("解析数据失败.>> + " + response);
            return;
        }
        if (instance == null) {
            // Gson errors are swallowed and leave instance null, so a later response gets another
            // first-parse attempt.
            try {
                instance = gson.fromJson(response, AdStrategyConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (instance == null || instance.getAds() == null) {
                return;
            }
            for (AdStrategySpace item : instance.getAds()) {
                item.resetAdSpace();
                item.setRequestUuid(id);
            }
            notifyObserver(instance.getAds(), adFrom);
        } else {
            // An existing config is merged rather than replaced; addAdSpaces will not call back
            // into init here because instance is already non-null.
            try {
                addAdSpaces(new JSONObject(response), adFrom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllAdConfigByPlatform(PlatformTemplate platform) {
        if (instance.getAds() == null || instance.getAds().size() < 1) {
            return;
        }
        // Collects the matches first and removes them afterwards, because removing inside the
        // for-each would throw ConcurrentModificationException; platforms are compared by
        // reference.
        synchronized (instance.getAds()) {
            for (AdStrategySpace space : instance.getAds()) {
                if (space.getSort() == null || space.getSort().size() < 1) {
                    continue;
                }
                try {
                    List<PlatformAdEntity> removeList = new ArrayList<>();
                    for (PlatformAdEntity entiy : space.getSort()) {
                        if (entiy.getPlatform() == platform) {
                            removeList.add(entiy);
                        }
                    }
                    space.getSort().removeAll(removeList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public synchronized void addAdSpaces(JSONObject json, int adFrom) {
        try {
            if (instance == null) {
                // Java monitors are reentrant, so this call into synchronized init does not block;
                // init calls back here only once instance is set, so there is no loop.
                init(json.toString(), adFrom);
                return;
            }
            Gson gson = new Gson();

            String id = json.getString("id");
            // Requires an "ads" array; a missing key or bad JSON falls into the catch and leaves
            // the config untouched.
            ArrayList<AdStrategySpace> spaceList = gson.fromJson(
                    json.getJSONArray("ads").toString(), new TypeToken<ArrayList<AdStrategySpace>>() {
                    }.getType());
            for (AdStrategySpace item : spaceList) {
                item.setRequestUuid(id);
            }
            ArrayList<AdStrategySpace> newAdSpaceList = new ArrayList<>();
            newAdSpaceList.addAll(spaceList);
            if (instance.getAds() != null && !instance.getAds().isEmpty()) {
                newAdSpaceList.addAll(instance.getAds());
            }
            // Drop duplicate ad spaces; new entries come first so they win over existing ones
            newAdSpaceList = new ArrayList<>(new HashSet<>(newAdSpaceList));
            instance.setAds(newAdSpaceList);
            // Observers receive only the newly parsed spaces, not the merged list.
            notifyObserver(spaceList, adFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every reference to the manager; addObserver skips an observer that is already
     * present by equals.
     */
    private static List<AdStrategyObserver> mObservers = new ArrayList<>();

    @Override
    public void addObserver(AdStrategyObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(AdStrategyObserver observer) {
        if (!mObservers.isEmpty()) {
            mObservers.remove(observer);
        }
    }

    @Override
    public synchronized void notifyObserver(ArrayList<AdStrategySpace> adAppIdConfigList, int adFrom) {
        // Index loop over the live list; each observer gets the same list object and the same
        // adFrom.
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).updata(adAppIdConfigList, adFrom);
        }
    }

    public ArrayList<AdStrategySpace> getAdSpaces() {
        // Returns the config's own list, not a copy, and needs the config to exist.
        return instance.getAds();
    }
}
