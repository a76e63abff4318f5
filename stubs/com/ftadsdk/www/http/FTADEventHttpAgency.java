// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www.http;

/** Where the SDK's requests go; a debug build may point it elsewhere. */
public class FTADEventHttpAgency {
    private static final FTADEventHttpAgency INSTANCE = new FTADEventHttpAgency();
    private String httpUrl;

    public static FTADEventHttpAgency getInstance() {
        return INSTANCE;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
