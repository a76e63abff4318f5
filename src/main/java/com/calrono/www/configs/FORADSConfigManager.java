/*
 * Keeps one parsed ad configuration and tells registered observers when ad spaces arrive. Config
 * JSON comes from an HTTP response, which is cached in shared preferences first, from that cache,
 * or from a bundled asset file, and every path ends in init. On the first good parse, init builds
 * the config with Gson, resets each ad space and stamps it with the top-level "id". Later JSON is
 * merged into the existing list by addAdSpaces. Observers are kept in a static list and receive
 * the affected ad spaces plus a delay, which is 2000 on every internal path.
 */
package com.calrono.www.configs;

import android.content.res.AssetManager;

import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.observers.Observer;
import com.calrono.www.observers.Observerable;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置管理单例
 */
public class FORADSConfigManager implements Observerable {
    /**
     * Shared-preferences key for the raw config JSON; obtainByHttp writes it and obtainByCache
     * reads it back.
     */
    public static final String ADSPACESCONFIG = "FORADS_AdSpaces_Config";
    /**
     * Parsed config, null until the first successful init or obtainInitFail; once it is set, later
     * JSON is merged into it rather than replacing it.
     */
    private FORADSConfig instance;
    /**
     * Static, so every observer list reference in the process points at this one list.
     */
    private static List<Observer> observerList = new ArrayList<>();

    private FORADSConfigManager() {
    }

    public static final FORADSConfigManager getInstance() {
        return FORADSConfigManagerHolder.INSTANCE;
    }

    /**
     * 当初始化失败的时候返回默认配置
     */
    public void obtainInitFail() {
        // Only fills the gap with an empty default config, so a config that was already loaded is
        // kept.
        if (instance == null) {
            instance = new FORADSConfig();
        }
    }

