// Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports displayed and an impression, the video
// completed where rewarded, and dismissed (closed).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
