/*
 * Builds nonces from random UUIDs, and hex digests with MessageDigest.
 */
package com.bravavik.android.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

/** Nonces, the request signature (SHA-1 of the sorted nonce, key and time) and MD5 hashes. */
public final class HashUtils {
    public static String generateNonce() {
        // A UUID without its dashes is 32 hex characters; the first 16 are kept.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public static String generateSalt() {
        return generateNonce();
    }

    public static String sign(String nonce, String key, String timestamp) {
        // A null key becomes empty so that the sort does not hit a null.
        String[] parts = {nonce, key == null ? "" : key, timestamp};
        // Sorting makes the signature independent of argument order: nonce "b1", key "a2" and time
        // "100" are joined as "100a2b1".
        Arrays.sort(parts);
        return digest("SHA-1", parts[0] + parts[1] + parts[2]);
    }

    public static String hash(String text) {
        return digest("MD5", text == null ? "" : text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, so each byte gives two characters: 40 for SHA-1, 32 for
            // MD5.
            for (byte b : bytes) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }
}
