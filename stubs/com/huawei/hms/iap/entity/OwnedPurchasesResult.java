// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
