// Stand-in for the Play Licensing library (LVL), which no registry serves: called members only.
// The licence server can't be had: this checker's server always answers NOT_LICENSED, so every check is
// refused. It answers on a background thread, as a reply from the server would come.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(() -> {
            policy.processServerResponse(Policy.NOT_LICENSED);
            if (policy.allowAccess()) {
                callback.allow(Policy.LICENSED);
            } else {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        }, "LicenseChecker").start();
    }
}
