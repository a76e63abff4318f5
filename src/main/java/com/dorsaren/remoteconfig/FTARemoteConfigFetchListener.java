/*
 * Reports a fetch's outcome: success, or failure with code and message.
 */
package com.dorsaren.remoteconfig;

public interface FTARemoteConfigFetchListener {

    void onSuccess();

    void onFail(int errorCode, String message);
}
