/*
 * Turns any string into a fixed 32-character lowercase hex key by hashing its UTF-8 bytes with
 * MD5.
 */
package com.gj.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys: the MD5 of a path or url, in hex.
 */
public class KeyUtils {
    public static String toKey(String value) {
        try {
            // A null value is hashed as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte unsigned in two digits, e.g. -1 as "ff" and 10 as "0a".
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
