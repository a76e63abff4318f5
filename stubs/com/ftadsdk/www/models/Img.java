// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www.models;

public class Img {
    private final String posId;

    Img(String posId) {
        this.posId = posId;
    }

    /** Where the image is served; the stand-in names it after its position. */
    public String getUrl() {
        return "ftad://img/" + posId;
    }
}
