// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
    private static final List<DataUseConsent> consents = new ArrayList<>();
    private static boolean started;

    public static void startWithAppId(Context context, final String appId, final String appSignature, final StartCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
                callback.onStartCompleted(started ? null : new StartError(StartError.INVALID_CREDENTIALS));
            }
        }, 100);
    }

    public static boolean isSdkStarted() {
        return started;
    }

    public static String getSDKVersion() {
        return "9.1.0-standin";
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.add(consent);
    }
}
