/*
 * Encodes an AirConfigModel into the byte frame sent to the device and supplies the hex and
 * bitmask helpers AirDev uses to build its flags. toConfigBytes allocates a buffer sized by
 * version; putConfig writes a header with the current time, then each config field at its fixed
 * position, putting 0 where a field is empty, and finally the bytes decoded from updateFlag.
 * hexStringToBytes reverses the hex text produced by bytesToHexString, and getByteBit packs chosen
 * bit positions into one byte.
 */
package com.calsalio.smallwifi.business.air.packet;

import android.text.TextUtils;

import com.calsalio.smallwifi.model.air.AirConfigModel;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

public class AirOutPacket {
    public static byte[] toConfigBytes(AirConfigModel airConfigModel, int version) {
        ByteBuffer buffer = null;
        if( airConfigModel != null) {
            // Version 1 gets 48 bytes, which putConfig fills exactly when updateFlag decodes to
            // six bytes: 42 fixed bytes plus six. Other versions get 27.
            if(version == 0x1) {
                buffer = ByteBuffer.allocate(48);
            } else {
                buffer = ByteBuffer.allocate(27);
            }
            putConfig(airConfigModel, buffer);
            // array() returns the whole backing array whatever flip did, so the result has the
            // full allocated length.
            buffer.flip();
            return buffer.array();
        }

        return null;
    }



