// Stand-in for the Play Licensing library (LVL), which no registry serves: called members only.
package com.google.android.vending.licensing;

/** The result of a licence check. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
