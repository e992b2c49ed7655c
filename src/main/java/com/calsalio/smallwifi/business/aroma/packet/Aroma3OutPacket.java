/*
 * Builds the 32-byte config packet sent to the device and converts hex MAC strings to bytes. The
 * packet is a 0x40 command byte, the current local hours, minutes and seconds, and two constant
 * bytes. Next come 17 setting bytes in the order Aroma3InPacket.parseConfig reads them, then eight
 * zero bytes. The last byte is the update flag parsed from its hex string.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import com.calsalio.smallwifi.model.aroma.Aroma3ConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 *
 *	组发送数据包
 *
 */

public class Aroma3OutPacket {

    /**
     * 1 + 3 + 2 + 17 + 8 + 1 bytes fill the 32-byte buffer exactly. array() returns the whole
     * backing array regardless of the flip, and a null model yields null.
     */
    public static byte[] toConfigBytes(Aroma3ConfigModel conf) {
        byte[] confBytes = null;
        if (conf != null) {
            ByteBuffer bbuf = ByteBuffer.allocate(32);
            putConfig(conf, bbuf);
            ((Buffer) bbuf).flip();
            confBytes = bbuf.array();
        }
        
        return confBytes;
    }

    /**
     * Each int is narrowed to its low 8 bits, e.g. 300 becomes 44 and 200 becomes the byte 0xC8.
     */
    private static void putConfig(Aroma3ConfigModel conf, ByteBuffer bbuf) {
        if (conf != null) {
            // 命令字
            bbuf.put((byte)0x40);
            
            // 发送时间
            java.util.Calendar calendar = Calendar.getInstance();
            // Time comes from the default Calendar, so it follows the phone's time zone; 0–23,
            // 0–59 and 0–59 all fit in a byte.
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);
            bbuf.put((byte) hours);
            bbuf.put((byte) minutes);
            bbuf.put((byte) seconds);
            
            // 数据组编号
            bbuf.put((byte) 0x01);
            // 达成编号
            bbuf.put((byte) 0x00);
            
            
            bbuf.put((byte) conf.getMist());
            bbuf.put((byte) conf.getMode());//设置工作模式
            bbuf.put((byte) conf.getTimeCloseH());//设置工作时间
            bbuf.put((byte) conf.getTimeCloseM());//设置工作时间
            bbuf.put((byte) conf.getPresetOpenH());//设置预约开机
            bbuf.put((byte) conf.getPresetOpenM());//设置预约开机
            bbuf.put((byte) conf.getPresetRuntimeH());//设置预约运行时间
            bbuf.put((byte) conf.getPresetRuntimeM());//设置预约运行时间
            bbuf.put((byte) conf.getRed());//设置颜色值
            bbuf.put((byte) conf.getGreen());//设置颜色值
            bbuf.put((byte) conf.getBlue());//设置颜色值
            bbuf.put((byte) conf.getBrightness());//设置亮度值
            bbuf.put((byte) conf.getOrderRed());//设置预约颜色值
            bbuf.put((byte) conf.getOrderGreen());//设置预约颜色值
            bbuf.put((byte) conf.getOrderBlue());//设置预约颜色值
            bbuf.put((byte) conf.getOrderBrightness());//设置预约亮度值
            bbuf.put((byte) conf.getOrderMist());//设置预约雾化值
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);
            bbuf.put((byte) 0x00);//暂时没值
            // The hex flag string becomes the final byte, e.g. "00000020" gives 32. A null or
            // non-hex flag throws NumberFormatException.
            bbuf.put((byte) Integer.parseInt(conf.getUpdateFlag(),16));
        }
    }
    
    /**
     * 十六进制mac字符串转换为byte数组
     */
    public static byte[] macStringHexToByte(String hexStr) {
        // Two hex characters make one byte, so an odd trailing character is ignored, e.g. "A1B2C"
        // gives two bytes. A pair that fails to parse is printed and left as 0, while a null
        // string throws before the loop.
        byte[] macBytes = new byte[hexStr.length()/2];
        for (int i = 0; i < macBytes.length; i++) {
            try {
                macBytes[i] = (byte) (Integer.parseInt(hexStr.substring(i*2, i*2+2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macBytes;
    }
  
}
