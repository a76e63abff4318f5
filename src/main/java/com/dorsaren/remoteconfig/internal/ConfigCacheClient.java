/*
 * Keeps one in-memory copy of a stored ConfigContainer in front of a ConfigStorageClient, with one
 * shared instance per project and table name. Reads go through get, which starts a disk read on
 * the executor and reuses that task until it fails; getBlocking waits up to a timeout and returns
 * null on any failure. put writes a clone to storage, then merges the written modules into the
 * cached container. clear sets the cache to a null result before wiping storage.
 */
package com.dorsaren.remoteconfig.internal;

import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.dorsaren.remoteconfig.internal.util.TaskWait;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ConfigCacheClient {

    static final long DISK_READ_TIMEOUT_IN_SECONDS = 5;

    private final ExecutorService executorService;
    private final ConfigStorageClient storageClient;
    /**
     * Registry keyed by project plus "_" plus table name, guarded by the class lock of the static
     * synchronized methods.
     */
    private static final Map<String, ConfigCacheClient> clientInstances = new HashMap<>();
    /**
     * Guarded by this; null means no read has been started.
     */
    private Task<ConfigContainer> cachedContainerTask;

    private ConfigCacheClient(ExecutorService executorService, ConfigStorageClient storageClient) {
        this.executorService = executorService;
        this.storageClient = storageClient;
        this.cachedContainerTask = null;
    }

    public ConfigContainer refreshBlocking() {
        // Dropping the task makes get start a new disk read.
        cachedContainerTask = null;
        return getBlocking(DISK_READ_TIMEOUT_IN_SECONDS);
    }

    public ConfigContainer getBlocking() {
        return getBlocking(DISK_READ_TIMEOUT_IN_SECONDS);
    }

    ConfigContainer getBlocking(long timeout) {
        Exception ex;
        synchronized (this) {
            // Fast path: a finished, successful task is returned without waiting; a running or
            // failed one goes through get.
            if (cachedContainerTask != null && cachedContainerTask.isSuccessful()) {
                return cachedContainerTask.getResult();
            }
        }
        try {
            // The wait runs outside the lock, so other threads can use this client meanwhile.
            return TaskWait.await(get(), timeout, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            ex = e;
        }
        SDKLog.d("Reading from storage file failed.\n" + ex.getMessage());
        // Null on interrupt, read failure or timeout; callers must handle null.
        return null;
    }

    public Task<ConfigContainer> put(ConfigContainer newContainer, List<String> updateModule) {
        return put(newContainer, updateModule, true);
    }

    public Task<ConfigContainer> put(
            ConfigContainer newContainer, List<String> updateModule, boolean shouldUpdateInMemoryContainer) {

        // The clone is taken before the asynchronous write, so later changes to the caller's
        // container reach neither storage nor the cache.
        ConfigContainer newValue = newContainer.clone();
        return Tasks.call(
                executorService, () -> this.storageClient.write(newValue, updateModule))
                .onSuccessTask(
                        executorService,
                        (result) -> {
                            // When false, storage changes but the cache keeps the old container
                            // until it is reread.
                            if (shouldUpdateInMemoryContainer) {
                                updateInMemoryConfigContainer(newValue, updateModule);
                            }
                            return Tasks.forResult(newValue);
                        });
    }

    public synchronized Task<ConfigContainer> get() {
        // A running task is reused; only a finished, failed task is replaced with a new read.
        if (cachedContainerTask == null
                /* Retry the read upon failure. */
                || cachedContainerTask.isComplete() && !cachedContainerTask.isSuccessful()) {
            cachedContainerTask = Tasks.call(executorService, storageClient::read);
        }

        return cachedContainerTask;
    }

    public void clear() {
        synchronized (this) {
            // forResult(null) counts as successful, so getBlocking returns null from the fast path
            // instead of rereading storage.
            this.cachedContainerTask = Tasks.forResult(null);
        }
        this.storageClient.clear();
    }

    private synchronized void updateInMemoryConfigContainer(
            ConfigContainer newContainer, List<String> updateModule) {
        // synchronized is reentrant, so this nested call takes the same lock again.
        ConfigContainer cache = getBlocking();
        if (cache == null) {
            // Nothing cached could be read; dropping the task makes the next get reread storage,
            // which already holds the write.
            this.cachedContainerTask = null;
            return;
        }
        // Only listed modules are merged: with cache {a,b} and list [a], a is replaced and b kept.
        // A name missing from newContainer gives null, which addModule ignores.
        for (String key : updateModule) {
            ConfigModuleInternal newModule = newContainer.getModule(key);
            cache.addModule(newModule);
        }
        // The cache is changed in place and rewrapped as a finished task.
        this.cachedContainerTask = Tasks.forResult(cache);
    }

    synchronized Task<ConfigContainer> getCachedContainerTask() {
        return cachedContainerTask;
    }

    public static synchronized ConfigCacheClient getInstance(
            ExecutorService executorService, ConfigStorageClient storageClient) {
        String fileName = storageClient.getTableName();
        // A later call with the same key gets the first client, ignoring the executor and storage
        // client passed now.
        String cacheKey = storageClient.getProject() + "_" + fileName;
        if (!clientInstances.containsKey(cacheKey)) {
            ConfigCacheClient client = new ConfigCacheClient(executorService, storageClient);
            clientInstances.put(cacheKey, client);
        }
        return clientInstances.get(cacheKey);
    }

    public static synchronized void clearInstancesForTest() {
        clientInstances.clear();
    }
}
