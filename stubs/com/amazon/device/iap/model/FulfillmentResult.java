// Part of the Amazon Appstore IAP stand-in (a billing service, not rebuilt here): called members only.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
