package com.dorsaren.remoteconfig.internal.track;

/**
 * What initialize was missing, as its init event reports it.
 */
public enum FTARemoteConfigError {
    AppIDIsEmpty,
    AppSecretIsEmpty,
    PrivateKeyIsEmpty
}
