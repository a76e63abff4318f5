/*
 * Holds the SDK's fixed strings and one fallback value per value kind: empty string, zero for both
 * numeric kinds, false, an empty byte array and empty JSON object and array.
 */
package com.dorsaren.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTARemoteConfigConst {

    public static final String SDKVersion = "1.5.0";

    public static final String DefaultModule = "application";

    public static final String TAG = "FTARemoteConfig";

    public final static String DEFAULT_VALUE_FOR_STRING = "";

    public final static double DEFAULT_VALUE_FOR_DOUBLE = 0D;

    public final static long DEFAULT_VALUE_FOR_LONG = 0L;

    public final static boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    /**
     * One shared instance; final fixes only the reference, so any change to its contents is seen
     * by every holder.
     */
    public final static byte[] DEFAULT_VALUE_FOR_BYTE_ARRAY = {};

    /**
     * One shared instance, as with the byte array: final does not stop its contents from being
     * changed.
     */
    public final static JSONObject DEFAULT_VALUE_FOR_JSON = new JSONObject();

    public final static JSONArray DEFAULT_VALUE_FOR_ARRAY = new JSONArray();

}
