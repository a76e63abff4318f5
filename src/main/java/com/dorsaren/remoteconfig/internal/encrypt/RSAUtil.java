/*
 * Encrypts and decrypts strings with an RSA private key using PKCS#1 v1.5 padding, taking UTF-8
 * bytes in and giving Base64 text out. getInstance replaces a null key string with the KEY
 * constant, then keeps one instance per key string. secret parses Base64 PKCS#8 text into the
 * private key that each cipher call uses. Both directions re-initialise the shared cipher on each
 * call and turn any failure into an empty string.
 */
package com.dorsaren.remoteconfig.internal.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtil implements ICrypt {

    private static final String CipherMode = "RSA/ECB/PKCS1Padding";
    private static final Map<String, RSAUtil> aesInstances = new HashMap<String, RSAUtil>();
    static final String KEY = "YOUR_RSA_PRIVATE_KEY_BASE64";

    private final Cipher cipher;
    private RSAPrivateKey key;

    /**
     * A null argument and an explicit KEY argument map to the same cached instance.
     */
    public static final RSAUtil getInstance(String secretKey) {
        if (secretKey == null) {
            secretKey = KEY;
        }
        if (!aesInstances.containsKey(secretKey)) {
            RSAUtil instance = new RSAUtil();
            instance.secret(secretKey);
            aesInstances.put(secretKey, instance);
        }
        return aesInstances.get(secretKey);
    }

    /**
     * The cipher is assigned in finally so the final field is set, possibly to null, even when
     * creation throws.
     */
    RSAUtil() {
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
        // Only non-empty input reaches the cipher. On a failure this method returns "" rather than
        // null, unlike AESUtil.
        if (!TextUtils.isEmpty(input)) {
            byte[] formatByte = null;
            try {
                formatByte = input.getBytes("UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // With PKCS#1 padding, the input can be at most the key size in bytes minus 11,
                // for example 245 bytes with a 2048-bit key. Longer input throws and yields "".
                byte[] encryptedStringBytes = cipher.doFinal(formatByte);
                String base64Encoded = new String(Base64.encode(encryptedStringBytes, Base64.DEFAULT));
                return base64Encoded;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }
        return input;
    }

    @Override
    public String decrypt(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                cipher.init(Cipher.DECRYPT_MODE, key);
                // The whole decoded input goes through one doFinal, so it must be a single RSA
                // block.
                byte[] decryptedBytes = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
                return new String(decryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return input;
    }

    @Override
    public void secret(String privateKey) {
        key = loadPrivateKey(privateKey);
    }

    /**
     * Expects Base64 text of a PKCS#8 DER key. On a decode or parse failure it returns null, and
     * the cipher init that follows then throws, so encrypt and decrypt return "".
     */
    public static RSAPrivateKey loadPrivateKey(String privateKey){
        try {
            byte[] clear = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(clear);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            RSAPrivateKey priv = (RSAPrivateKey) fact.generatePrivate(spec);
            return priv;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
