package com.calrono.www.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The ad config's AES: AES/ECB/PKCS5Padding, the key's UTF-8 bytes (16, 24 or 32) as the key. */
public class FtAesUtil {
    /** The plain text of Base64 ciphertext. */
    public static String decrypt(String key, String base64Data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(FtBase64Utils.decode(base64Data)), StandardCharsets.UTF_8);
    }
}
