/*
 * Returned instead of the real API when options are invalid or nothing has started; init and both
 * trackEvent overloads are empty, while the inherited trackEventImmediately still calls flush.
 */
package com.obsalin.analytics.sa.api;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 空实现，防止空指针
 */
public class BTGMiniSaAPIEmptyImp extends BTGMiniSaAPI {
    public BTGMiniSaAPIEmptyImp() {
        super(null, null);
    }

    @Override
    protected void init(Context context, BTGConfigOptions btgConfigOptions) {
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> propertiesJSONObject) {

    }

    @Override
    public void trackEvent(String eventName, JSONObject propertiesJSONObject) {

    }
}
