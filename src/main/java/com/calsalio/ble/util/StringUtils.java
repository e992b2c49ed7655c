/*
 * Hex formatting of byte arrays and a lenient emptiness test for strings.
 */
package com.calsalio.ble.util;

public class StringUtils {

    /**
     * 字节数组转为十六进制字符串，如 {0x0a, 0xff} -> "0AFF"
     */
    public static String byteArrayToHexString(byte[] datas) {
        if (datas == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(datas.length * 2);
        for (byte b : datas) {
            // Masking turns each byte into 0-255, so -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * null、空串或 "null" 都视为空
     */
    public static boolean isNull(String str) {
        // Because the string is trimmed first, "  NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
