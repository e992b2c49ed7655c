/*
 * Reads and writes the fields of both frame kinds: big-endian two-byte values, MAC text, and a
 * CRC16 whose position depends on the head byte. PacketUtils checks frames with it and
 * GenerateOpenPacket writes frames with it.
 */
package com.calsalio.librebind.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字节工具及帧格式:
 * 开放协议帧 5A,包头 35 字节:5A 长度(2,不含 5A) 版本(1) 命令(2) MAC(6) 大类(2) 小类(1) 保留(18) CRC16(2) + 数据;
 * F2 帧(版本 0x41),包头 18 字节:F2 版本(1) 命令(2) MAC(6) 大类(2) 小类(1) 保留(1) 数据长度(2) CRC16(2) + 数据;
 * F2 帧(版本 0x42)包头 39 字节,数据长度在 33,CRC16 在 37。CRC16 算整帧除 CRC 两字节外的全部字节。
 */
public class ByteUtils {
    public static final byte HEAD_OPEN = (byte) 0x5A;
    public static final byte HEAD_F2 = (byte) 0xF2;

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Uppercase pairs separated by spaces, so bytes 0x5A and 0x0F give 5A 0F.
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    public static int getDataLength(byte high, byte low) {
        // Unsigned big-endian, so 0x01 and 0x2C give 300.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /** F2 帧的命令 */
    public static int getCommandNew(byte[] data) {
        // Returns -1 when the array is too short to hold the command.
        return data == null || data.length < 4 ? -1 : getDataLength(data[2], data[3]);
    }

    /** 5A 帧的命令 */
    public static int getCommandForOpen(byte[] data) {
        return data == null || data.length < 6 ? -1 : getDataLength(data[4], data[5]);
    }

    /**
     * CRC 字段的位置,未知帧 -1
     */
    public static int getCrcIndex(byte[] packet) {
        if (packet == null || packet.length < 2) {
            return -1;
        }
        if (packet[0] == HEAD_OPEN) {
            return 33;
        }
        if (packet[0] == HEAD_F2) {
            // 66 is version 0x42, whose CRC sits at 37; any other F2 version uses 16.
            return (packet[1] & 0xFF) == 66 ? 37 : 16;
        }
        return -1;
    }

    public static int crc16(byte[] data, int skipIndex) {
        int crc = 0xFFFF;
        for (int i = 0; i < data.length; i++) {
            // The two CRC bytes are left out, so the result is the same before and after they are
            // written.
            if (i == skipIndex || i == skipIndex + 1) {
                continue;
            }
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                // MSB-first shift with polynomial 0x1021, from start value 0xFFFF, with no final
                // xor.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Masking keeps crc to 16 bits after the left shifts.
            crc &= 0xFFFF;
        }
        return crc;
    }

    /**
     * 写入整帧的 CRC16
     */
    public static void putCRC16(byte[] packet) {
        int index = getCrcIndex(packet);
        if (index >= 0 && packet.length >= index + 2) {
            int crc = crc16(packet, index);
            // Stored high byte first, matching how checkCRC16 reads it back.
            packet[index] = (byte) (crc >> 8);
            packet[index + 1] = (byte) crc;
        }
    }

    public static boolean checkCRC16(byte[] packet) {
        int index = getCrcIndex(packet);
        // Unknown heads, and frames too short for the CRC field, fail the check.
        if (index < 0 || packet.length < index + 2) {
            return false;
        }
        return crc16(packet, index) == getDataLength(packet[index], packet[index + 1]);
    }

    public static boolean isNull(String str) {
        // Also treats blank text, and the word null in any case, as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String toMac(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        // Needs six bytes from offset and gives twelve uppercase digits with no separators.
        for (int i = 0; i < 6; i++) {
            sb.append(String.format("%02X", data[offset + i] & 0xFF));
        }
        return sb.toString();
    }

    public static void putMac(byte[] data, int offset, String mac) {
        String hex = mac == null ? "" : mac.replace(":", "").replace("-", "");
        // Stops at the first missing pair and leaves those bytes unchanged; a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i < 6 && i * 2 + 2 <= hex.length(); i++) {
            data[offset + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
    }
}
