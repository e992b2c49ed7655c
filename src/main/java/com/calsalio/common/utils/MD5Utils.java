/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex.
 */
package com.calsalio.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class MD5Utils {

    public static String getMD5(String source) {
        try {
            // Fixed UTF-8 encoding makes the digest the same on every device; a null source throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255 and %02x pads to two digits, so byte -1 becomes "ff" and
                // 5 becomes "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so a missing algorithm is treated as an
            // unrecoverable state.
            throw new IllegalStateException(e);
        }
    }

    public static String string2MD5(String source) {
        return getMD5(source);
    }
}
