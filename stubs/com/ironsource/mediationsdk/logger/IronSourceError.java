// Stand-in for the ironSource SDK (an ad service, not rebuilt here): called members only. Demand-only init
// succeeds with an app key; a load fills after a short delay; a shown ad opens, rewards where rewarded and
// closes; a banner loads into its layout.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
