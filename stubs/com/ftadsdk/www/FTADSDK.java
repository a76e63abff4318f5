// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www;

import android.content.Context;
import android.text.TextUtils;

public class FTADSDK {
    private static final FTADSDKApi API = new FTADSDKApi();

    public static void init(Context context, String appKey, boolean debug) {
        API.initialized = !TextUtils.isEmpty(appKey);
    }

    public static FTADSDKApi getApi() {
        return API;
    }
}
