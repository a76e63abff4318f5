// Part of the Amazon Appstore IAP stand-in (a billing service, not rebuilt here): called members only.
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
