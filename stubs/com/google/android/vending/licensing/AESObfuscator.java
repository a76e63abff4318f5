// Stand-in for the Play Licensing library (LVL), which no registry serves: called members only.
package com.google.android.vending.licensing;

/** Keys the policy's stored replies to the app and the device. */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
