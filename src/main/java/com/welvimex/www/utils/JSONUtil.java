package com.welvimex.www.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {
    /** The key's value as text, "" when absent or null. */
    public static String optString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    /** A list that Unity sends as a JSON array of strings, e.g. ["gem_100","gem_500"]; empty when not one. */
    public static List<String> convertUnityJsonList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            LogUtil.e("<convertUnityJsonList> not a JSON list: " + json);
        }
        return list;
    }
}
