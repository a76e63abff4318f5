// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): called members only. The debug
// screens' mediation button opens its mediation debugger, which here only logs that it was asked for.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "stand-in: the mediation debugger is not part of this build");
    }
}
