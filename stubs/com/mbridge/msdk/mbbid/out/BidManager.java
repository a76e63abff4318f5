// Stand-in for the Mintegral SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// an app id and key; a load fills after a short delay; a shown ad reports shown, the video completed and
// closed with its reward.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();

    /** This device's bidding token. */
    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
