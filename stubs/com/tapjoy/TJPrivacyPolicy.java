// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): called members only. Connect succeeds
// with a key; a placement's request fills after a short delay; a shown placement reports shown, its video
// played to the end, and dismissed.
package com.tapjoy;

/** The user's consent, as the app last gave it. */
public class TJPrivacyPolicy {
    private String userConsent;

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }
}
