// Part of the Amazon Appstore IAP stand-in (a billing service, not rebuilt here): called members only.
package com.amazon.device.iap.model;

import java.util.UUID;

public class RequestId {
    private final String id = UUID.randomUUID().toString();

    public String toString() {
        return id;
    }
}
