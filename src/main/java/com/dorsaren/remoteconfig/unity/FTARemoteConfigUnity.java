/*
 * Adapts FTARemoteConfig for a caller that passes only strings and simple values. Settings, module
 * lists and results cross the boundary as JSON text. Failures are logged and turned into an empty
 * string instead of being thrown. The getters serialize values with valueToJson, nested inside
 * moduleToJson for whole modules. fetch and activate turn a JSON array of module names into a list
 * with json2List before delegating. getConfigSettings writes the same keys that setConfigSetting
 * reads, so its output can be edited and passed back.
 */
package com.dorsaren.remoteconfig.unity;

import com.dorsaren.remoteconfig.FTARemoteConfig;
import com.dorsaren.remoteconfig.FTARemoteConfigActivateListener;
import com.dorsaren.remoteconfig.FTARemoteConfigFetchListener;
import com.dorsaren.remoteconfig.FTARemoteConfigModule;
import com.dorsaren.remoteconfig.FTARemoteConfigNetState;
import com.dorsaren.remoteconfig.FTARemoteConfigSetting;
import com.dorsaren.remoteconfig.FTARemoteConfigValue;
import com.dorsaren.remoteconfig.internal.https.FTAHttp;
import com.dorsaren.remoteconfig.internal.util.SDKLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给Unity C#调用的专用FTARemoteConfig接口，方法的参数类型都是Unity易处理的类型，部分方法参数是Json格式的字符串，统一了命名方式。
 */
public class FTARemoteConfigUnity {

    //region fetch activate

    /**
     * 确保功能初始化完成
     *
     * @param config   FTARemoteConfig对象
     * @param runnable 初始化后执行的动作
     */
    public static void ensureInit(FTARemoteConfig config, Runnable runnable) {
        // Waits for the config's initialization task and runs the callback in its continuation; a
        // null runnable just lets the task finish. The continuation returns null because its
        // result is not used.
        config.ensureInitialized().continueWith(task -> {
            if (runnable != null) {
                runnable.run();
            }
            return null;
        });
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息的json字符串
     */
    public static String getConfigSettings(FTARemoteConfig config) {
        SDKLog.i("unity call getConfigSettings");
        FTARemoteConfigSetting setting = config.getConfigSetting();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("projectVersion", setting.getProjectVersion());
            jsonObject.put("sdkSecret", setting.getSdkSecret());
            jsonObject.put("userId", setting.getUserId());
            jsonObject.put("timeOut", setting.getTimeOutInMillis());
            jsonObject.put("fetchTestEnv", setting.isFetchTestEnv());
            // net is written as the state's integer value, the same form setConfigSetting turns
            // back with fromValue. net and language are left out when null, so a reader must treat
            // both as optional.
            if (setting.getNetWorkState() != null) {
                jsonObject.put("net", setting.getNetWorkState().getValue());
            }
            if (setting.getLanguage() != null) {
                jsonObject.put("language", setting.getLanguage());
            }
            String json = jsonObject.toString();
            SDKLog.i("unity call getConfigSettings done");
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            SDKLog.e("unity call getConfigSettings exception:" + e.getMessage());
        }
        // Reached only when building the JSON fails. Every String-returning method in this class
        // uses an empty string as its failure result.
        return "";
    }


