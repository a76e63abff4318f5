/*
 * The two HTTP methods used by the request threads, each holding its method name as value.
 */
package com.calrono.www.httpcenter;

public enum FtHttpType {
    POST("POST"), GET("GET");
    String value;

    FtHttpType(String value) {
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
