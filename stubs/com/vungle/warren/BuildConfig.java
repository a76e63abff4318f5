// Stand-in for the Vungle SDK (an ad service, not rebuilt here): called members only. Its build info, by which
// the adapters tell that the SDK is there.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.12.0-standin";
}
