// Stand-in for the Mintegral SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// an app id and key; a load fills after a short delay; a shown ad reports shown, the video completed and
// closed with its reward.
package com.mbridge.msdk.out;

import android.content.Context;

/** A bid's rewarded video: the bid token names the ad that won. */
public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
