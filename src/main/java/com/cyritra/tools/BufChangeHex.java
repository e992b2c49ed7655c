/*
 * Formats bytes as uppercase hex pairs separated by spaces; for example, {0x0A, -1} gives "0A FF",
 * and null gives an empty string.
 */
package com.cyritra.tools;

/**
 * Hex text of a byte buffer, for the logs.
 */
public class BufChangeHex {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String encodeHexStr(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (byte b : data) {
			// Masking after the shift keeps negative bytes in range: -1 >> 4 is -1, and & 0x0F
			// turns it into 15, "F".
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]).append(' ');
		}
		return sb.toString().trim();
	}
}
