/*
 * Builds RSA keys and uses them on short byte arrays. A generated pair's public key encrypts data
 * to Base64 text, and a Base64 PKCS#8 key, or any PrivateKey, decrypts raw ciphertext bytes back
 * to UTF-8 text. Each call makes a new Cipher, so no cipher state is shared between calls or
 * threads.
 */
package com.calrono.www.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA for the ad servers' key exchange: RSA/ECB/PKCS1Padding, X.509 public and PKCS#8 private keys. */
public class FtRsaUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The size is in bits, e.g. 2048; the checked missing-algorithm exception is rethrown
     * unchecked, so callers need no try block.
     */
    public static KeyPair generateRSAKeyPair(int keySize) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySize);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PublicKey getPublicKey(byte[] x509) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
    }

    /** A PKCS#8 private key in Base64. */
    public static PrivateKey loadPrivateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(FtBase64Utils.decode(base64)));
    }

    /** The data encrypted with the key, in Base64. */
    public static String encryptDataStr(byte[] data, PublicKey key) throws Exception {
        // With PKCS#1 padding the input can be at most the modulus length minus 11 bytes, e.g. 245
        // bytes for a 2048-bit key; longer data makes doFinal throw.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return FtBase64Utils.encode(cipher.doFinal(data));
    }

    /**
     * Takes ciphertext bytes, not Base64, so text from encryptDataStr must be decoded before it is
     * passed here.
     */
    public static String decryptDataStr(byte[] data, PrivateKey key) throws Exception {
        return decryptDataStr(data, key, TRANSFORMATION);
    }

    public static String decryptDataStr(byte[] data, PrivateKey key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
