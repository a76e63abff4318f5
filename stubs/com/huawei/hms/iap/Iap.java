// Stand-in for Huawei's HMS In-App Purchases (a billing service, not rebuilt here): called members only. It
// answers from IapStore, the store behind it; its payment screen (IapPayActivity) answers unpaid.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
