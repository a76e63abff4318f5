/*
 * Answers value and module lookups from two caches, the activated one and the defaults. It pairs
 * the module of each name from both caches and hands the pair to FTARemoteConfigModule.make. Each
 * lookup calls getBlocking on the caches again, so nothing is held here, and the raw JSON lookups
 * read activated modules only.
 */
package com.dorsaren.remoteconfig.internal;

import com.dorsaren.remoteconfig.FTARemoteConfigModule;
import com.dorsaren.remoteconfig.FTARemoteConfigValue;
import com.dorsaren.remoteconfig.FTARemoteConfigValueSource;
import com.dorsaren.remoteconfig.FTARemoteConfigValueType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Reads values: an activated module's value wins over the default's; a key that neither has is a static
 * (empty) value.
 */
public class ConfigValueHandler {
    private final ConfigCacheClient activatedConfigsCache;
    private final ConfigCacheClient defaultConfigsCache;

    public ConfigValueHandler(ExecutorService executorService, ConfigCacheClient activatedConfigsCache,
                              ConfigCacheClient defaultConfigsCache) {
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
    }

    private static ConfigModuleInternal module(ConfigCacheClient cache, String moduleName) {
        // A null container counts as having no modules.
        ConfigContainer container = cache.getBlocking();
        return container == null ? null : container.getModule(moduleName);
    }

    public FTARemoteConfigValue getValue(String moduleName, String key) {
        FTARemoteConfigModule module = getModule(moduleName);
        if (module == null) {
            // Returned when make gives null: a String-typed value with null content from the
            // static source.
            return new FTARemoteConfigValueImpl(null, FTARemoteConfigValueType.String, FTARemoteConfigValueSource.VALUE_SOURCE_STATIC);
        }
        return module.getValue(key);
    }

    public FTARemoteConfigModule getModule(String moduleName) {
        // Either argument may be null when one cache lacks the module; both are passed on as
        // found.
        return FTARemoteConfigModule.make(module(activatedConfigsCache, moduleName), module(defaultConfigsCache, moduleName));
    }

    public List<String> getAllModuleName() {
        List<String> names = new ArrayList<>();
        // Activated names come first, then default names not yet seen; e.g. activated [a, b] and
        // defaults [b, c] give [a, b, c].
        for (ConfigCacheClient cache : new ConfigCacheClient[]{activatedConfigsCache, defaultConfigsCache}) {
            ConfigContainer container = cache.getBlocking();
            if (container == null) {
                continue;
            }
            for (String name : container.allModuleNames()) {
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public Map<String, FTARemoteConfigModule> getAllModule() {
        // A HashMap, so the names lose the order that getAllModuleName gave them.
        Map<String, FTARemoteConfigModule> modules = new HashMap<>();
        for (String name : getAllModuleName()) {
            modules.put(name, getModule(name));
        }
        return modules;
    }

    /** The activated module's JSON as the server sent it, or "" before an activation. */
    public String getModuleJson(String moduleName) {
        ConfigModuleInternal module = module(activatedConfigsCache, moduleName);
        return module == null ? "" : module.getJson();
    }

    /** {module: its activated JSON} for every activated module. */
    public String getAllModuleJson() {
        JSONObject all = new JSONObject();
        ConfigContainer container = activatedConfigsCache.getBlocking();
        if (container != null) {
            for (String name : container.allModuleNames()) {
                try {
                    // Each module is added as a parsed object, not as its text, so the result
                    // nests objects; bad module JSON becomes {} through getJsonObject.
                    all.put(name, container.getModule(name).getJsonObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return all.toString();
    }
}
