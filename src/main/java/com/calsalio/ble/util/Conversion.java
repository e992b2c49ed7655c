/*
 * Big-endian byte helpers for 16-bit fields. Bits above 16 are dropped, so integer2Bytes(70000)
 * gives {0x11, 0x70}.
 */
package com.calsalio.ble.util;

/**
 * 字节与整数之间的转换
 */
public class Conversion {

    public static byte loUint16(int v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(int v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    public static short buildUint16(byte hi, byte lo) {
        // The short result turns values from 0x8000 upward negative: {0xFF, 0xFF} gives -1 here,
        // where buildInt16 gives 65535.
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    public static int buildInt16(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    /**
     * 两字节大端长度字段，如 300 -> {0x01, 0x2c}
     */
    public static byte[] integer2Bytes(int v) {
        return new byte[]{hiUint16(v), loUint16(v)};
    }

    /**
     * 大端无符号整数，与 integer2Bytes 互逆
     */
    public static int bytes2Intger(byte[] datas) {
        int ret = 0;
        for (byte b : datas) {
            // With more than four bytes, the earliest bytes shift out; an empty array gives 0.
            ret = (ret << 8) | (b & 0xFF);
        }
        return ret;
    }
}
