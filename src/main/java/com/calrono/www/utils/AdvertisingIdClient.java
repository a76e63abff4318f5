package com.calrono.www.utils;

import android.content.Context;

/**
 * The Google advertising id, from Google Play services (play-services-ads-identifier). It blocks, so it
 * runs off the main thread; without Play services it throws.
 */
public class AdvertisingIdClient {
    public static String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
