/*
 * Public entry point for a per-project remote configuration client. It holds three config caches
 * (fetched, activated and defaults), a metadata client for settings, and handlers for fetching,
 * reading values and saving defaults, all supplied by FTARemoteConfigBuilder. The expected order
 * is getInstance, then initialize (which chooses the server URL, starts tracking and stores
 * settings), then fetch to fill the fetched cache, then activate to copy newer modules into the
 * activated cache, and finally the getters, which read through the value handler. Most public
 * calls also report a tracking event through the project's track service proxy, and fetch and
 * activate results reach callers through listener callbacks.
 */
package com.dorsaren.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dorsaren.remoteconfig.internal.ConfigCacheClient;
import com.dorsaren.remoteconfig.internal.ConfigContainer;
import com.dorsaren.remoteconfig.internal.ConfigDefaultSaveHandler;
import com.dorsaren.remoteconfig.internal.ConfigFetchHandler;
import com.dorsaren.remoteconfig.internal.ConfigMetadataClient;
import com.dorsaren.remoteconfig.internal.ConfigModuleInternal;
import com.dorsaren.remoteconfig.internal.ConfigValueHandler;
import com.dorsaren.remoteconfig.internal.https.FTAHttp;
import com.dorsaren.remoteconfig.internal.track.FTARemoteConfigError;
import com.dorsaren.remoteconfig.internal.track.ITrackServiceProxy;
import com.dorsaren.remoteconfig.internal.track.TrackServiceManage;
import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTARemoteConfig {

    /**
     * Instances keyed by project id.
     */
    private static Map<String, FTARemoteConfig> apiInstances = new HashMap();

    /**
     * Returns one cached instance per projectId. Only the first call for an id builds it, so the
     * activity passed on later calls is ignored. A null projectId is a valid HashMap key and gets
     * its own instance.
     */
    public static FTARemoteConfig getInstance(Activity activity, String projectId) {
        if (!apiInstances.containsKey(projectId)) {
            apiInstances.put(projectId, FTARemoteConfigBuilder.build(activity, projectId));
        }
        return apiInstances.get(projectId);
    }

    private final Context context;
    private final Executor executor;
    private final String projectId;
    private final ConfigCacheClient fetchedConfigsCache;
    private final ConfigCacheClient activatedConfigsCache;
    private final ConfigCacheClient defaultConfigsCache;
    private final ConfigFetchHandler fetchHandler;
    private final ConfigDefaultSaveHandler defaultSaveHandler;
    private final ConfigValueHandler getHandler;
    private final ConfigMetadataClient frcMetadata;
    /**
     * Set by setConfigSetting and awaited by ensureInitialized; it stays null until settings have
     * been applied once.
     */
    private Task<Void> configSettingTask;

    /** @hide */
    FTARemoteConfig(
            Context context,   // context
            Executor executor,   // global executor service
            String projectId,   // appId
            ConfigCacheClient fetchedConfigsCache,   // fetchedConfigsCache
            ConfigCacheClient activatedConfigsCache,   // activatedConfigsCache
            ConfigCacheClient defaultConfigsCache,  // defaultConfigsCache
            ConfigFetchHandler fetchHandler,
            ConfigValueHandler getHandler,
            ConfigDefaultSaveHandler defaultSaveHandler,
            ConfigMetadataClient frcMetadata) { // frcMetadata
        this.context = context;
        this.executor = executor;
        this.projectId = projectId;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
        this.fetchHandler = fetchHandler;
        this.getHandler = getHandler;
        this.defaultSaveHandler = defaultSaveHandler;
        this.frcMetadata = frcMetadata;
    }

    /**
     * Order matters here. Debug logging is switched on first so the later log lines appear, the
     * base URL is chosen before any request, and tracking is initialised before the proxy is used.
     * Settings are applied and the secret request is scheduled before projectId, appSecret and
     * initKey are checked, so an empty value only changes what trackInit reports. Only the first
     * empty value found is reported, and the rest are not checked.
     */
    public void initialize(boolean isDebug,String appVersion,String appSecret,String uid,String initKey){
        setDebug(isDebug);
        SDKLog.i("initialize execute");
        updateUrl();
        TrackServiceManage.init(context,isDebug);
        ITrackServiceProxy trackServiceProxy = getTrackServiceProxy();
        frcMetadata.setPrivateKey(initKey);
        setConfigSetting(FTARemoteConfigSetting.newBuilder(this)
                .setProjectVersion(appVersion)
                .setUserId(uid)
                .setFetchTestEnv(isDebug)
                .setSdkSecret(appSecret)
                .build());
        //校验参数
        if(TextUtils.isEmpty(projectId)){
            SDKLog.i("AppID不能为空");
            getTrackServiceProxy().trackInit(FTARemoteConfigError.AppIDIsEmpty);
            return;
        }
        if(TextUtils.isEmpty(appSecret)){
            SDKLog.i("AppSecret不能为空");
            getTrackServiceProxy().trackInit(FTARemoteConfigError.AppSecretIsEmpty);
            return;
        }
        if(TextUtils.isEmpty(initKey)){
            SDKLog.i("PrivateKey不能为空");
            getTrackServiceProxy().trackInit(FTARemoteConfigError.PrivateKeyIsEmpty);
            return;
        }
        // A null error reports initialisation as successful.
        getTrackServiceProxy().trackInit(null);
    }

    /**
     * A URL is picked only when none is set yet, so a value assigned earlier to FTAHttp.httpUrl is
     * kept. The string resource ft_comm_game_issue_place is looked up by name: a value of "2"
     * selects the -cn host, while any other value, a missing resource (id 0) or a
     * NotFoundException selects the -us host.
     */
    private void updateUrl(){
        try{
        if(TextUtils.isEmpty(FTAHttp.httpUrl)) {
            int issuePlaceId = context.getResources().getIdentifier("ft_comm_game_issue_place", "string", context.getPackageName());
            if(issuePlaceId != 0) {
                String issuePlace = context.getString(issuePlaceId);
                if("2".equals(issuePlace)){
                    FTAHttp.httpUrl = "https://application-cn.remoteconfig.example";
                }else{
                    FTAHttp.httpUrl = "https://application-us.remoteconfig.example";
                }
            }else{
                FTAHttp.httpUrl = "https://application-us.remoteconfig.example";
            }
        }
        }catch (Resources.NotFoundException e){
            FTAHttp.httpUrl = "https://application-us.remoteconfig.example";
        }
    }

    /**
     * Looked up from TrackServiceManage by projectId on each call; this object stores no proxy of
     * its own.
     */
    public ITrackServiceProxy getTrackServiceProxy() {
        return TrackServiceManage.getInstance(projectId);
    }

    public void setDebug(boolean debug){
        SDKLog.setEnable(debug);
    }

    /**
     * Make sure the initial fetch is completed and cache is ready.
     *
     * <p>Call this method after {@link FTARemoteConfig#getInstance(Activity, String)} to make sure cache is ready.
     *
     * @return {@link Task} indicate if cache is ready.
     */
    public Task<Void> ensureInitialized() {
        SDKLog.i("ensureInitialized execute");
        // Without applied settings, this waits only for the three cache loads and a settings read
        // on the executor. whenAllComplete finishes once every input finishes, failed or not, and
        // the continuation maps that to a null result, so the returned task succeeds even if a
        // cache load failed.
        if(configSettingTask == null){
            return Tasks.whenAllComplete(
                    activatedConfigsCache.get(),
                    defaultConfigsCache.get(),
                    fetchedConfigsCache.get(),
                    Tasks.call(executor, frcMetadata::getConfigSettings)).continueWithTask(task ->
                    Tasks.forResult(null));
        }
        // With settings applied, the same wait starts only after the save-and-secret task
        // finishes; continueWithTask runs whether that task succeeded or failed.
        return configSettingTask.continueWithTask(task ->
                Tasks.whenAllComplete(
                        activatedConfigsCache.get(),
                        defaultConfigsCache.get(),
                        fetchedConfigsCache.get(),
                        Tasks.call(executor, frcMetadata::getConfigSettings)).continueWithTask(task1 ->
                        Tasks.forResult(null)));
    }

    /**
     * Set the default config settings.
     *
     * <p>This sets local settings of FTA Remote Config.
     *
     * @param settings A {@link FTARemoteConfigSetting} object that contains the new settings.
     * @return {@link Task} which indicate if the settings has been updated.
     */
    public Task<Void> setConfigSetting(FTARemoteConfigSetting settings) {
        SDKLog.i("setConfigSetting execute");
        // The new settings and request parameters are applied synchronously, so calls made right
        // after this returns already see them. Only persisting the settings and requesting the
        // secret run on the executor.
        frcMetadata.setConfigSettings(settings);
        fetchHandler.initRequestParam();
        // Stored in configSettingTask so ensureInitialized can chain after it; each call replaces
        // the previous task.
        configSettingTask = Tasks.call(
                executor,
                () -> {
                    frcMetadata.saveConfigSettings();
                    fetchHandler.requestSecret();
                    return null;
                });
        return configSettingTask;
    }

    /**
     * Get FTA Remote Config Setting.
     *
     * @return {@link FTARemoteConfigSetting} that contains current setting of FTA Remote Config.
     */
    public FTARemoteConfigSetting getConfigSetting() {
        return frcMetadata.getConfigSettings();
    }

    /** Fetch all modules from the backend service. */
    public void fetch(FTARemoteConfigFetchListener listener) {
        // The (List<String>) cast selects the list overload over the String one, because a bare
        // null would be ambiguous between them.
        fetchModule((List<String>) null, listener);
    }

    /** Activate all fetched modules. */
    public void activate(FTARemoteConfigActivateListener listener) {
        // Null means every fetched module, because getToFreshFetchModules expands a null or empty
        // list to all module names in the fetched container.
        activateModule((List<String>) null, listener);
    }

    public void fetchAndActivate(FTARemoteConfigActivateListener listener) {
        fetchAndActivateModule((List<String>) null, listener);
    }

    /** Asynchronously fetch the latest configs from the backend service. */
    public void fetchModule(final List<String> moduleNames,FTARemoteConfigFetchListener listener) {
        SDKLog.i("fetchModule execute");
        getTrackServiceProxy().trackFetchOrActive("RemoteConfigSdkFetch",moduleNames,frcMetadata);
        // The fetch is tracked before it starts. The continuation has no executor, so it runs on
        // the main thread. A failed or cancelled task becomes an error through checkTask, a
        // successful task with an unsuccessful response takes that response's code and message,
        // and a null response becomes ERR_Unknown. With no listener, neither the result tracking
        // nor any callback happens.
        fetch(moduleNames)
                .continueWith(
                        task -> {
                            if(listener !=null){
                                FTAError error = FTAError.checkTask(task);
                                if(error == null){
                                    ConfigFetchHandler.FetchResponse fetchResponse = task.getResult();
                                    if(fetchResponse !=null){
                                        if(!fetchResponse.isSuccessful()){
                                            error = new FTAError(fetchResponse.getError().getErrorCode(), fetchResponse.getError().getErrorMessage());
                                        }
                                    }else {
                                        error = new FTAError(FTAError.ERR_Unknown,"fetch task result response null");
                                    }
                                }
                                getTrackServiceProxy().trackFetchResult("RemoteConfigSdkFetchResult",error);
                                if(error!=null){
                                    listener.onFail(error.getErrorCode(),error.getErrorMessage());
                                }else{
                                    listener.onSuccess();
                                }
                            }
                            return task.getResult();
                        });
    }

    /**
     * Asynchronously activate the fetched configs of the given modules, or of all fetched modules
     * when none are given.
     */
    public void activateModule(final List<String> moduleNames,FTARemoteConfigActivateListener listener) {
        SDKLog.i("activateModule execute");
        getTrackServiceProxy().trackFetchOrActive("RemoteConfigSdkActivate",moduleNames,frcMetadata);
        // Mirrors fetchModule: a task failure, a response carrying an error, or a null response
        // each become an FTAError. The change flag is read only when the response has no error,
        // and the result is tracked only when a listener is present.
        activate(moduleNames)
                .continueWith(task -> {
                    if(listener !=null){
                        boolean changed = false;
                        FTAError error = FTAError.checkTask(task);
                        if(error==null){
                            ActivateResponse activateResponse = task.getResult();
                            if(activateResponse!=null){
                                if(activateResponse.error == null){
                                    changed = activateResponse.changed;
                                }else{
                                    error = new FTAError(activateResponse.error.getErrorCode(),activateResponse.error.getErrorMessage());
                                }
                            }else {
                                error = new FTAError(FTAError.ERR_Unknown,"activate task result response null");
                            }
                        }
                        getTrackServiceProxy().trackFetchResult("RemoteConfigSdkActivateResult",error);
                        if(error!=null){
                            listener.onFail(error.getErrorCode(),error.getErrorMessage());
                        }else{
                            listener.onSuccess(changed);
                        }
                    }
                    return null;
                });
    }

    /**
     * Asynchronously fetch the latest configs from the backend service; once the fetch succeeds, the
     * fetched configs are activated.
     */
    public void fetchAndActivateModule(final List<String> moduleNames,FTARemoteConfigActivateListener listener
    ) {
        // Activation starts only from the fetch listener's onSuccess, so it never runs after a
        // failed fetch. A fetch failure is passed to the activate listener with the fetch's own
        // code and message. Each step tracks its own start and result events.
        fetchModule(moduleNames, new FTARemoteConfigFetchListener(){
            @Override
            public void onSuccess() {
                activateModule(moduleNames,listener);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
               if(listener!=null){
                   listener.onFail(errorCode,errorMessage);
               }
            }
        });
    }

    /**
     * Wraps a single name in a list. A null or empty name becomes the default module
     * "application", so this overload never asks for all modules.
     */
    public void fetchModule(String moduleName,FTARemoteConfigFetchListener listener){
        ArrayList<String> modules = new ArrayList<>(1);
        modules.add(TextUtils.isEmpty(moduleName) ? "application" : moduleName);
        fetchModule(modules, listener);
    }

    /**
     * Uses the same substitution of "application" for a null or empty name.
     */
    public void activateModule(String moduleName,FTARemoteConfigActivateListener listener){
        ArrayList<String> modules = new ArrayList<>(1);
        modules.add(TextUtils.isEmpty(moduleName) ? "application" : moduleName);
        activateModule(modules, listener);
    }

    /**
     * Uses the same substitution of "application" for a null or empty name, and then fetches
     * before activating.
     */
    public void fetchAndActivateModule(String moduleName,FTARemoteConfigActivateListener listener){
        ArrayList<String> modules = new ArrayList<>(1);
        modules.add(TextUtils.isEmpty(moduleName) ? "application" : moduleName);
        fetchAndActivateModule(modules, listener);
    }

    public List<String> getAllModuleNames(){
       return getHandler.getAllModuleName();
    }

    public Map<String, FTARemoteConfigModule> getAllModuleKeyValues(){
        // The tracking call passes null for the module and key and -1 in the source slot, because
        // no single value is read.
        getTrackServiceProxy().trackGetValueOrModule("RemoteConfigSdkGetAllValue",null,null,-1);
       return getHandler.getAllModule();
    }

    public FTARemoteConfigModule getModuleKeyValues(String moduleName){
        getTrackServiceProxy().trackGetValueOrModule("RemoteConfigSdkGetValueOfModule",moduleName,null,-1);
        return getHandler.getModule(moduleName);
    }

    public String getModuleJson(String moduleName){
        // The JSON is read first so the tracking call can include it.
        String json = getHandler.getModuleJson(moduleName);
        getTrackServiceProxy().trackGetValueOrModuleJson("RemoteConfigSdkGetOriginDataOfModule",moduleName,json);
        return json;
    }


    public String getAllModuleJson(){
        String json = getHandler.getAllModuleJson();
        getTrackServiceProxy().trackGetValueOrModuleJson("RemoteConfigSdkGetAllOriginData",null,json);
        return json;
    }


    /**
     * A key with no module name is read from the "application" module, the same default the
     * single-name overloads use.
     */
    public FTARemoteConfigValue getValue(String key) {
        return getValue("application",key);
    }

    public FTARemoteConfigValue getValue(String moduleName, String key) {
        FTARemoteConfigValue value = getHandler.getValue(moduleName,key);
        // Only this getter reports a tracking event, carrying the value's source ordinal. The
        // typed getters below go straight to the value handler and record nothing.
        getTrackServiceProxy().trackGetValueOrModule("RemoteConfigSdkGetValueOfKey",moduleName,key,value.getSource().ordinal());
        return value;
    }

    public String getString(String key) {
        return getString("application",key);
    }

    /** Get the value of the key in the given module as a String. */
    public String getString(String moduleName, String key) {
        return getHandler.getValue(moduleName,key).asString();
    }

    public boolean getBoolean(String key) {
        return getBoolean("application",key);
    }

    /** Get the value of the key in the given module as a {@code boolean}. */
    public boolean getBoolean(String moduleName, String key) {
        return getHandler.getValue(moduleName,key).asBoolean();
    }

    public long getLong(String key) {
        return getLong("application",key);
    }


    /** Get the value of the key in the given module as a {@code long}. */
    public long getLong(String moduleName, String key) {
        return getHandler.getValue(moduleName,key).asLong();
    }

    public double getDouble(String key) {
        return getDouble("application",key);
    }

    /** Get the value of the key in the given module as a {@code double}. */
    public double getDouble(String moduleName, String key) {
        return getHandler.getValue(moduleName,key).asDouble();
    }

    public JSONObject getJSONObject(String key) {
        return getJSONObject("application",key);
    }

    /** Get the value of the key in the given module as a {@link JSONObject}. */
    public JSONObject getJSONObject(String moduleName, String key) {
        return getHandler.getValue(moduleName,key).asJSONObject();
    }

    public JSONArray getJSONArray(String key) {
       return getJSONArray("application",key);
    }

    public JSONArray getJSONArray(String moduleName,String key) {
        return getHandler.getValue(moduleName,key).asJSONArray();
    }

    /**
     * 采用JSON设置默认配置数据.
     *
     * @param settingsJson
     */
    public void setDefaultsAsync(String settingsJson){
        // Only this JSON-string overload reports a tracking event; the module, map and file
        // overloads hand their input to defaultSaveHandler without one.
        getTrackServiceProxy().track("RemoteConfigSdkSetDefaultByJson");
        defaultSaveHandler.putJson(settingsJson);
    }


    public void setDefaultsAsync(String moduleName, final Map<String, Object> defaults) {
        // The map is wrapped in an org.json JSONObject before it is passed to the handler as that
        // module's defaults.
        final JSONObject inAppDefaults = new JSONObject(defaults);
        defaultSaveHandler.putModule(moduleName, inAppDefaults);
    }

    public void setDefaultsAsync(String moduleName, final String json) {
        defaultSaveHandler.putModule(moduleName, json);
    }

    public void setDefaultsAsyncWithFile(String defaultFile) {
        defaultSaveHandler.putFile(defaultFile);
    }

    /**
     * Returns the raw fetch task; unlike fetchModule, it tracks nothing and invokes no listener.
     */
    public Task<ConfigFetchHandler.FetchResponse> fetch(List<String> moduleNames) {
        return fetchHandler.fetch(moduleNames);
    }

    /**
     * Loads both caches concurrently and continues on the executor once both finish. If either
     * load fails or yields null, the result is an ActivateResponse error with code 0 and an empty
     * message. Otherwise only the modules chosen by getToFreshFetchModules are copied into the
     * activated cache. Having none to copy is a success with changed false, a successful put is a
     * success with changed true, and a failed put gives the code-0 error.
     */
    public Task<ActivateResponse> activate(List<String> moduleNames) {
        Task<ConfigContainer> fetchedContainerTask = fetchedConfigsCache.get();
        Task<ConfigContainer> activatedContainerTask = activatedConfigsCache.get();

        return Tasks.whenAllComplete(fetchedContainerTask, activatedContainerTask)
                .continueWithTask(executor,
                        task -> {
                            if (fetchedContainerTask.isSuccessful()
                                    && fetchedContainerTask.getResult() != null) {
                                ConfigContainer fetchedContainer = fetchedContainerTask.getResult();
                                if (activatedContainerTask.isSuccessful()
                                        && activatedContainerTask.getResult() != null) {
                                    ConfigContainer activatedContainer = activatedContainerTask.getResult();
                                    List<String> todoActivateModules = getToFreshFetchModules(fetchedContainer,activatedContainer,moduleNames);
                                    if(todoActivateModules.isEmpty()){
                                        return Tasks.forResult(ActivateResponse.success(false));
                                    }
                                    return activatedConfigsCache
                                            .put(fetchedContainer, todoActivateModules)
                                            .continueWithTask(task1 -> Tasks.forResult(task1.isSuccessful()
                                                    ? ActivateResponse.success(true)
                                                    : ActivateResponse.withError(0,"")));
                                } else {
                                    return Tasks.forResult(ActivateResponse.withError(0,""));
                                }
                            } else {
                                return Tasks.forResult(ActivateResponse.withError(0,""));
                            }
                        });
    }

    /**
     * Keeps the requested modules that exist in the fetched container and are newer there than in
     * the activated one. For example, a fetched time of 200 against an activated time of 150 is
     * kept, 150 against 150 is dropped, and a module with no activated copy is kept. Names absent
     * from the fetched container are skipped, so the result can be shorter than the input or
     * empty.
     */
    private List<String> getToFreshFetchModules(ConfigContainer fetchedContainer,ConfigContainer activatedConfigsContainer,List<String> todoActivateModules){
        if(todoActivateModules==null||todoActivateModules.isEmpty()){
            todoActivateModules = fetchedContainer.allModuleNames();
        }
        List<String> returnModules = new ArrayList<>(todoActivateModules.size());
        for (String moduleName:todoActivateModules){
            ConfigModuleInternal fetchedModule = fetchedContainer.getModule(moduleName);
            if(fetchedModule==null)continue;
            ConfigModuleInternal activatedModule = activatedConfigsContainer.getModule(moduleName);
            if(activatedModule!=null && fetchedModule.getLastUpdateTime()<=activatedModule.getLastUpdateTime()){
                continue;
            }
            returnModules.add(moduleName);
        }
        return returnModules;
    }

    /**
     * Result of activate: changed has meaning only when error is null, and withError always sets
     * changed to false.
     */
    private static class ActivateResponse{
        private boolean changed;
        private FTAError error;

        public ActivateResponse(boolean changed, FTAError error) {
            this.changed = changed;
            this.error = error;
        }

        public static ActivateResponse withError(int errorCode,String errorMessage){
            return new ActivateResponse(false,new FTAError(errorCode,errorMessage));
        }

        public static ActivateResponse success(boolean changed){
            return new ActivateResponse(changed,null);
        }
    }

}
