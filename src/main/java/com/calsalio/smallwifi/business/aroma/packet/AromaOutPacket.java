/*
 * Serializes an AromaConfigModel into a fixed 22-byte packet. toConfigBytes allocates
 * CONFIG_LENGTH bytes, and putConfig writes fields in the order AromaInPacket.toConfigModel reads
 * them back. String fields go through toInt, so null or empty values become 0. getByteBit
 * separately packs a list of indexes 0-7 into one flag byte.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import android.text.TextUtils;

import com.calsalio.smallwifi.model.aroma.AromaConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the aroma config packet: '@', send time, command variant, then color, mist, light,
 * close timer, preset times, the 6-byte linked mac and the update flag.
 */
public class AromaOutPacket {

    /**
     * putConfig fills the first 21 bytes, and the 22nd keeps its allocated value of 0.
     */
    public static final int CONFIG_LENGTH = 22;

    public static byte[] toConfigBytes(AromaConfigModel conf, int cmd) {
        byte[] result = null;
        if (conf != null) {
            ByteBuffer bbuf = ByteBuffer.allocate(CONFIG_LENGTH);
            putConfig(conf, cmd, bbuf);
            ((Buffer) bbuf).flip();
            result = bbuf.array();
        }
        return result;
    }

    private static void putConfig(AromaConfigModel conf, int cmd, ByteBuffer bbuf) {
        bbuf.put((byte) '@');
        Calendar calendar = Calendar.getInstance();
        bbuf.put((byte) calendar.get(Calendar.HOUR_OF_DAY));
        bbuf.put((byte) calendar.get(Calendar.MINUTE));
        bbuf.put((byte) calendar.get(Calendar.SECOND));
        bbuf.put((byte) cmd);
        bbuf.put((byte) toInt(conf.getColor()));
        bbuf.put((byte) toInt(conf.getMist()));
        bbuf.put((byte) toInt(conf.getLight()));
        // Each short is cast to 16 bits and written big-endian, so 300 becomes 0x01 0x2C.
        bbuf.putShort((short) toInt(conf.getTimeClose()));
        bbuf.putShort((short) toInt(conf.getPresetStartupTime()));
        bbuf.putShort((short) toInt(conf.getPresetShutdownTime()));
        // The mac is read as consecutive hex-digit pairs with no separators, and parsing stops at
        // the first incomplete pair. For example, "AABBCC" fills three bytes and leaves the other
        // three at 0, and a null mac sends six zero bytes. A non-hex pair makes parseInt throw
        // NumberFormatException.
        String mac = conf.getLinkMac() == null ? "" : conf.getLinkMac().trim();
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6 && i * 2 + 2 <= mac.length(); i++) {
            macBytes[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
        }
        bbuf.put(macBytes);
        bbuf.put((byte) toInt(conf.getUpdateFlag()));
    }

    /**
     * Null or empty input gives 0. Otherwise the trimmed text must be a decimal integer, or
     * NumberFormatException propagates out of toConfigBytes.
     */
    static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }

    /**
     * 根据列表中包含的0-7生成用户行为标志位。
     */
    public static byte getByteBit(List<Integer> selectModel) {
        // Bit i is set when the list contains i, so [0, 3] gives binary 00001001, which is 9.
        // Values outside 0-7 and duplicates change nothing, and a null list gives 0. When 7 is
        // present, the cast yields a negative byte.
        int flag = 0;
        for (int i = 0; i < 8; i++) {
            if (selectModel != null && selectModel.contains(i)) {
                flag |= 1 << i;
            }
        }
        return (byte) flag;
    }
}
