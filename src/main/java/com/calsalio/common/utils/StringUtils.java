/*
 * Validates email and phone text, detects characters outside the basic plane and formats bytes as
 * hex.
 */
package com.calsalio.common.utils;

import java.util.regex.Pattern;

/**
 * String checks and byte formatting.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * "13812345678" matches, while a "+86" prefix or a 12-digit number does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isNull(String s) {
        // Whitespace-only text and the word "null" in any case and padding, such as " NULL ", also
        // count as null.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhoneNum(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /** True when the text holds an emoji or other character outside the basic plane. */
    public static boolean checkFace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            // Characters above U+FFFF, such as U+1F600, are stored as a surrogate pair; a lone
            // surrogate half also returns true.
            if (Character.isSurrogate(s.charAt(i))) return true;
        }
        return false;
    }

    public static String object2Str(Object o) {
        return o == null ? null : o.toString();
    }

    /** Bytes as upper-case hex, two digits each, separated by spaces. */
    public static String byteArrayToHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            // Bytes {0x0A, -1} give "0A FF"; null input gives "".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Bytes as upper-case hex without separators. */
    public static String toHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Bytes {0x0A, -1} give "0AFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
