// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk.privacy.model;

public class CCPA extends DataUseConsent {
    public enum CCPA_CONSENT { OPT_OUT_SALE, OPT_IN_SALE }

    private final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }
}
