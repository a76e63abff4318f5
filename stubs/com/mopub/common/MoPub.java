// Stand-in for the MoPub SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// ad unit; a load fills after a short delay; a shown ad reports shown (started), its reward where rewarded,
// and dismissed (closed).
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    public static final String SDK_VERSION = "5.18.0-standin";
    private static final PersonalInfoManager PERSONAL_INFO = new PersonalInfoManager();
    private static boolean initialized;

    public static void initializeSdk(Context context, final SdkConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = configuration.adUnitId != null && !configuration.adUnitId.isEmpty();
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        }, 100);
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return PERSONAL_INFO;
    }
}
