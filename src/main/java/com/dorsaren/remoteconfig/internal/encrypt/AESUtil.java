/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, turning text into UTF-8
 * bytes, passing them through the cipher, and Base64-encoding the result. getInstance keeps one
 * object per key string, so callers that pass the same key share one Cipher, one key and one IV.
 * The key is set when the object is created. The IV is either set through iv() or, on the first
 * byte-level call, built from null as 16 spaces. The string methods hand their bytes to
 * encryptByte2Byte and decryptByte2Byte, which re-initialise the shared cipher on every call.
 */
package com.dorsaren.remoteconfig.internal.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil implements ICrypt {

    private static final String CipherMode = "AES/CBC/PKCS7Padding";
    private static final Map<String, AESUtil> aesInstances = new HashMap<String, AESUtil>();

    private final Cipher cipher;
    private SecretKeySpec key;
    private IvParameterSpec iv;

    /**
     * The first request for a key string builds an instance and derives its key. Later calls with
     * the same string return that same instance, including any IV already set on it.
     */
    public static final AESUtil getInstance(String secretKey) {
        if (!aesInstances.containsKey(secretKey)) {
            AESUtil instance = new AESUtil();
            instance.secret(secretKey);
            aesInstances.put(secretKey, instance);
        }
        return aesInstances.get(secretKey);
    }

    /**
     * If the transformation cannot be created, the exception is printed and cipher stays null. The
     * assignment sits in finally because the final field must be assigned on every path.
     */
    AESUtil() {
        Cipher tmp_cipher = null;
        try {
            tmp_cipher = Cipher.getInstance(CipherMode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cipher = tmp_cipher;
        }
    }

    @Override
    public String encrypt(String input) {
        // Null or empty input is returned as it is, without encryption.
        if (!TextUtils.isEmpty(input)) {
            byte[] formatByte = null;
            try {
                formatByte = input.getBytes("UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            byte[] encryptedStringBytes = encryptByte2Byte(formatByte);
            // Base64.DEFAULT inserts line breaks, so long output contains newlines; decrypt
            // decodes with the same flag, which accepts them.
            String base64Encoded = new String(Base64.encode(encryptedStringBytes, Base64.DEFAULT));
            return base64Encoded;
        }
        return input;
    }

    @Override
    public String decrypt(String input) {
        if (!TextUtils.isEmpty(input)) {
            byte[] encryptedStringBytes = Base64.decode(input, Base64.DEFAULT);
            byte[] decryptedBytes = decryptByte2Byte(encryptedStringBytes);
            return new String(decryptedBytes);
        }
        return input;
    }

    @Override
    public void secret(String accessKey) {
        key = createKey(accessKey);
    }

    public void iv(String iV) {
        iv = createIV(iV);
    }

    /**
     * Pads the key string with spaces to 32 characters, or cuts it to its first 32: "abc" becomes
     * "abc" plus 29 spaces. Thirty-two ASCII characters give a 32-byte, 256-bit AES key. Null is
     * treated as empty and becomes 32 spaces.
     */
    private static SecretKeySpec createKey(String accessKey) {
        if (accessKey == null) {
            accessKey = "";
        }
        StringBuffer keyString = new StringBuffer();
        keyString.append(accessKey);
        while (keyString.length() < 32) {
            keyString.append(" ");
        }
        String finalKey = keyString.substring(0, 32);
        byte[] keyBytes = null;
        try {
            keyBytes = finalKey.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Uses the same pad-or-truncate rule at 16 characters, the AES block size that a CBC IV must
     * match. Null yields 16 spaces.
     */
    private static IvParameterSpec createIV(String iV) {
        if (iV == null) {
            iV = "";
        }
        StringBuffer ivString = new StringBuffer(16);
        ivString.append(iV);
        while (ivString.length() < 16) {
            ivString.append(" ");
        }
        String finalIV = ivString.substring(0, 16);
        byte[] ivBytes = null;
        try {
            ivBytes = finalIV.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(ivBytes);
    }

    public byte[] encryptByte2Byte(byte[] data) {
        // If iv() was never called, the IV is created here from null, so it is all spaces.
        if (iv == null) {
            iv(null);
        }
        try {
            // Re-initialising before each doFinal resets the CBC chain, so every message starts
            // from the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure is printed and returned as null rather than thrown.
            return null;
        }
    }

    public byte[] decryptByte2Byte(byte[] data) {
        // Decryption only matches encryption when both use the same key string and the same IV.
        if (iv == null) {
            iv(null);
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
