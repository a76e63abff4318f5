/*
 * Classifies the active network into a short label, maps that label to the ad strategy server's
 * numeric codes, and reads the carrier name. getNetworkType is the one classifier and
 * getAdStrategyNetworkType only translates its result, so a label added there falls into code 6
 * until it is mapped here too. Each lookup swallows failures and reports no network or an empty
 * name instead of throwing.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network for the ad requests' device params.
 */
public class NetStateUtil {
    /**
     * Null when there is no connectivity service or the lookup throws, for instance without the
     * network-state permission; callers treat null as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile", or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi is judged by its mobile subtype; a subtype outside
        // these lists gives mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /** The ad strategy server's codes: "0" none, "1" wifi, "2".."5" 2G..5G, "6" other mobile. */
    public static String getAdStrategyNetworkType(Context context) {
        // E.g. an HSPA connection is 3g in getNetworkType and so "3" here; an unlisted subtype is
        // mobile and falls to "6".
        switch (getNetworkType(context)) {
            case "none": return "0";
            case "wifi": return "1";
            case "2g": return "2";
            case "3g": return "3";
            case "4g": return "4";
            case "5g": return "5";
            default: return "6";
        }
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty string, not null, when the service is missing or fails.
            return manager == null ? "" : manager.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
}
