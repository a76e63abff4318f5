/*
 * Holds one stored config module as fixed values: the project and module it belongs to, its raw
 * JSON text, its version and its update time. Callers get the text as it is, or a newly parsed
 * JSONObject.
 */
package com.dorsaren.remoteconfig.internal;

import com.dorsaren.remoteconfig.internal.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module of a project's config as it is stored: its key/value JSON, version and update time.
 */
public class ConfigModuleInternal {
    private final String project;
    private final String moduleName;
    private final long lastUpdateTime;
    private final String json;
    private final String version;

    public ConfigModuleInternal(String project, String moduleName, long lastUpdateTime, String json, String version) {
        this.project = project;
        this.moduleName = moduleName;
        this.lastUpdateTime = lastUpdateTime;
        this.json = json;
        this.version = version;
    }

    public String getProject() {
        return project;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersion() {
        return version;
    }

    public String getJson() {
        return json;
    }

    /** The key/value object; empty when the stored JSON is not an object. */
    public JSONObject getJsonObject() {
        // Parses on every call, so edits to the returned object never reach the stored text; null
        // text is caught as well and gives an empty object.
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            SDKLog.e("module " + moduleName + " json is bad: " + e);
            return new JSONObject();
        }
    }

    @Override
    public ConfigModuleInternal clone() {
        // All fields are final and the strings immutable, so a field-for-field copy is a full
        // copy.
        return new ConfigModuleInternal(project, moduleName, lastUpdateTime, json, version);
    }
}
