// Stand-in for the Mintegral SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// an app id and key; a load fills after a short delay; a shown ad reports shown, the video completed and
// closed with its reward.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static boolean initialized;
    private boolean doNotTrack;
    private int consent = -1;

    public static boolean isInitialized() {
        return initialized;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> configuration, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(configuration.get("appId")) && !TextUtils.isEmpty(configuration.get("appKey"));
                if (initialized) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("app id and key are needed");
                }
            }
        }, 100);
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public void setConsentStatus(Context context, int consent) {
        this.consent = consent;
    }
}
