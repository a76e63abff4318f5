/*
 * Contract for a per-platform SDK manager: initialization and its status, GDPR and CCPA consent
 * flags, ad creation from an entity, and bidding support with extension data and a bidder token;
 * it also receives app lifecycle callbacks.
 */
package com.calrono.www.adstrategy.platforms;

import android.content.Context;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.context.ForadsApplication;

import org.json.JSONObject;

public interface IPlatformManagerOfApi extends ForadsApplication.LifecycleCallback {
    void init();

    PlatformAdBase createAd(PlatformAdEntity adb);

    void setPlatform(PlatformTemplate platformTemplate);

    PlatformTemplate getPlatform();

    void setGdprState();

    void setCcpaState();

    boolean isInit();

    boolean isSdkValid();

    boolean isEnable();

    String getSDKVersion();

    boolean supporBidding();

    void buildBidExt();
    JSONObject getBidExt();
    String getBidderToken(Context context);
}
