package com.peldevo.www.api;

/** The device info that events carry, as JSON. */
public interface IGetDeviceInfoCallback {
    void onDeviceInfo(String json);
}
