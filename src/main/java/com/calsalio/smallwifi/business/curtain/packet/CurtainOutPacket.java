/*
 * Encodes a curtain config model into a 16-byte frame: an '@' marker, the current local hour,
 * minute and second, the control and degree bytes, eight zero bytes, a zero priority byte and the
 * update flag last. A null model gives null.
 */
package com.calsalio.smallwifi.business.curtain.packet;

import com.calsalio.smallwifi.model.curtain.CurtainConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class CurtainOutPacket {
    public static byte[] toConfigBytes(CurtainConfigModel conf) {
        byte[] result = null;
        if (conf != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(16);
            putConfig(conf, byteBuffer);
            ((Buffer) byteBuffer).flip();
            // array() returns the whole backing array, which putConfig fills exactly (1 + 3 + 1 +
            // 1 + 8 + 1 + 1 = 16), so the flip does not change what is returned.
            result = byteBuffer.array();
        }
        return result;
    }

    private static void putConfig(CurtainConfigModel configModel, ByteBuffer byteBuffer) {
        if (configModel != null) {
            //头部
            byte first_byte = (byte) '@';
            byteBuffer.put(first_byte);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            byteBuffer.put((byte) hour);
            byteBuffer.put((byte) minute);
            byteBuffer.put((byte) second);
            //0x05 窗帘当前状态
            int Control = configModel.getControl();
            // The cast keeps only the low 8 bits, so a control of 300 goes out as 44.
            byte Control_byte = (byte) Control;
            byteBuffer.put(Control_byte);
            //0x06窗帘当前度数
            int Ctram = configModel.getCtram();
            byte Ctram_byte = (byte) Ctram;
            byteBuffer.put(Ctram_byte);
            // skip 7-14
            for (int i = 7; i <= 14; i++) {
                byteBuffer.put((byte) 0x00);
            }
            //优先级
            int ifctram = 0;
            byte ifctram_byte = (byte) ifctram;
            byteBuffer.put(ifctram_byte);
            //用户行为
            String updateFlag = configModel.getUpdateFlag();
            // Byte.valueOf parses decimal, so "0001" from setState becomes 1 and "0002" becomes 2;
            // a null, non-numeric or out-of-range flag throws NumberFormatException.
            byte updateFlag_byte = Byte.valueOf(updateFlag);
            byteBuffer.put(updateFlag_byte);
        }
    }
}
