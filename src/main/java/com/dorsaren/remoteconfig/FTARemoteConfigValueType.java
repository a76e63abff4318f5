/*
 * Kinds a config value can be reported as, including unknown.
 */
package com.dorsaren.remoteconfig;

public enum FTARemoteConfigValueType {
    unknown,
    Boolean,
    Long,
    Double,
    String,
    JSON
}
