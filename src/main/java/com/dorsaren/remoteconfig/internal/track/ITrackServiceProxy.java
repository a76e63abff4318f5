/*
 * Declares the remote-config SDK's tracking calls for one project. TrackServiceManage.getInstance
 * hands out an implementation that adds the project id to each event and sends it on once a
 * tracker exists. trackInit is the only call that takes no event name.
 */
package com.dorsaren.remoteconfig.internal.track;

import com.dorsaren.remoteconfig.FTAError;
import com.dorsaren.remoteconfig.internal.ConfigMetadataClient;

import java.util.List;

/**
 * The SDK's events for one project.
 */
public interface ITrackServiceProxy {
    /** error null: initialize was given all it needs. */
    void trackInit(FTARemoteConfigError error);

    void trackFetchOrActive(String event, List<String> modules, ConfigMetadataClient metadataClient);

    void trackFetchResult(String event, FTAError error);

    void trackGetValueOrModule(String event, String module, String key, int source);

    void trackGetValueOrModuleJson(String event, String module, String json);

    void track(String event);

    void trackNetWork(String event, int requestType, String requestId, String httpCode, FTAError error);
}