    private static void putConfig(AirConfigModel airConfigModel, ByteBuffer byteBuffer) {
        if (airConfigModel != null) {
            // Header of six bytes: a lead byte 0x40, the current hour, minute and second, then
            // fixed 0x01 and 0x00.
            byteBuffer.put((byte) 0x40);
            //获取当前时间
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byteBuffer.put((byte) hour);
            byteBuffer.put((byte) minute);
            byteBuffer.put((byte) second);

            byteBuffer.put((byte)0x01);  //经度高位字节   回传数据
            byteBuffer.put((byte)0x00);  //经度低位字节


            String powerSwitchStr = airConfigModel.getPowerSwitch();
            if (!TextUtils.isEmpty(powerSwitchStr)) {
                // Power, fan speed, preset times, mode and sleep status are parsed as decimal
                // text, while temperature is parsed as hex; non-numeric text throws
                // NumberFormatException. E.g. powerSwitch "02" becomes byte 2.
                int i = Integer.valueOf(powerSwitchStr);
                byte powerSwitch = (byte) i;
                byteBuffer.put(powerSwitch);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String airSpeedSwitchStr = airConfigModel.getAirSpeedSwitch();
            if (!TextUtils.isEmpty(airSpeedSwitchStr)) {
                int airSpeedSwitchInt = Integer.valueOf(airSpeedSwitchStr);
                byte airSpeedSwitch = (byte) airSpeedSwitchInt;
                byteBuffer.put(airSpeedSwitch);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String temperatureSwitchStr = airConfigModel.getTemperatureSwitch();
            if (!TextUtils.isEmpty(temperatureSwitchStr)) {
                // Temperature holds the hex text AirDev stores, so "1a" becomes byte 26.
                int parseInt = Integer.parseInt(temperatureSwitchStr, 16);
                byte temperatureSwitch = (byte)parseInt;
                byteBuffer.put(temperatureSwitch);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);
            String presetStartupTimehStr = airConfigModel.getPresetStartupTimeH();
            if (!TextUtils.isEmpty(presetStartupTimehStr)) {
                int presetStartupTimeh = Integer.valueOf(presetStartupTimehStr);
                byteBuffer.put((byte) presetStartupTimeh);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String presetStartupTimemStr = airConfigModel.getPresetStartupTimeM();
            if (!TextUtils.isEmpty(presetStartupTimemStr)) {
                int presetStartupTimem = Integer.valueOf(presetStartupTimemStr);
                byteBuffer.put((byte) presetStartupTimem);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String presetShutdownTimehStr = airConfigModel.getPresetShutdownTimeH();
            if (!TextUtils.isEmpty(presetShutdownTimehStr)) {
                int presetShutdownTimeh = Integer.valueOf(presetShutdownTimehStr);
                byteBuffer.put((byte) presetShutdownTimeh);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String presetShutdownTimemStr = airConfigModel.getPresetShutdownTimeM();
            if (!TextUtils.isEmpty(presetShutdownTimemStr)) {
                int presetShutdownTimem = Integer.valueOf(presetShutdownTimemStr);
                byteBuffer.put((byte) presetShutdownTimem);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);
            String modeSwitchStr = airConfigModel.getModeSwitch();
            if (!TextUtils.isEmpty(modeSwitchStr)) {
                int modeSwitchInt = Integer.valueOf(modeSwitchStr);
                byte modeSwitch = (byte) modeSwitchInt;
                byteBuffer.put(modeSwitch);
            } else {
                byteBuffer.put((byte) 0x00);
            }
            String sleepStatus = airConfigModel.getSleepStatus();
            if (!TextUtils.isEmpty(sleepStatus)) {
                int sleepStatusInt = Integer.valueOf(sleepStatus);
                byteBuffer.put((byte) sleepStatusInt);
            } else {
                byteBuffer.put((byte) 0x00);
            }

            byteBuffer.put((byte) 0x00);
            for (int i = 0; i < 20; i++) {
                byteBuffer.put((byte) 0x00);
            }

            // updateFlag must be set: hexStringToBytes returns null for null or empty text, and
            // the loop then throws NullPointerException. AirDev's "000000000005" decodes to six
            // bytes ending in 5.
            String updateFlag = airConfigModel.getUpdateFlag();
            byte[] bytes = hexStringToBytes(updateFlag);
            for (int i = 0; i < bytes.length; i++) {
                byteBuffer.put(bytes[i]);

            }

        }

    }

    /**
     * @Description: 将十六进制字符串转换成byte数组
     */

    public static byte[] hexStringToBytes(String hexString) {

        // Null or empty text gives null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;

        }

        hexString = hexString.toUpperCase();// 字符串转大写
        // Integer division halves the length, so an odd-length string drops its last character.
        int length = hexString.length() / 2;// 每两个字符对应一个字节
        char[] hexChars = hexString.toCharArray();// 字符串转换成字符数组
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair forms a high and a low nibble, e.g. "1E" gives 1 << 4 | 14 = 30. The
            // earlier uppercasing lets the lowercase output of bytesToHexString match charToByte's
            // table.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // A character outside the table gives -1; used as a low nibble, this sets all eight bits
        // of the result.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * 将被选中的标志位合成一个字节
     *
     * @param list 被选中的标志位
     */
    public static byte getByteBit(List<Integer> list) {
        // Sets bit i when the list contains i, for i from 0 to 7; other values are ignored and
        // duplicates add nothing. E.g. [0, 3] gives 9, and [7] gives 0x80, which as a byte is
        // -128. A null list throws NullPointerException.
        int flag = 0;
        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0:
                    flag |= list.contains(0) ? 1 << i : 0 << i;
                    break;
                case 1:
                    flag |= list.contains(1) ? 1 << i : 0 << i;
                    break;
                case 2:
                    flag |= list.contains(2) ? 1 << i : 0 << i;
                    break;
                case 3:
                    flag |= list.contains(3) ? 1 << i : 0 << i;
                    break;
                case 4:
                    flag |= list.contains(4) ? 1 << i : 0 << i;
                    break;
                case 5:
                    flag |= list.contains(5) ? 1 << i : 0 << i;
                    break;
                case 6:
                    flag |= list.contains(6) ? 1 << i : 0 << i;
                    break;
                case 7:
                    flag |= list.contains(7) ? 1 << i : 0 << i;
                    break;
            }
        }

        return (byte) flag;
    }

}
