/*
 * Converts org.json objects into HashMaps. Nested objects become nested maps through recursion,
 * while arrays are kept as JSONArray values.
 */
package com.peldevo.www.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * 将JSONObject对象转换为Map
     */
    public static Map<String, Object> JsonToMap(JSONObject jsonObject) {
        Map<String, Object> result = new HashMap<>();
        // A null object yields an empty, mutable map rather than null.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) return result;
        Iterator<String> iterator = jsonObject.keys(); //JSONObject 提供的迭代器
        String key = null;
        Object value = null;
        while (iterator.hasNext()) {
            // The try sits inside the loop, so a key whose lookup throws is printed and skipped,
            // and the remaining keys are still copied.
            try {
                key = iterator.next();
                value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    result.put(key, JsonToMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    // Arrays are not walked, so objects inside an array stay JSONObject instances.
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    result.put(key, jsonArray);
                } else {
                    result.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Map<String, Object> JsonStringToMap(String jsonString) {
        HashMap<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(jsonString)) return result;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The cast holds because JsonToMap builds a HashMap. For example, {"a":{"b":1}} gives
            // a map whose entry a is itself a map holding b=1. Empty or unparsable text returns
            // the empty map.
            result = (HashMap<String, Object>) JsonToMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
