/*
 * Turns default config JSON, from an app-private file, a string or a parsed object, into a
 * ConfigContainer and stores it through the defaults cache client. Whole-document input treats
 * each top-level key as a module name whose value must be a JSON object; putModule wraps one
 * object as a single named module. Each path parses or builds on the executor, then chains into
 * the cache put. Any parse or build failure is logged and becomes a successful task with a null
 * result, not a failed one.
 */
package com.dorsaren.remoteconfig.internal;

import android.content.Context;

import com.dorsaren.remoteconfig.internal.util.FRCUtil;
import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDefaultSaveHandler {

    private final ExecutorService executorService;
    private final Context context;
    private final String project;
    private final ConfigCacheClient defaultsCacheClient;

    public ConfigDefaultSaveHandler(ExecutorService executorService
            , Context context, String project, ConfigCacheClient defaultsCacheClient) {
        this.executorService = executorService;
        this.context = context;
        this.project = project;
        this.defaultsCacheClient = defaultsCacheClient;
    }

    /**
     * A missing or unparsable file gives a null result, and an IOException fails the read task;
     * both end in the null result below.
     */
    public Task<ConfigContainer> putFile(String asset) {
        return Tasks.call(executorService, () -> readJson(asset))
                .continueWithTask(executorService, (r) -> {
                    if (!r.isSuccessful() || r.getResult() == null) {
                        SDKLog.e("put default json file error! " + r.getException());
                        return Tasks.forResult(null);
                    }
                    return putJson(r.getResult());
                });
    }

    private JSONObject readJson(String asset) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            // Context.openFileInput opens the named file in the app's private file storage.
            fileInputStream = context.openFileInput(asset);
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            fileInputStream.read(buffer, 0, length);
            String json = new String(buffer, "UTF-8");
            return new JSONObject(json);
        } catch (JSONException | FileNotFoundException e) {
            e.printStackTrace();
            SDKLog.e("read default config json file fail. " + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return null;
    }

    public Task<ConfigContainer> putModule(String module, String json) {
        return Tasks.call(executorService, () -> new JSONObject(json))
                .continueWithTask((r) -> {
                    if (r.isSuccessful() && r.getResult() != null) {
                        // Hands the parsed object to the JSONObject overload, which builds and
                        // stores it.
                        return putModule(module, r.getResult());
                    }
                    SDKLog.e("default config module json parse error! " + r.getException());
                    return Tasks.forResult(null);
                });
    }

    public Task<ConfigContainer> putModule(String module, JSONObject jsonObject) {
        return Tasks.call(executorService, () -> {
            ConfigContainer.Builder configContainer = ConfigContainer.newBuilder();
            configContainer.addModule(new ConfigModuleInternal(
                    project, module, FRCUtil.timeStamp(), jsonObject.toString(), ""));
            return configContainer.build();
        }).continueWithTask(executorService, (r) -> {
            ConfigContainer configContainer = r.isSuccessful() ? r.getResult() : null;
            if (configContainer == null) {
                SDKLog.e("default config data build error! " + r.getException());
                return Tasks.forResult(null);
            }
            // Only this container's module names are passed, so only this module replaces its
            // cached counterpart.
            return defaultsCacheClient.put(configContainer, configContainer.allModuleNames());
        });
    }

    public Task<ConfigContainer> putJson(JSONObject jsonResult) {
        // One timestamp, taken on the calling thread, is shared by every module in this document.
        long timeStamp = FRCUtil.timeStamp();
        return Tasks.call(executorService, () -> {
            Iterator<String> iModule = jsonResult.keys();

            ConfigContainer.Builder configContainer = ConfigContainer.newBuilder();
            while (iModule.hasNext()) {
                String key = iModule.next();
                configContainer.addModule(new ConfigModuleInternal(
                        project, key, timeStamp, jsonResult.getJSONObject(key).toString(), ""));
            }
            return configContainer.build();
        }).continueWithTask(executorService, (r) -> {

            ConfigContainer configContainer = r.isSuccessful() ? r.getResult() : null;
            if (configContainer == null) {
                SDKLog.e("default config data build error! " + r.getException());
                return Tasks.forResult(null);
            }
            // The cache replaces only the modules in this document; other cached modules are kept.
            return defaultsCacheClient.put(configContainer, configContainer.allModuleNames());
        });
    }

    public Task<ConfigContainer> putJson(String json) {
        return Tasks.call(executorService, () -> new JSONObject(json))
                .continueWithTask((r) -> {
                    if (r.isSuccessful() && r.getResult() != null) {
                        // Continues in the JSONObject overload, which splits the document into
                        // modules.
                        return putJson(r.getResult());
                    }
                    SDKLog.e("default config json parse error! " + r.getException());
                    return Tasks.forResult(null);
                });
    }

}
