// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// a game id; a load fills after a short delay; a shown ad reports started, then completed.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    static final long LOAD_MILLIS = 100;
    private static final long SHOW_MILLIS = 300;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static boolean debugMode;

    /**
     * The context and testMode are ignored here; the Unity Ads SDK uses them to set up and to
     * serve test ads.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(gameId);
                if (initialized) {
                    listener.onInitializationComplete();
                } else {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id");
                }
            }
        }, LOAD_MILLIS);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only stored here; the Unity Ads SDK also turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static String getVersion() {
        return "4.6.0-standin";
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INTERNAL_ERROR, "not initialized");
                    return;
                }
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        }, LOAD_MILLIS);
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded for " + placementId);
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Always COMPLETED and never a click, whereas the Unity Ads SDK reports SKIPPED
                // when the user skips.
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        }, SHOW_MILLIS);
    }
}
