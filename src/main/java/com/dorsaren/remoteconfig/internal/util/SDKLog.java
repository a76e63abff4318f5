/*
 * Forwards the SDK's log calls to LogUtil under FTARemoteConfigConst.TAG. v, d and i all print at
 * info level, and e puts the tag in front of the message text instead of passing it separately.
 */
package com.dorsaren.remoteconfig.internal.util;

import com.dorsaren.remoteconfig.FTARemoteConfigConst;
import com.dorsaren.remoteconfig.internal.httpcenter.util.LogUtil;

/**
 * The SDK's log, on LogUtil: printed only while enabled (initialize's isDebug).
 */
public class SDKLog {
    public static void setEnable(boolean enable) {
        LogUtil.setDebug(enable);
    }

    public static void v(String msg) {
        LogUtil.i(FTARemoteConfigConst.TAG, msg);
    }

    public static void d(String msg) {
        LogUtil.i(FTARemoteConfigConst.TAG, msg);
    }

    public static void i(String msg) {
        LogUtil.i(FTARemoteConfigConst.TAG, msg);
    }

    public static void e(String msg) {
        LogUtil.e(FTARemoteConfigConst.TAG + " " + msg);
    }
}
