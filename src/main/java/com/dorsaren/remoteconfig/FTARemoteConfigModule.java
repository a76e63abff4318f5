/*
 * Presents one named config module to callers by laying a fetched JSON object over a default JSON
 * object. make builds it from up to two internal modules, taking name, update time and version
 * from the fetched one when present, and collects the union of keys with fetched keys first.
 * getValue resolves a key from the fetched JSON, then the default JSON, then a static null value,
 * and caches each result in keyValueMap. getAllValues fills that cache for every key and returns
 * it.
 */
package com.dorsaren.remoteconfig;

import com.dorsaren.remoteconfig.internal.ConfigModuleInternal;
import com.dorsaren.remoteconfig.internal.FTARemoteConfigValueImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FTARemoteConfigModule {

    /**
     * Lazily filled cache of resolved values; it only ever holds keys that are in keys, and make
     * replaces it with a fresh map.
     */
    private Map<String, FTARemoteConfigValue> keyValueMap = new HashMap<>();
    private String moduleName;
    private long lastUpdateTime;
    private JSONObject activateJson, defaultJson;
    private String version;
    /**
     * Union of both JSONs' keys without duplicates, set only by make; getValue and getAllValues
     * need it non-null.
     */
    private List<String> keys;

    public String getModuleName() {
        return moduleName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Date getLastUpdateDate() {
        return new Date(lastUpdateTime);
    }

    public String getVersion() {
        return version;
    }

    public JSONObject getActivateJson() {
        return activateJson;
    }

    public JSONObject getDefaultJson() {
        return defaultJson;
    }

    public List<String> getKeys() {
        return keys;
    }

    public FTARemoteConfigValue getValue(String key) {
        // Unknown keys get a new DEFAULT-source null value that is not cached, which keeps the
        // cache a subset of keys.
        if (!keys.contains(key)) {
            return new FTARemoteConfigValueImpl(null
                    , FTARemoteConfigValueType.String
                    , FTARemoteConfigValueSource.VALUE_SOURCE_DEFAULT);
        }
        if (keyValueMap.containsKey(key)) {
            return keyValueMap.get(key);
        }
        if (activateJson != null) {
            // opt returns null only for a missing key; an explicit JSON null comes back as
            // JSONObject.NULL and is stored as a remote value.
            Object value = activateJson.opt(key);
            if (value != null) {
                FTARemoteConfigValueImpl rv = new FTARemoteConfigValueImpl(value, FTARemoteConfigValueSource.VALUE_SOURCE_REMOTE);
                keyValueMap.put(key, rv);
                return rv;
            }
        }
        if (defaultJson != null) {
            Object value = defaultJson.opt(key);
            if (value != null) {
                FTARemoteConfigValueImpl rv = new FTARemoteConfigValueImpl(value, FTARemoteConfigValueSource.VALUE_SOURCE_DEFAULT);
                keyValueMap.put(key, rv);
                return rv;
            }
        }
        // Neither JSON holds the key, so it gets a null value with STATIC source, cached like the
        // others.
        FTARemoteConfigValueImpl rv = new FTARemoteConfigValueImpl(null
                , FTARemoteConfigValueType.String
                , FTARemoteConfigValueSource.VALUE_SOURCE_STATIC);
        keyValueMap.put(key, rv);
        return rv;
    }

    public Map<String, FTARemoteConfigValue> getAllValues() {
        // Because the cache only holds listed keys, equal sizes mean everything is resolved. With
        // 3 keys and 2 cached, the loop resolves the third; the cached two return at once.
        if (keys.size() != keyValueMap.size()) {
            for (String key : keys) {
                getValue(key);
            }
        }
        // Returns the live cache map, not a copy; later getValue calls add to it.
        return keyValueMap;
    }

    /**
     * @param configModuleInternal remote data module
     * @param configModule         default data module
     * @return A FTARemoteConfigModule instance, or null if both modules are null
     */
    public static FTARemoteConfigModule make(ConfigModuleInternal configModuleInternal
            , ConfigModuleInternal configModule) {
        FTARemoteConfigModule module = new FTARemoteConfigModule();
        // Metadata comes from the fetched module when there is one; the default module is used
        // only when it is absent.
        if (configModuleInternal != null) {
            module.moduleName = configModuleInternal.getModuleName();
            module.lastUpdateTime = configModuleInternal.getLastUpdateTime();
            module.version = configModuleInternal.getVersion();
        } else if (configModule != null) {
            module.moduleName = configModule.getModuleName();
            module.lastUpdateTime = configModule.getLastUpdateTime();
            module.version = configModule.getVersion();
        } else {
            return null;
        }

        // Each JSON is taken on its own, so a module built only from defaults has a null
        // activateJson.
        module.activateJson = configModuleInternal == null
                ? null : configModuleInternal.getJsonObject();
        module.defaultJson = configModule == null
                ? null : configModule.getJsonObject();
        module.keyValueMap = new HashMap<>();

        int actLen = module.activateJson == null ? 0 : module.activateJson.length();
        int defLen = module.defaultJson == null ? 0 : module.defaultJson.length();
        // Sum of both lengths is an upper bound, since shared keys are added once.
        List<String> keys = new ArrayList<>(actLen + defLen);
        if (module.activateJson != null) {
            Iterator<String> iKeys = module.activateJson.keys();
            while (iKeys.hasNext()) {
                keys.add(iKeys.next());
            }
        }
        if (module.defaultJson != null) {
            Iterator<String> iKeys = module.defaultJson.keys();
            while (iKeys.hasNext()) {
                String key = iKeys.next();
                // Fetched keys first, then default-only keys: fetched {a,b} and default {b,c} give
                // [a,b,c]. contains is a linear scan.
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        module.keys = keys;
        return module;
    }
}
