/*
 * Receives a config fetch's result: decrypted JSON text, or an FTAError.
 */
package com.dorsaren.remoteconfig.internal.https;

import com.dorsaren.remoteconfig.FTAError;

public interface IHttpCallback {

    void onSuccessRemote(String json);

    void onFailRemote(FTAError error);
}
