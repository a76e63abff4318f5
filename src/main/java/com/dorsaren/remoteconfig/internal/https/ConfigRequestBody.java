/*
 * Holds the inputs of one remote config fetch: a user id, a module list, a test-environment flag
 * and a nested Device, with chained setters so a body can be built in one expression.
 * FTAHttp.requestConfig checks that the device and its three strings are present. It then passes
 * each part separately to the config call, turning the device into JSON.
 */
package com.dorsaren.remoteconfig.internal.https;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequestBody {
    private String  user_id;
    private List<String > module;
    private Device device;
    private  boolean isTestEnv;//是否测试环境
    public String getUser_id() {
        return user_id;
    }

    public ConfigRequestBody setUser_id(String user_id) {
        // Null becomes an empty string, so getUser_id returns null only if this setter was never
        // called.
        this.user_id = user_id == null ? "" : user_id;
        return this;
    }

    public List<String> getModule() {
        // A null list yields a fresh empty list that is not stored, so anything added to it is
        // lost.
        return module == null ?  new ArrayList<>() : module;
    }

    public ConfigRequestBody setModule(List<String> module) {
        this.module = module;
        return this;
    }

    public boolean isTestEnv() {
        return isTestEnv;
    }

    public ConfigRequestBody setTestEnv(boolean testEnv) {
        this.isTestEnv = testEnv;
        return this;
    }

    public Device getDevice() {
        return device;
    }

    public ConfigRequestBody setDevice(Device device) {
        this.device = device;
        return this;
    }

    public static class Device{
        private String os;
        private String nw;
        private String lng;

        public String getLng() {
            return lng;
        }

        public Device setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public String getOs() {
            return os;
        }

        public Device setOs(String os) {
            this.os = os;
            return this;
        }

        public String getNw() {
            return nw;
        }

        public Device setNw(String nw) {
            this.nw = nw;
            return this;
        }

        /**
         * Puts lng, os and nw into a new object; requestConfig rejects empty values before this is
         * called, and a JSONException is only logged, so the object is still returned.
         */
        public JSONObject convertToJSONObject(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lng",lng);
                jsonObject.put("os",os);
                jsonObject.put("nw",nw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}
