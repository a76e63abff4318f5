/*
 * Static helpers for the remote-config SDK: the current wall-clock time, and a check that text
 * parses as JSON.
 */
package com.dorsaren.remoteconfig.internal.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class FRCUtil {
    /** Now, in milliseconds. */
    public static long timeStamp() {
        return System.currentTimeMillis();
    }

    /** True for a JSON object or array. */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Tries an object first, then an array, so "{}" and "[1]" pass while "abc" fails both
            // parses.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }
}