    /**
     * 配置项目设置
     *
     * @param config
     * @param settingsJson 配置项的json字符串
     */
    public static void setConfigSetting(FTARemoteConfig config, String settingsJson) {
        SDKLog.i("unity call setConfigSetting");
        try {
            // All parsing happens before anything is applied. An exception here or in any typed
            // getter below jumps to the catch, so the config's setting is replaced only when every
            // present key parsed.
            JSONObject jsonObject = new JSONObject(settingsJson);
            FTARemoteConfigSetting.Builder builder = FTARemoteConfigSetting.newBuilder(config);

            // isNull is true both for a missing key and for an explicit JSON null, so either
            // leaves that builder field unset.
            if (!jsonObject.isNull("projectVersion")) {
                builder.setProjectVersion(jsonObject.getString("projectVersion"));
            }
            if (!jsonObject.isNull("sdkSecret")) {
                builder.setSdkSecret(jsonObject.getString("sdkSecret"));
            }
            if (!jsonObject.isNull("userId")) {
                builder.setUserId(jsonObject.getString("userId"));
            }
            if (!jsonObject.isNull("timeOut")) {
                long timeOut = jsonObject.getLong("timeOut");
                // Zero or negative timeouts are ignored. For example, {"timeOut":0} leaves the
                // builder's timeout untouched, while {"timeOut":5000} sets 5000 ms.
                if (timeOut > 0) {
                    builder.setTimeOutInMillis(timeOut);
                }
            }
            if (!jsonObject.isNull("language")) {
                builder.setLanguage(jsonObject.getString("language"));
            }
            if (!jsonObject.isNull("net")) {
                // The number is read as a long and narrowed to int before fromValue, so the JSON
                // should hold the integer form that getConfigSettings writes.
                builder.setNetWorkState(FTARemoteConfigNetState.fromValue((int) jsonObject.getLong("net")));
            }
            if (!jsonObject.isNull("fetchTestEnv")) {
                builder.setFetchTestEnv(jsonObject.getBoolean("fetchTestEnv"));
            }

            config.setConfigSetting(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e("unity call setConfigSetting exception:" + e.getMessage());
        }
    }
    //endregion


    //region get

    /**
     * 获取配置项的值
     *
     * @param config     FTARemoteConfig对象
     * @param moduleName 模块名
     * @param key        配置项的key
     * @return FTARemoteConfigValue 格式的json字符串
     */
    public static String getValue(FTARemoteConfig config, String moduleName, String key) {
        SDKLog.i(String.format("unity call getValue module=%s key=%s", moduleName, key));
        // A null result means there is no value for that module and key. It is reported as an
        // empty string rather than as a JSON object.
        FTARemoteConfigValue remoteConfigValue = config.getValue(moduleName, key);
        if (remoteConfigValue == null) {
            SDKLog.i("unity call getValue return null");
            return "";
        }
        try {
            // The result has the shape {"value":..., "source":n}, as built by valueToJson.
            String json = valueToJson(remoteConfigValue).toString();
            SDKLog.i("unity call getValue return " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e("unity call getValue exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取指定名称的模块
     *
     * @param config     FTARemoteConfig对象
     * @param moduleName 模块名
     * @return 模块名对应的FTARemoteConfigModule 格式的json字符串
     */
    public static String getModule(FTARemoteConfig config, String moduleName) {
        SDKLog.i(String.format("unity call getModule module=%s", moduleName));
        FTARemoteConfigModule module = config.getModuleKeyValues(moduleName);
        if (module == null) {
            SDKLog.i("unity call getModule return null");
            return "";
        }
        try {
            // The JSON carries name, lastUpdateTime, version and a keyValues object, as built by
            // moduleToJson.
            String json = moduleToJson(module).toString();
            SDKLog.i("unity call getModule return " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e("unity call getModule exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取所有模块
     */
    public static String getAllModule(FTARemoteConfig config) {
        SDKLog.i("unity call getAllModule");
        // Modules become one JSON object keyed by module name. If two modules share a name, the
        // later one in the collection overwrites the earlier, and an empty collection gives "{}".
        Collection<FTARemoteConfigModule> remoteConfigModuleCollection = config.getAllModuleKeyValues().values();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            for (FTARemoteConfigModule module : remoteConfigModuleCollection) {
                jsonObject.put(module.getModuleName(), moduleToJson(module));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SDKLog.e("unity call getAllModule exception:" + e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }


    /**
     * 拉取配置信息
     *
     * @param config        FTARemoteConfig对象
     * @param modulesJson   指定模块名的json字符串数组，为null代表全部模块
     * @param fetchListener 拉取结果的回调
     */
    public static void fetch(FTARemoteConfig config, String modulesJson, FTARemoteConfigFetchListener fetchListener) {
        SDKLog.i("unity call fetch modules:" + modulesJson);
        // json2List returns null for null, empty or unparsable input and also for an empty array,
        // so "[]" is passed on the same as null.
        config.fetchModule(json2List(modulesJson), fetchListener);

    }

    /**
     * 更新配置信息
     *
     * @param config           FTARemoteConfig对象
     * @param modulesJson      指定模块名的json字符串数组，为null代表全部模块
     * @param activateListener 更新结果的回调
     */
    public static void activate(FTARemoteConfig config, String modulesJson, FTARemoteConfigActivateListener activateListener) {
        SDKLog.i("unity call activate modules:" + modulesJson);
        // Module names are converted exactly as in fetch, with the same null cases.
        config.activateModule(json2List(modulesJson), activateListener);
    }
//endregion


    //region util

    /**
     * 设置更新配置的url。
     *
     * @param url 更新配置的url
     */
    public static void setHost(String url) {
        // Assigns a static field of FTAHttp, so it is not tied to any config object. The URL is
        // stored as given, without checks.
        FTAHttp.httpUrl = url;
    }


    /**
     * Builds name, lastUpdateTime, version and keyValues, skipping entries whose value is null.
     * For example, a module with keys a→v and b→null yields keyValues holding only a. On a
     * JSONException the partial object is discarded and an empty object is returned, which callers
     * still serialize as "{}".
     */
    private static JSONObject moduleToJson(FTARemoteConfigModule module) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", module.getModuleName());
            jsonObject.put("lastUpdateTime", module.getLastUpdateTime());
            jsonObject.put("version", module.getVersion());
            JSONObject jsonObjectKeys = new JSONObject();
            Map<String, FTARemoteConfigValue> keyValues = module.getAllValues();
            for (String key : keyValues.keySet()) {
                if (keyValues.get(key) != null) {
                    jsonObjectKeys.put(key, valueToJson(keyValues.get(key)));
                }
            }
            jsonObject.put("keyValues", jsonObjectKeys);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Stores the value together with the source enum's ordinal, which is its position in
     * declaration order. Reordering that enum's constants therefore changes the numbers the caller
     * receives.
     */
    private static JSONObject valueToJson(FTARemoteConfigValue value) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("value", value.getValue());
            jsonObject.put("source", value.getSource().ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Converts a JSON array of names; for example, ["ad","ui"] gives a two-element list, while
     * null, "" and [] all give null. If the array text fails to parse, the result is null. A
     * failure on one element returns the names read before it.
     */
    private static List<String> json2List(String modulesJson) {
        if (modulesJson == null || modulesJson.isEmpty()) {
            return null;
        }
        List<String> list = null;
        try {
            JSONArray jsonArray = new JSONArray(modulesJson);
            int length = jsonArray.length();
            if (length > 0) {
                list = new ArrayList<>(length);
            }
            for (int i = 0; i < length; i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    //endregion

}
