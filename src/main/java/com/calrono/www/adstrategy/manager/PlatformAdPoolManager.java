/*
 * Keeps one process-wide map of platform ads that are ready to be pulled, keyed by a string built
 * from platform, ad type and position id. The nested holder class creates the single instance
 * lazily and thread-safely on the first getInstance call. Callers store ads with addAd2Pool, find
 * them by key or by state, and empty the pool with init. toJSONObject turns the map into an
 * org.json object through Gson.
 */
package com.calrono.www.adstrategy.manager;

import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *    ***************  广告池管理类(单例) 用以存入能拉的广告
 *
 * */

public class PlatformAdPoolManager {
    /**
     * The key comes from generateUniqId and the value is the ad stored under that key.
     */
    HashMap<String, PlatformAdBase> adpool = new HashMap<>();

    private static class PlatformAdPoolHolder {
        private final static PlatformAdPoolManager INSTANCE =
                new PlatformAdPoolManager();
    }

    private PlatformAdPoolManager() {


    }

    public final static PlatformAdPoolManager getInstance() {
        return PlatformAdPoolHolder.INSTANCE;
    }

    public synchronized void addAd2Pool(String platformPosId, AdTypeEnum adType,
                                        PlatformAdBase adBase) {
        // The key uses the platform taken from the ad's own entity, so a lookup must pass the same
        // platform to find it.
        String uniqstr = generateUniqId(platformPosId,
                adType, adBase.getAd().getPlatform());
        // The first ad stored under a key stays; a later add with the same key is ignored, not
        // replaced.
        if (adpool.get(uniqstr) == null) {
            adpool.put(uniqstr, adBase);
        }
    }

    public synchronized void init() {
        adpool.clear();
    }


    public PlatformAdBase
    getAdByPlatFormPosId(String platformPosId, AdTypeEnum adTypeEnum,
                         PlatformTemplate platform) {
        String str = generateUniqId(platformPosId, adTypeEnum, platform);
        return adpool.get(str);
    }

    /**
     * Returns the first ad whose state matches, in HashMap iteration order, which is unspecified;
     * returns null when the pool is empty or nothing matches.
     */
    public synchronized PlatformAdBase getAdByState(PlatformAdStateEnum state) {
        if (adpool != null && adpool.size() >= 1)
            for (PlatformAdBase base : adpool.values()
            ) {
                if (base.getAd().getState() == state) {
                    return base;
                }
            }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers go straight into the
     * pool.
     */
    public HashMap<String, PlatformAdBase> getAdPool() {
        return adpool;
    }


    public String generateUniqId(String platformPosId, AdTypeEnum adType,
                                 PlatformTemplate platform) {
        // Example: if the platform prints as "P", the type name is "reward" and the position id is
        // "123", the key is "Preward_123".
        return (platform+adType.getName() + "_" + platformPosId);
    }


    public JSONObject toJSONObject() throws JSONException {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Final, transient, static and private fields are left out of the JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL,
                Modifier.TRANSIENT, Modifier.STATIC, Modifier.PRIVATE);
        Gson gson = gsonBuilder.create();
        JSONObject jsonInfo = new JSONObject(gson.toJson(adpool));
        return jsonInfo;
    }
}
