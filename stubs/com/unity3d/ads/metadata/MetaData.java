// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// a game id; a load fills after a short delay; a shown ad reports started, then completed.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Settings handed to the SDK (e.g. consent); commit makes them the SDK's. */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committed.putAll(values);
    }
}
