/*
 * Routes the remote-config SDK's events to one tracking instance per project id. init keeps the
 * application context and the debug flag; getInstance then creates a JalmeNex service, starts it
 * with the project id and caches it inside a Proxy. Each Proxy method builds a fresh map beginning
 * with project_id, adds its own fields, logs the event through SDKLog and passes it to the
 * service. Before init, getInstance returns a new uncached Proxy without a service, so those
 * events are only logged.
 */
package com.dorsaren.remoteconfig.internal.track;

import android.content.Context;

import com.dorsaren.remoteconfig.FTAError;
import com.dorsaren.remoteconfig.FTARemoteConfigConst;
import com.dorsaren.remoteconfig.internal.ConfigMetadataClient;
import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.JalmeNex;
import com.jalmenex.www.api.ITrackService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's events, tracked through JalmeNex (as customer service's TrackServiceManage does), one tracker
 * per project. Before init the events are only logged.
 */
public class TrackServiceManage {
    private static Context sContext;
    /**
     * Read only when a project's service is first created, so a later init does not change the
     * debug setting of a tracker that already exists.
     */
    private static boolean sDebug;
    /**
     * Guarded by the class lock that both static methods hold. Nothing here removes entries, so
     * each project id keeps one service for the life of the process.
     */
    private static final Map<String, ITrackServiceProxy> proxies = new HashMap<>();

    public static synchronized void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        sDebug = debug;
    }

    public static synchronized ITrackServiceProxy getInstance(String projectId) {
        if (sContext == null) {
            // Not cached: once init has run, the next call for this project id builds the real
            // tracker.
            return new Proxy(null, projectId);
        }
        if (!proxies.containsKey(projectId)) {
            ITrackService service = JalmeNex.getNewInstance(sContext, "FTARemoteConfig", FTARemoteConfigConst.SDKVersion,
                    new FTAConfigOptions().isDebug(sDebug));
            // Starting the service with the project id gives it its app id before any event is
            // sent through this Proxy.
            service.startSDKWithAppId(projectId);
            proxies.put(projectId, new Proxy(service, projectId));
        }
        return proxies.get(projectId);
    }

    private static class Proxy implements ITrackServiceProxy {
        private final ITrackService service;
        private final String projectId;

        Proxy(ITrackService service, String projectId) {
            this.service = service;
            this.projectId = projectId;
        }

        private Map<String, Object> map() {
            Map<String, Object> map = new HashMap<>();
            map.put("project_id", projectId);
            return map;
        }

        private static void putError(Map<String, Object> map, FTAError error) {
            // result "1" means success and "0" means failure; error_code and error_msg are added
            // only on failure.
            map.put("result", error == null ? "1" : "0");
            if (error != null) {
                map.put("error_code", error.getErrorCode());
                map.put("error_msg", error.getErrorMessage());
            }
        }

        private void send(String event, Map<String, Object> map) {
            SDKLog.i("track " + event + " " + map);
            // service is null only for proxies made before init.
            if (service != null) {
                service.trackEvent(event, map);
            }
        }

        @Override
        public void trackInit(FTARemoteConfigError error) {
            Map<String, Object> map = map();
            // Same result convention as putError, but the error is reported by its enum name, e.g.
            // AppSecretIsEmpty, instead of a code and a message.
            map.put("result", error == null ? "1" : "0");
            if (error != null) {
                map.put("error", error.name());
            }
            send("RemoteConfigSdkInit", map);
        }

        @Override
        public void trackFetchOrActive(String event, List<String> modules, ConfigMetadataClient metadataClient) {
            Map<String, Object> map = map();
            // A null list becomes ""; otherwise List.toString gives text such as "[ads, shop]".
            map.put("modules", modules == null ? "" : modules.toString());
            // metadataClient must not be null, because its settings supply both user_id and
            // project_version.
            map.put("user_id", metadataClient.getConfigSettings().getUserId());
            map.put("project_version", metadataClient.getConfigSettings().getProjectVersion());
            send(event, map);
        }

        @Override
        public void trackFetchResult(String event, FTAError error) {
            Map<String, Object> map = map();
            putError(map, error);
            send(event, map);
        }

        @Override
        public void trackGetValueOrModule(String event, String module, String key, int source) {
            Map<String, Object> map = map();
            map.put("module", module);
            map.put("key", key);
            map.put("source", source);
            send(event, map);
        }

        @Override
        public void trackGetValueOrModuleJson(String event, String module, String json) {
            Map<String, Object> map = map();
            map.put("module", module);
            map.put("json", json);
            send(event, map);
        }

        @Override
        public void track(String event) {
            send(event, map());
        }

        @Override
        public void trackNetWork(String event, int requestType, String requestId, String httpCode, FTAError error) {
            Map<String, Object> map = map();
            map.put("request_type", requestType);
            map.put("request_id", requestId);
            map.put("http_code", httpCode);
            putError(map, error);
            send(event, map);
        }
    }
}
