/*
 * Keeps one process-wide map from a string key to network ads that were already created, so that
 * an ad made for a network, ad type and network position id can be found again by those three
 * values. addAd2Pool and getAdByPlatFormPosId both build the key through generateUniqId, so any
 * change to the key format changes both sides at once, and init empties the map.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network ads that were created, one per network, ad type and network position id; the first one
 * added under a key stays.
 */
public class PlatformAdPool {
    private final Map<String, PlatformBaseAd> adPool = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final PlatformAdPool INSTANCE = new PlatformAdPool();
    }

    private PlatformAdPool() {
    }

    public static PlatformAdPool getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        adPool.clear();
    }

    /**
     * synchronized makes the containsKey check and the put one step for callers of this method.
     * The key takes its platform from the ad itself, not from a parameter.
     */
    public synchronized void addAd2Pool(String platformPosId, AdType adType, PlatformBaseAd ad) {
        String key = generateUniqId(platformPosId, adType, ad.getAd().getPlatform());
        if (!adPool.containsKey(key)) {
            adPool.put(key, ad);
        }
    }

    public PlatformBaseAd getAdByPlatFormPosId(String platformPosId, AdType adType, Platform platform) {
        return adPool.get(generateUniqId(platformPosId, adType, platform));
    }

    /** The live pool. */
    public Map<String, PlatformBaseAd> getAdPool() {
        return adPool;
    }

    public String generateUniqId(String platformPosId, AdType adType, Platform platform) {
        // Concatenates the platform's string form, the type's name, "_" and the position id. For
        // example, REWARDEDAD with position "123" gives the platform's string, then
        // "RewardedAd_123".
        return platform + adType.getName() + "_" + platformPosId;
    }

    /** The pool's ads' non-private fields as JSON. */
    public JSONObject toJSONObject() throws JSONException {
        // A new Gson is built on each call, and it skips final, transient, static and private
        // fields.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                Modifier.STATIC, Modifier.PRIVATE).create();
        return new JSONObject(gson.toJson(adPool));
    }
}
