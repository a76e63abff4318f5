/*
 * Assembles an FTARemoteConfig for one project. It creates the three storage-backed cache clients,
 * the metadata client, and the fetch, value and default-save handlers, then passes them all to the
 * package-private constructor. The handlers read the static executorService, so build must assign
 * it before calling those helpers.
 */
package com.dorsaren.remoteconfig;

import android.content.Context;

import com.dorsaren.remoteconfig.internal.ConfigCacheClient;
import com.dorsaren.remoteconfig.internal.ConfigDefaultSaveHandler;
import com.dorsaren.remoteconfig.internal.ConfigFetchHandler;
import com.dorsaren.remoteconfig.internal.ConfigMetadataClient;
import com.dorsaren.remoteconfig.internal.ConfigStorageClient;
import com.dorsaren.remoteconfig.internal.ConfigValueHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FTARemoteConfigBuilder {
    private static ExecutorService executorService = null;

    public static FTARemoteConfig build(Context context, String projectId) {
        // A new cached thread pool is created on every build and replaces the static field.
        // Instances built earlier keep the pool they were given, because each received the
        // reference at construction.
        executorService = Executors.newCachedThreadPool();
        // store types: 2 = fetched, 3 = activated, 1 = default
        ConfigCacheClient fetchedConfigsCache = getCacheClient(context,projectId, 2);
        ConfigCacheClient activatedConfigsCache = getCacheClient(context,projectId,3);
        ConfigCacheClient defaultConfigsCache = getCacheClient(context,projectId,1);
        ConfigMetadataClient frcMetadata = getMetadataClient(context,projectId);
        // Called once here before any handler is created; its result is discarded.
        frcMetadata.getConfigSettings();
        ConfigValueHandler getHandler = getGetHandler(activatedConfigsCache,defaultConfigsCache);
        return new FTARemoteConfig(
                context,
                executorService,
                projectId,
                fetchedConfigsCache,
                activatedConfigsCache,
                defaultConfigsCache,
                getFetchHandler(projectId, fetchedConfigsCache, frcMetadata),
                getHandler,
                new ConfigDefaultSaveHandler(executorService,context,projectId,defaultConfigsCache),
                frcMetadata);
    }

    private static ConfigCacheClient getCacheClient(
            Context context, String projectId, int storeType) {
        // Each cache client gets its own cached thread pool, separate from executorService.
        return ConfigCacheClient.getInstance(
                Executors.newCachedThreadPool(),
                ConfigStorageClient.getInstance(context, projectId, storeType));
    }

    /**
     * Synchronized on the class. It reads executorService at call time, so it must run after build
     * assigns the pool.
     */
    static synchronized ConfigFetchHandler getFetchHandler(
            String namespace, ConfigCacheClient configCacheClient, ConfigMetadataClient frcMetadata) {
            return new ConfigFetchHandler(namespace,
                    executorService,
                    configCacheClient,
                    frcMetadata);

    }

    /**
     * Like getFetchHandler, this reads the static executorService when called, so the value
     * handler shares the pool created by the current build.
     */
    private static ConfigValueHandler getGetHandler(ConfigCacheClient activatedConfigsCache, ConfigCacheClient defaultConfigsCache) {

        return new ConfigValueHandler(
                executorService,
                activatedConfigsCache,
                defaultConfigsCache);
    }

    static ConfigMetadataClient getMetadataClient(Context context, String projectId) {
        return ConfigMetadataClient.getInstance(context, projectId);
    }
}
