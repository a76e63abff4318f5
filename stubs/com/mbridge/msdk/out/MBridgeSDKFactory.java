// Stand-in for the Mintegral SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// an app id and key; a load fills after a short delay; a shown ad reports shown, the video completed and
// closed with its reward.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
