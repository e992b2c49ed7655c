/*
 * Builds and parses the command frame: a fixed 31-byte big-endian header, then an optional
 * payload. createFromBuf decodes a received array into the fields, and getBtcBWFrame encodes the
 * fields back using the same hard-coded offsets, so any layout change must be made in both. The
 * nested command block fills bytes 15-30 and is written field by field, not as a unit.
 */
package com.jieli.transport.hub;

/**
 * BTCBW 帧，所有字节序都是大端的。
 * 0-3 签名 "JLBT"，4-7 标记，8-11 传输字节数，12 flag（Bit7：主机到设备清0，设备到主机置1，Bit6-0 保留清0），
 * 13 保留，14 命令块长度（BTCBW_CB_t 的长度），15-30 命令块 BTCBW_CB_t，31 以后为包体。
 */
public final class BTCBW {

    final int BTCBW_signature = 1246511700;// 4个字节

    int BTCBW_tag = 0;// 标记
    int BTCBW_DataTransferLength = 0;// 传输数据的长度
    int BTCBW_DataCBLength = 0;// 数据命令的长度
    byte BTCBW_flags = 0;// bit 7 为1 是设备到主机

    byte BTCBW_reserved = 0;// 保留

    byte BTCBW_CBLength = 16;// 命令块长度

    BTCBW_CB_t BTCBW_CB = new BTCBW_CB_t();// 命令块

    byte[] data; // 数据

    public BTCBW() {
    }

    /**
     * Returns null when buf is shorter than 31 bytes or lacks the four signature bytes. buf itself
     * must be non-null, because its length is read first. Payload bytes are copied, so the result
     * shares nothing with buf.
     */
    public static BTCBW createFromBuf(byte[] buf) {
        BTCBW btcbw = null;
        if (buf.length >= 31 && buf[0] == 0x4a && buf[1] == 0x4C && buf[2] == 0x42 && buf[3] == 0x54) {
            btcbw = new BTCBW();
            // The top byte needs no mask, because shifting by 24 pushes the sign-extended bits out
            // of the int. The lower bytes are masked to undo sign extension, so bytes 00 00 01 FF
            // give 511 rather than -1.
            btcbw.BTCBW_tag = ((buf[4] << 24) | ((buf[5] << 16) & 0x00ff0000) | ((buf[6] << 8) & 0x0000ff00)
                    | (buf[7] & 0x000000ff));
            btcbw.BTCBW_DataTransferLength = ((buf[8] << 24) | ((buf[9] << 16) & 0x00ff0000)
                    | ((buf[10] << 8) & 0x0000ff00) | (buf[11] & 0x000000ff));
            btcbw.BTCBW_DataCBLength = (buf[11] & 0x000000ff);
            btcbw.BTCBW_flags = buf[12];
            btcbw.BTCBW_reserved = buf[13];
            // The stored value is kept as is, but the command block below is still read from the
            // fixed offsets 15-30.
            btcbw.BTCBW_CBLength = buf[14];
            btcbw.BTCBW_CB.OP = buf[15];
            btcbw.BTCBW_CB.Address = ((buf[16] << 24) | ((buf[17] << 16) & 0x00ff0000)
                    | ((buf[18] << 8) & 0x0000ff00) | (buf[19] & 0x000000ff));
            btcbw.BTCBW_CB.Length = ((buf[20] << 24) | ((buf[21] << 16) & 0x00ff0000)
                    | ((buf[22] << 8) & 0x0000ff00) | (buf[23] & 0x000000ff));
            // Two bytes with the high bit set give a negative short: 80 00 becomes -32768.
            btcbw.BTCBW_CB.Status = (short) (((buf[24] << 8) & 0x0000ff00) | (buf[25] & 0x000000ff));
            btcbw.BTCBW_CB.reserve[0] = buf[26];
            btcbw.BTCBW_CB.reserve[1] = buf[27];
            btcbw.BTCBW_CB.reserve[2] = buf[28];
            btcbw.BTCBW_CB.reserve[3] = buf[29];
            btcbw.BTCBW_CB.reserve[4] = buf[30];

            // An exactly 31-byte frame leaves data null, not an empty array.
            if (buf.length == 31) {
                btcbw.data = null;
            } else {
                btcbw.data = new byte[buf.length - 31];
                System.arraycopy(buf, 31, btcbw.data, 0, buf.length - 31);
            }
        }
        return btcbw;
    }

    /**
     * A null payload and an empty payload both give a bare 31-byte header, so parsing that frame
     * again yields data == null.
     */
    public byte[] getBtcBWFrame() {
        byte[] btcbw;
        if (data != null && data.length > 0) {
            btcbw = new byte[31 + data.length];
        } else {
            btcbw = new byte[31];
        }
        btcbw[0] = 0x4a; // J
        btcbw[1] = 0x4c; // L
        btcbw[2] = 0x42; // B
        btcbw[3] = 0x54; // T
        // Each shift plus byte cast keeps only the wanted 8 bits, so tag 0x01020304 is written as
        // 01 02 03 04.
        btcbw[4] = (byte) (BTCBW_tag >> 24);
        btcbw[5] = (byte) (BTCBW_tag >> 16);
        btcbw[6] = (byte) (BTCBW_tag >> 8);
        btcbw[7] = (byte) (BTCBW_tag >> 0);
        btcbw[8] = (byte) (BTCBW_DataTransferLength >> 24);
        btcbw[9] = (byte) (BTCBW_DataTransferLength >> 16);
        btcbw[10] = (byte) (BTCBW_DataTransferLength >> 8);
        btcbw[11] = (byte) (BTCBW_DataTransferLength >> 0);
        btcbw[12] = (byte) (BTCBW_flags >> 0);
        btcbw[13] = (byte) (BTCBW_reserved >> 0);
        btcbw[14] = (byte) (BTCBW_CBLength >> 0);
        btcbw[15] = (byte) (BTCBW_CB.OP >> 0);
        btcbw[16] = (byte) (BTCBW_CB.Address >> 24);
        btcbw[17] = (byte) (BTCBW_CB.Address >> 16);
        btcbw[18] = (byte) (BTCBW_CB.Address >> 8);
        btcbw[19] = (byte) (BTCBW_CB.Address >> 0);
        btcbw[20] = (byte) (BTCBW_CB.Length >> 24);
        btcbw[21] = (byte) (BTCBW_CB.Length >> 16);
        btcbw[22] = (byte) (BTCBW_CB.Length >> 8);
        btcbw[23] = (byte) (BTCBW_CB.Length >> 0);
        btcbw[24] = (byte) (BTCBW_CB.Status >> 8);
        btcbw[25] = (byte) (BTCBW_CB.Status >> 0);
        btcbw[26] = (byte) (BTCBW_CB.reserve[0]);
        btcbw[27] = (byte) (BTCBW_CB.reserve[1]);
        btcbw[28] = (byte) (BTCBW_CB.reserve[2]);
        btcbw[29] = (byte) (BTCBW_CB.reserve[3]);
        btcbw[30] = (byte) (BTCBW_CB.reserve[4]);

        if (data != null && data.length > 0) {
            System.arraycopy(data, 0, btcbw, 31, data.length);
        }

        return btcbw;
    }

    /**
     * Takes 16 bytes on the wire: OP 1, Address 4, Length 4, Status 2 and reserved 5, which
     * matches the default BTCBW_CBLength.
     */
    public final class BTCBW_CB_t {
        byte OP = 0; // 命令

        int Address = 0;// 地址

        int Length = 0;// 长度

        short Status = 0x00;// 状态

        byte reserve[] = new byte[5];
    }
}
