package com.calrono.www.platforms;

import android.content.Context;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ForadsApplication;

/**
 * A network's manager: it starts the network's SDK and creates its ads.
 */
public interface IPlatformManagerApi extends ForadsApplication.LifecycleCallback {
    void init();

    boolean isInit();

    void setPlatform(Platform platform);

    /** The network's ad for that network position; its getAd().getPlatform() keys it in PlatformAdPool. */
    PlatformBaseAd createAd(PlatformAdSpace space);

    boolean supporBidding();

    void buildBidExt(PlatformBidAdSpace bidAdSpace);

    String getBidderToken(Context context);

    String getSDKVersion();

    boolean isSdkValid();

    boolean isEnable();

    void setCcpaState();

    void setGdprState();
}
