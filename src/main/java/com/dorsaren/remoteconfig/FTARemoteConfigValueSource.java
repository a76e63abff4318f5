/*
 * Where a value came from: static fallback, default JSON, or fetched JSON.
 */
package com.dorsaren.remoteconfig;

public enum FTARemoteConfigValueSource {
    VALUE_SOURCE_STATIC,
    VALUE_SOURCE_DEFAULT,
    VALUE_SOURCE_REMOTE
}
