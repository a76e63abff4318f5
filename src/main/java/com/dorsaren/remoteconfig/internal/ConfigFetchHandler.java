/*
 * Fetches a project's remote config. initRequestParam passes the stored settings to the FTAHttp
 * client, requestSecret asks that client for the secret, and fetch sends a request that names the
 * wanted modules. fetch does its work on the executor and returns a Task that ends either in
 * success, once the parsed modules are written to the fetched cache, or in a failure that carries
 * an FTAError. fetch reads the settings from ConfigMetadataClient on each request, so changed
 * settings reach the next request body.
 */
package com.dorsaren.remoteconfig.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsaren.remoteconfig.FTAError;
import com.dorsaren.remoteconfig.FTARemoteConfigConst;
import com.dorsaren.remoteconfig.FTARemoteConfigNetState;
import com.dorsaren.remoteconfig.FTARemoteConfigSetting;
import com.dorsaren.remoteconfig.internal.https.ConfigRequestBody;
import com.dorsaren.remoteconfig.internal.https.FTAHttp;
import com.dorsaren.remoteconfig.internal.https.HttpInitParas;
import com.dorsaren.remoteconfig.internal.https.IHttpCallback;
import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Fetches a project's config from the server into the fetched cache. The decrypted config is
 * {"modules": [{"name", "version", "update_time" (ms), "config": {key: value}}]}.
 */
public class ConfigFetchHandler {
    /** The SDK's id towards the server (header Fotoable-Sdk-ID). */
    public static final String SDK_ID = "FTARemoteConfig";

    private final String projectId;
    private final ExecutorService executorService;
    /**
     * The only cache this handler writes; fetched modules land here and nowhere else.
     */
    private final ConfigCacheClient fetchedConfigsCache;
    private final ConfigMetadataClient metadataClient;
    private final FTAHttp http;

    public ConfigFetchHandler(String projectId, ExecutorService executorService, ConfigCacheClient fetchedConfigsCache,
                              ConfigMetadataClient metadataClient) {
        this.projectId = projectId;
        this.executorService = executorService;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.metadataClient = metadataClient;
        this.http = new FTAHttp(metadataClient);
    }

    /** Hands the settings to the HTTP client. */
    public void initRequestParam() {
        FTARemoteConfigSetting settings = metadataClient.getConfigSettings();
        // The timeout is a long in the settings and is cast to int milliseconds here; values are
        // read only when this runs, so later setting changes need another call.
        http.initialize(new HttpInitParas()
                .setAppId(projectId)
                .setAppVersion(settings.getProjectVersion())
                .setSdkToken(settings.getSdkSecret())
                .setSdkId(SDK_ID)
                .setSdkVersion(FTARemoteConfigConst.SDKVersion)
                .setConfig_Timeout((int) settings.getTimeOutInMillis()));
    }

    public void requestSecret() {
        http.requestSecret();
    }

    public Task<FetchResponse> fetch(final List<String> modules) {
        final TaskCompletionSource<FetchResponse> result = new TaskCompletionSource<>();
        // Everything after this, reading the settings and building the body included, runs on the
        // executor, so the caller gets the Task back at once.
        executorService.execute(() -> {
            FTARemoteConfigSetting settings = metadataClient.getConfigSettings();
            // The network field is the numeric value of the setting's state or of the detected
            // one; the language falls back to the device locale's language, e.g. "en", when the
            // setting has none.
            ConfigRequestBody body = new ConfigRequestBody()
                    .setUser_id(settings.getUserId())
                    .setModule(modules)
                    .setTestEnv(settings.isFetchTestEnv())
                    .setDevice(new ConfigRequestBody.Device()
                            .setOs("android")
                            .setNw(String.valueOf(netState(settings).getValue()))
                            .setLng(settings.getLanguage() != null ? settings.getLanguage() : Locale.getDefault().getLanguage()));
            http.requestConfig(body, new IHttpCallback() {
                @Override
                public void onSuccessRemote(String json) {
                    try {
                        ConfigContainer container = parse(json);
                        // Every parsed module is written; the Task completes only when that write
                        // ends, on the executor, and a failed write becomes an ERR_Exception
                        // failure.
                        fetchedConfigsCache.put(container, container.allModuleNames())
                                .addOnCompleteListener(executorService, task -> result.setResult(task.isSuccessful()
                                        ? FetchResponse.success()
                                        : FetchResponse.failure(new FTAError(FTAError.ERR_Exception, String.valueOf(task.getException())))));
                    } catch (Exception e) {
                        // Any exception thrown here, such as a missing "modules" array or a module
                        // without name, update_time or config, is reported as data that is not
                        // JSON.
                        result.setResult(FetchResponse.failure(new FTAError(FTAError.ERR_HTTP_DATA_NOTJSON, String.valueOf(e))));
                    }
                }

                @Override
                public void onFailRemote(FTAError error) {
                    result.setResult(FetchResponse.failure(error));
                }
            });
        });
        return result.getTask();
    }

    private ConfigContainer parse(String json) throws Exception {
        // name, update_time and config are required and throw when missing; version is optional
        // and optString makes it "". E.g.
        // {"modules":[{"name":"ads","update_time":5000,"config":{"a":1}}]} yields one module, ads,
        // with JSON {"a":1} and version "".
        JSONArray modules = new JSONObject(json).getJSONArray("modules");
        ConfigContainer.Builder builder = ConfigContainer.newBuilder();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            builder.addModule(new ConfigModuleInternal(projectId, module.getString("name"), module.getLong("update_time"),
                    module.getJSONObject("config").toString(), module.optString("version")));
        }
        SDKLog.i("fetched modules " + modules.length());
        return builder.build();
    }

    /** The setting's network state, else the device's. */
    private FTARemoteConfigNetState netState(FTARemoteConfigSetting settings) {
        // An explicit setting wins; otherwise only three states come out: no connection, Wi-Fi, or
        // Net_4G for every other connected network, whatever its real generation.
        if (settings.getNetWorkState() != null) {
            return settings.getNetWorkState();
        }
        ConnectivityManager connectivity = (ConnectivityManager) metadataClient.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return FTARemoteConfigNetState.NoConnect;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? FTARemoteConfigNetState.WIFI : FTARemoteConfigNetState.Net_4G;
    }

    /**
     * Success is marked by a null error alone; isSuccessful and getError both read that one field.
     */
    public static class FetchResponse {
        private final FTAError error;

        private FetchResponse(FTAError error) {
            this.error = error;
        }

        static FetchResponse success() {
            return new FetchResponse(null);
        }

        static FetchResponse failure(FTAError error) {
            return new FetchResponse(error);
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public FTAError getError() {
            return error;
        }
    }
}
