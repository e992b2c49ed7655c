/*
 * Hashing helpers built on one shared MD5 MessageDigest created at class load. string2MD5 returns
 * lowercase hex, encrypt returns Base64, and encrypt4login passes encrypt's result plus a secret
 * into MD5Utils.string2MD5. Both digest methods return null when the digest could not be created
 * or when StringUtils.isNull rejects the input.
 */
package com.calsalio.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * The operation and encryption
 */
public final class SecurityUtils {
    /**
     * Stays null if MD5 is unavailable, and every method checks for that before use.
     */
    private static MessageDigest sDigest;

    static {
        try {
            sDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

        }
    }

    private SecurityUtils() {

    }

    public static String string2MD5(String inStr) {
        String result = null;
        if (sDigest == null || StringUtils.isNull(inStr)) {

        } else {
            char[] charArray = inStr.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            int i;
            for (i = 0; i < charArray.length; i++) {
                // The cast keeps only the low 8 bits of each char, so characters above 0xFF do not
                // hash the same as their UTF-8 bytes.
                byteArray[i] = (byte) charArray[i];
            }
            byte[] md5Bytes = sDigest.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // Pads single-digit bytes so each byte always becomes two hex characters and the
                // result is 32 long; byte 0x0a becomes "0a".
                if (val < 16)
                    hexValue.append("0");

                hexValue.append(Integer.toHexString(val));
            }
            result = hexValue.toString();
        }
        return result;
    }

    public static String encrypt(String strSource) {
        String result = null;
        if (sDigest == null || StringUtils.isNull(strSource)) {

        } else {
            try {
                // Base64 flag 0 is DEFAULT, which ends the output with a newline, so the 16-byte
                // MD5 becomes 24 characters plus that newline.
                byte[] encryptBytes = Base64.encode(sDigest.digest(strSource.getBytes("UTF-8")), 0);
                String strEncrypt = new String(encryptBytes, "UTF-8");
                // Drops the trailing newline, leaving the 24 Base64 characters.
                result = strEncrypt.substring(0, strEncrypt.length() - 1);
            } catch (UnsupportedEncodingException e) {
            }
        }

        return result;
    }

    /**
     * Encrypted transmit parameter * * @param  strSource need ciphered text * @ return the ciphertext
     */
    public static String encrypt4login(String strSource, String appSecert) {
        // If encrypt returns null, string concatenation produces "null" followed by the secret.
        String sourceWithSecret = encrypt(strSource) + appSecert;

        return MD5Utils.string2MD5(sourceWithSecret);
    }

}
