/*
 * Keeps one metadata object per project id. Settings load lazily from a per-project preferences
 * file and are cached in memory; setConfigSettings replaces them in memory, and only
 * saveConfigSettings writes them back. The private key is held only in memory, so it is gone after
 * the process ends.
 */
package com.dorsaren.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsaren.remoteconfig.FTARemoteConfigNetState;
import com.dorsaren.remoteconfig.FTARemoteConfigSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * A project's settings (kept in SharedPreferences per project), the RSA private key that the AES secret is
 * decrypted with, and the activity that the SDK was started with.
 */
public class ConfigMetadataClient {
    /**
     * Keyed by project id and guarded by the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, ConfigMetadataClient> instances = new HashMap<>();
    private final Context context;
    private final SharedPreferences preferences;
    private FTARemoteConfigSetting settings;
    private String privateKey;

    private ConfigMetadataClient(Context context, String projectId) {
        this.context = context;
        preferences = context.getSharedPreferences("ftarc_settings_" + projectId, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call for a project stores its context; later calls for that id get the same
     * object, still holding the first context.
     */
    public static synchronized ConfigMetadataClient getInstance(Context context, String projectId) {
        if (!instances.containsKey(projectId)) {
            instances.put(projectId, new ConfigMetadataClient(context, projectId));
        }
        return instances.get(projectId);
    }

    /** The activity that FTARemoteConfig.getInstance was given. */
    public Context getContext() {
        return context;
    }

    public synchronized FTARemoteConfigSetting getConfigSettings() {
        if (settings == null) {
            // A missing key gives these defaults: null strings, a 10000 ms timeout, false for the
            // test environment, and -2 for the network value, the same number saveConfigSettings
            // writes when there is no state.
            FTARemoteConfigSetting.Builder builder = FTARemoteConfigSetting.newBuilder(null)
                    .setProjectVersion(preferences.getString("projectVersion", null))
                    .setSdkSecret(preferences.getString("sdkSecret", null))
                    .setSecret(preferences.getString("secret", null))
                    .setTimeOutInMillis(preferences.getLong("timeOut", 10000L))
                    .setNetWorkState(FTARemoteConfigNetState.fromValue(preferences.getInt("net", -2)))
                    .setLanguage(preferences.getString("language", null))
                    .setFetchTestEnv(preferences.getBoolean("fetchTestEnv", false));
            // saveConfigSettings writes userId with putString, and a null value removes the key,
            // so an absent key leaves the builder's own user id in place.
            if (preferences.contains("userId")) {
                builder.setUserId(preferences.getString("userId", null));
            }
            settings = builder.build();
        }
        return settings;
    }

    public synchronized void setConfigSettings(FTARemoteConfigSetting settings) {
        this.settings = settings;
    }

    public synchronized void saveConfigSettings() {
        FTARemoteConfigSetting s = getConfigSettings();
        // apply writes asynchronously; the in-memory settings are already current, so reads in
        // this process don't wait for it.
        preferences.edit()
                .putString("projectVersion", s.getProjectVersion())
                .putString("sdkSecret", s.getSdkSecret())
                .putString("secret", s.getSecret())
                .putString("userId", s.getUserId())
                .putLong("timeOut", s.getTimeOutInMillis())
                .putInt("net", s.getNetWorkState() == null ? -2 : s.getNetWorkState().getValue())
                .putString("language", s.getLanguage())
                .putBoolean("fetchTestEnv", s.isFetchTestEnv())
                .apply();
    }

    /**
     * Neither synchronized nor persisted, unlike the settings.
     */
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
