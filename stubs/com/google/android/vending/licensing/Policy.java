// Stand-in for the Play Licensing library (LVL), which no registry serves: called members only.
package com.google.android.vending.licensing;

/** Decides from the licence server's replies whether the app may run. */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    void processServerResponse(int response);

    boolean allowAccess();
}
