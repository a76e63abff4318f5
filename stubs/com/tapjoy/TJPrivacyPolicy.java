// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): called members only. Connect succeeds
// with a key; a placement's request fills after a short delay; a shown placement reports shown, its video
// played to the end, and dismissed.
package com.tapjoy;

/** The user's consent and US privacy string, as the app last gave them. */
public class TJPrivacyPolicy {
    private String userConsent;
    private String usPrivacy;

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public void setUSPrivacy(String usPrivacy) {
        this.usPrivacy = usPrivacy;
    }
}
