// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www.models;

/** A cached ad; a native ("5") one carries its native parts. */
public class Ad {
    private final String posId;
    private final String adType;
    private final NativeAd nativead;

    public Ad(String posId, String adType) {
        this.posId = posId;
        this.adType = adType;
        this.nativead = "5".equals(adType) ? new NativeAd(posId) : null;
    }

    public String getAdType() {
        return adType;
    }

    /** A button ad's image. */
    public Img getImg() {
        return new Img(posId);
    }

    public NativeAd getNativead() {
        return nativead;
    }

    /** The app showed the native ad. */
    public void onDisplay() {
    }

    public void onClick() {
    }

    public void onClosed() {
    }
}
