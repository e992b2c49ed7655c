/*
 * Checks strings for blank or "null" text and numeric form, and prints byte arrays as two-digit
 * upper-case hex.
 */
package com.calsalio.csleepbase.common.utils;

/**
 * String checks and byte formatting.
 */
public class StringUtil {

    public static boolean isNull(String s) {
        // Literal text "null" in any case, with surrounding spaces, counts as empty; for example,
        // " NULL " gives true. isNullOrEmpty does not trim.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for an integer or decimal number, optionally signed. */
    public static boolean isNum(String s) {
        // matches requires the whole string to fit. "-3.5" and "42" pass; "+1", ".5", "1." and
        // "1e3" do not.
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    /** Bytes as upper-case hex, two digits each, without separators. */
    public static String byteArrayToHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // b & 0xff turns a negative byte into 0–255, so -1 prints "FF" rather than a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Bytes as hex, two digits each, separated by spaces. */
    public static String byteArrayTo4HexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // A space is added only between bytes, giving "0A FF" with no leading or trailing
            // space.
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
