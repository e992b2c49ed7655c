/*
 * Encodes and decodes the 13-byte big-endian reply frame; createFromBuf and getBtcSwFrame use the
 * same fixed offsets and carry the mode bytes through unchanged.
 */
package com.jieli.transport.hub;

/**
 * BTCSW 回复帧，共13字节，大端：0-3 签名 "BTST"，4-7 标记，8 模式，9 模式状态，10-11 剩余数据大小，12 状态。
 */
public final class BTCSW {

    final int BTCSW_signature = 1112822612;

    int BTCSW_Tag = 0;

    byte BTCSW_Mode = 0;

    byte BTCSW_ModeStatus = 0;

    short BTCSW_DataResidue = 0;

    byte BTCSW_status = 0;

    public BTCSW() {
    }

    /**
     * Residue is narrowed to short, so values above 32767 keep only their low 16 bits: 40000 is
     * stored as -25536 but still serializes as 9C 40.
     */
    public BTCSW(int tag, int residue, byte status) {
        BTCSW_Tag = tag;
        BTCSW_DataResidue = (short) residue;
        BTCSW_status = status;
    }

    public static BTCSW createFromBuf(byte[] buf) {
        BTCSW btcsw = null;
        // Anything other than a non-null, exactly 13-byte array starting with the signature yields
        // null; trailing extra bytes are not tolerated.
        if (buf != null && buf.length == 13) {
            if (buf[0] == 0x42 && buf[1] == 0x54 && buf[2] == 0x53 && buf[3] == 0x54) {
                btcsw = new BTCSW();
                btcsw.BTCSW_Tag = ((buf[4] << 24) | ((buf[5] << 16) & 0x00ff0000) | ((buf[6] << 8) & 0x0000ff00)
                        | (buf[7] & 0x000000ff));
                btcsw.BTCSW_Mode = buf[8];
                btcsw.BTCSW_ModeStatus = buf[9];
                // A residue whose high bit is set reads back negative, so an unsigned count needs
                // a mask with 0xFFFF.
                btcsw.BTCSW_DataResidue = (short) (((buf[10] << 8) & 0x0000ff00) | (buf[11] & 0x000000ff));
                btcsw.BTCSW_status = buf[12];
            }
        }
        return btcsw;
    }

    public byte[] getBtcSwFrame() {
        byte[] btcsw = new byte[13];
        btcsw[0] = 0x42;// B
        btcsw[1] = 0x54;// T
        btcsw[2] = 0x53;// S
        btcsw[3] = 0x54; // T
        btcsw[4] = (byte) (BTCSW_Tag >> 24);
        btcsw[5] = (byte) (BTCSW_Tag >> 16);
        btcsw[6] = (byte) (BTCSW_Tag >> 8);
        btcsw[7] = (byte) (BTCSW_Tag >> 0);

        btcsw[8] = (byte) (BTCSW_Mode >> 0);
        btcsw[9] = (byte) (BTCSW_ModeStatus >> 0);
        btcsw[10] = (byte) (BTCSW_DataResidue >> 8);
        btcsw[11] = (byte) (BTCSW_DataResidue >> 0);
        btcsw[12] = (byte) (BTCSW_status >> 0);
        return btcsw;
    }

}
