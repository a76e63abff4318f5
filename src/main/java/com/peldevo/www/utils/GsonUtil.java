/*
 * Wraps one shared Gson instance for converting objects to and from JSON, plus a JsonParser check
 * that a string is a JSON object. Conversion failures are printed and turned into a default
 * result: an empty string when serializing, and null when parsing.
 */
package com.peldevo.www.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

//转化成json
public class GsonUtil {

    /**
     * Both serialization and parsing skip any field whose name contains isForwardAppsFlyer as a
     * substring, so such a field is neither written nor filled.
     */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().contains("isForwardAppsFlyer");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /**
     * Returns true only for text that parses to a JSON object. An array such as [1] or a bare
     * number returns false, and any parse exception is caught and returns false.
     */
    public static boolean validate(String value){
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(value);
            if (element == null) {
                return false;
            }
            if (!element.isJsonObject()) {
                return false;
            }
        }catch (Exception e){
            return false;
        }

        return true;
    }

    /**
     * Returns an empty string, not null, when Gson throws.
     */
    public static String toJson(Object object) {
        String json = "";
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only JsonSyntaxException is caught, so a syntax error returns null while other runtime
     * exceptions reach the caller.
     */
    public static <T> T fromJson(String json, Class<T> className) {
        T value = null;
        try {
            value = gson.fromJson(json, className);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same as the Class overload, but takes a Type, which generic targets such as a list of some
     * element class need.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T value = null;
        try {
            value = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return value;
    }


}
