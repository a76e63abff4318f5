// Stand-in for the AdColony SDK (an ad service, not rebuilt here): called members only. Configure succeeds
// with an app id; a zone's request fills after a short delay; a shown ad opens, rewards (a zone asked for
// with ad options, as rewarded ads are) and closes.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/** The app's settings for the SDK: screen, test mode and the privacy frameworks with their consent. */
public class AdColonyAppOptions {
    private final Map<String, Object> values = new HashMap<>();

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        values.put("keep_screen_on", keepScreenOn);
        return this;
    }

    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        values.put("test_mode", enabled);
        return this;
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        values.put(framework + "_required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        values.put(framework + "_consent", consent);
        return this;
    }
}
