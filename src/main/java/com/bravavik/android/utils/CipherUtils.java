/*
 * Both directions go through run, which builds a fresh cipher on each call from the key's UTF-8
 * bytes.
 */
package com.bravavik.android.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with a 16-character key, for the signed content requests' bodies. */
public final class CipherUtils {
    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes in UTF-8. Any other length, a wrong key or bad
            // padding on decrypt ends in the exception below.
            cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // The checked crypto exceptions are wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
