// Stand-in for the Pangle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a shown ad reports shown, the reward where rewarded, and dismissed.
package com.bytedance.sdk.openadsdk.api.init;

/** The SDK's settings: app id, processes and the privacy choices. */
public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;
        private int doNotSell = -1;
        private int gdprConsent = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setDoNotSell(int doNotSell) {
            this.doNotSell = doNotSell;
            return this;
        }

        public Builder setGDPRConsent(int gdprConsent) {
            this.gdprConsent = gdprConsent;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
