/*
 * Checksum and short-to-bytes helpers for byte frames.
 */
package com.calsalio.ble.util;

public class Tools {

    /**
     * CRC16 (CCITT, 初值 0xFFFF, 多项式 0x1021) over the first len bytes
     */
    public static short encryptCRC16(byte[] datas, int len) {
        int crc = 0xFFFF;
        // len is capped at the array length. A len of 0 or less returns 0xFFFF, which is -1 as a
        // short.
        for (int i = 0; i < len && i < datas.length; i++) {
            crc ^= (datas[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                // crc grows past 16 bits while shifting; only bit 15 is tested, and the final mask
                // removes the higher bits.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) (crc & 0xFFFF);
    }

    /**
     * 大端两字节
     */
    public static byte[] shortToByte(short v) {
        return new byte[]{(byte) ((v >> 8) & 0xFF), (byte) (v & 0xFF)};
    }
}
