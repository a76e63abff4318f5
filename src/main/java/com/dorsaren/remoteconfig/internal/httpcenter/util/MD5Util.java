/*
 * Turns a string's MD5 digest into 32 lowercase hex characters in two ways that give the same text
 * for the same input, taking the bytes from the platform default charset.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final String TAG = "MD5Util";
    public static String toMD5(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(key.getBytes());
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a yields 31
            // digits, and the loop pads it back to 32.
            String hexString = new BigInteger(1,array).toString(16);

            while (hexString.length() < 32) {
                hexString = "0" + hexString;
            }

            return hexString;

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    public static final String admobMd5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++)
            {
                // The 0xFF mask turns a byte such as -1 into 255, giving "ff" rather than
                // "ffffffff"; a value like 7 is padded to "07".
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                while(hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        return "";
    }
}
