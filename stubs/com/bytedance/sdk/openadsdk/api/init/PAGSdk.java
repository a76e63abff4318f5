// Stand-in for the Pangle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a shown ad reports shown, the reward where rewarded, and dismissed.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static boolean initSuccess;

    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initSuccess = !TextUtils.isEmpty(config.appId);
                if (initSuccess) {
                    callback.success();
                } else {
                    callback.fail(4000, "no app id");
                }
            }
        }, 100);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getSDKVersion() {
        return "4.8.0-standin";
    }
}
