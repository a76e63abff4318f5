/*
 * Reads a JSON string field, giving "" for a null object, an absent key or a JSON null.
 */
package com.calrono.www.utils;

import org.json.JSONObject;

public class JSONUtil {
	public static String optString(JSONObject jsonObject, String key) {
		if (jsonObject != null && !jsonObject.isNull(key)) {
			return jsonObject.optString(key);
		}
		else {
			return "";
		}
	}
}