    /**
     * 通过本地配置文件获得
     */
    @Deprecated
    public void obtainByFile() {
        // The asset file is read only when no config exists yet; otherwise the call does nothing.
        if (instance == null) {
            try {
                LogUtil.sendMessageReceiver("检查是否有配置文件");
                //判断是否有配置，如果存在则直接使用
                if (FtUtil.isFileExistsInAssets(ApplicationContext.getAppContext(), "forads_android.json")) {
                    //有配置文件
                    LogUtil.sendMessageReceiver("已发现配置文件，正在读取数据...");
                    AssetManager am = ApplicationContext.getAppContext().getAssets();
                    InputStream is = am.open("forads_android.json");
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    StringBuilder result = new StringBuilder();
                    String line = null;
                    // readLine strips line breaks, so the lines are joined with no separator,
                    // which still yields valid JSON text.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    LogUtil.sendMessageReceiver("取配置文件读取完毕,进行实例化...");
                    is.close();
                    br.close();
                    init(result.toString(), 2000);
                } else {
                    LogUtil.sendMessageReceiver("没有找到配置文件 : " + "forads_android.json");
                    // A missing asset still leaves a non-null default, so later getAdSpaces calls
                    // have a config to read.
                    instance = new FORADSConfig();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 通过Http请求获得
     */
    public synchronized void obtainByHttp(FtResponse response) {
        String data = response.getBody();
        // The body is cached before parsing, so a body that init rejects is still stored and will
        // be read again by obtainByCache.
        FORADSSDKLogical.getSharedPreferencesHelper().put(ADSPACESCONFIG, data);
        LogUtil.sendMessageReceiver("缓存数据成功");
        init(data, 2000);
    }

    /**
     * 通过缓存获得配置
     */
    public void obtainByCache() {
        String json = FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(ADSPACESCONFIG, "").toString();
        init(json, 2000);
    }

    //json解析
    private synchronized void init(String json, int delay) {
        String id;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when "id" is absent, so JSON without an id is logged and dropped,
            // leaving the config and observers untouched.
            id = jsonObject.getString("id");
            // optBoolean yields false when the field is missing.
            ApplicationContext.setIs_test_device(jsonObject.optBoolean("is_test_device"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.sendErrorMessage("解析数据失败.>> + " + json);
            return;
        }
        if (instance == null) {
            try {
                // A Gson failure is swallowed here and leaves instance null, and the next line
                // then returns without notifying anyone.
                instance = gson.fromJson(json, FORADSConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //如果解析方法报错了,会返回空
            if (instance == null) return;
            // Guarantees a non-null list, so the loop below, later merges and observers can
            // iterate it.
            if (instance.getAds() == null) {
                instance.setAds(new ArrayList<AdSpace>());
            }
            for (AdSpace adSpace : instance.getAds()) {
                adSpace.resetAdSpace();
                adSpace.setRequestUuid(id);
            }
            //向观察者发送改变广告配置消息
            notifyObserver(instance.getAds(), delay);
        } else {
            try {
                // A config already exists, so the JSON is parsed again and merged instead of
                // replacing the list.
                addAdSpaces(new JSONObject(json), delay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 移除所有指定广告来源的广告配置
     */
    public void removeAllAdConfigByPlatform(Platform platform) {
        // Requires a config to exist already, because instance is dereferenced without a null
        // check.
        if (instance.getAds() == null || instance.getAds().size() < 1) {
            return;
        }
        synchronized (instance.getAds()) {
            for (AdSpace adSpace : instance.getAds()) {
                if (adSpace.getPlatforms() == null || adSpace.getPlatforms().size() < 1) {
                    continue;
                }
                try {
                    // Matches are collected first and removed afterward, because removing while
                    // the for-each walks getPlatforms would throw ConcurrentModificationException.
                    List<PlatformAdSpace> platformAdSpaces = new ArrayList<>();
                    for (PlatformAdSpace platformAdSpace : adSpace.getPlatforms()) {
                        // The comparison is by reference (==), not by equals.
                        if (platformAdSpace.getPlatform() == platform) {
                            platformAdSpaces.add(platformAdSpace);
                        }
                    }
                    adSpace.getPlatforms().removeAll(platformAdSpaces);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //向现在的配置文件中添加配置
    public synchronized void addAdSpaces(JSONObject jsonObject, int delay) {
        try {
            if (instance == null) {
                // With no config yet, init parses the JSON, sets instance and notifies; init does
                // not call back here while instance is still null.
                init(jsonObject.toString(), delay);
                return;
            }
            Gson gson = new Gson();
            String id = jsonObject.getString("id");
            JSONArray adArr = jsonObject.getJSONArray("ads");
            // TypeToken carries the generic element type, so Gson builds AdSpace objects instead
            // of maps.
            ArrayList<AdSpace> adSpacesList = gson.fromJson(adArr.toString(), new TypeToken<ArrayList<AdSpace>>() {
            }.getType());
            for (AdSpace adSpace : adSpacesList) {
                adSpace.setRequestUuid(id);
            }
            // New spaces go in first, so on duplicates the HashSet keeps the new object; for
            // example new [A, B] and old [B', C], where B equals B', keep A, B and C in hash
            // order.
            List<AdSpace> al = new ArrayList<>();
            al.addAll(adSpacesList);
            if (instance.getAds() != null && !instance.getAds().isEmpty()) {
                al.addAll(instance.getAds());
            }
            // Deduplication relies on AdSpace's equals and hashCode, and the original order is
            // lost.
            ArrayList<AdSpace> arrayList = new ArrayList<>(new HashSet<>(al));
            instance.setAds(arrayList);
            // Observers get only the newly parsed spaces, not the merged list.
            notifyObserver(adSpacesList, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addObserver(Observer observer) {
        observerList.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        // Returns early on an empty list, where the remove call would change nothing anyway.
        if (observerList.isEmpty()) return;
        observerList.remove(observer);
    }

    @Override
    public synchronized void notifyObserver(ArrayList<AdSpace> adSpaces, int delay) {
        // Index loop over the shared static list, calling each observer in the order it was
        // registered.
        for (int i = 0; i < observerList.size(); i++) {
            Observer obs = observerList.get(i);
            obs.updata(adSpaces, delay);
        }
    }

    /**
     * Returns the live list held by the config, and requires a config to exist.
     */
    public ArrayList<AdSpace> getAdSpaces() {
        return instance.getAds();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class FORADSConfigManagerHolder {
        private static final FORADSConfigManager INSTANCE = new FORADSConfigManager();
    }
}
