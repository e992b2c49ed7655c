/*
 * Builds the 32-byte configuration frame sent to the bed from a BedConfigModel. toConfigBytes
 * allocates exactly 32 bytes and putConfig writes them in a fixed order. The frame holds a leading
 * byte of 64, the local clock's hour, minute and second, fifteen one-byte fields at indices 4 to
 * 18 taken from the model's text values, eleven zero bytes, and the update flag as a two-byte
 * value at the end. Null or empty model fields become 0; any other value is parsed as a decimal
 * integer and cast to a byte. Offsets 4 to 18 line up with the ones BedInPacket.parseConfig reads.
 */
package com.calsalio.smallwifi.business.bed.packet;

import android.text.TextUtils;

import com.calsalio.smallwifi.model.bed.BedConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * 美睡床发送数据
 */

public class BedOutPacket {
    //长度 32
    public static byte[] toConfigBytes(BedConfigModel mConfigModel) {
        byte[] bytes = null;
        if (mConfigModel != null) {
            // putConfig must write exactly 32 bytes here: one more write throws
            // BufferOverflowException, and fewer leave trailing zeros in the result.
            ByteBuffer buffer = ByteBuffer.allocate(32);
            putConfig(mConfigModel, buffer);
            ((Buffer) buffer).flip();
            // array() returns the whole backing array regardless of the limit set by flip, so the
            // result is always 32 bytes long.
            bytes = buffer.array();
        }

        return bytes;
    }

    private static void putConfig(BedConfigModel mConfigModel, ByteBuffer buffer) {
        if (mConfigModel != null) {

            buffer.put((byte) 64);

            // Calendar.getInstance uses the default time zone, so these three bytes are the
            // handset's local time when the frame is packed; HOUR_OF_DAY runs from 0 to 23, so
            // each value fits in one byte.
            Calendar cal = Calendar.getInstance();
            int hour  = cal.get(Calendar.HOUR_OF_DAY);
            int minute =cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            buffer.put((byte) hour);//时
            buffer.put((byte)minute);//分
            buffer.put((byte)second);//秒

            String leftUpperHeatVal;
            String switchVal = mConfigModel.getSwitchStatus();
            // TextUtils.isEmpty is true for both null and "", so a missing value is sent as 0. A
            // non-numeric string makes Integer.valueOf throw NumberFormatException, which is not
            // caught here and aborts the whole frame.
            if (!TextUtils.isEmpty(switchVal)) {
                byte bmodeStatusValue = (byte) Integer.valueOf(switchVal).intValue();
                buffer.put(bmodeStatusValue);
            } else {
                buffer.put((byte) 0);
            }


            String modeStatusVal = mConfigModel.getModeStatus();
            if (!TextUtils.isEmpty(modeStatusVal)) {
                byte bmodeStatusValue = (byte) Integer.valueOf(modeStatusVal).intValue();
                buffer.put(bmodeStatusValue);
            } else {
                buffer.put((byte) 0);
            }

            leftUpperHeatVal = mConfigModel.getLeftUpperHeat();
            if (!TextUtils.isEmpty(leftUpperHeatVal)) {
                // The cast keeps only the low eight bits: "40" becomes 0x28 and "255" becomes
                // 0xFF. Both "-56" and "200" become 0xC8, so text read back by BedInPacket, masked
                // or not, encodes to the original byte.
                int leftUpperHeatValue = Integer.valueOf(leftUpperHeatVal);
                buffer.put((byte) leftUpperHeatValue);
            } else {
                buffer.put((byte) 0);
            }

            String leftDownHeatVal = mConfigModel.getLeftDownHeat();
            if (!TextUtils.isEmpty(leftDownHeatVal)) {
                int leftHeatDownValue = Integer.valueOf(leftDownHeatVal);
                buffer.put((byte) leftHeatDownValue);
            } else {
                buffer.put((byte) 0);
            }
            String rightUpperHeatVal = mConfigModel.getRightUpperHeat();
            if (!TextUtils.isEmpty(rightUpperHeatVal)) {
                int rightHeatUpValue = Integer.valueOf(rightUpperHeatVal);
                buffer.put((byte) rightHeatUpValue);
            } else {
                buffer.put((byte) 0);
            }

            String rightDownHeatVal = mConfigModel.getRightDownHeat();
            if (!TextUtils.isEmpty(rightDownHeatVal)) {
                int rightHeatDownValue = Integer.valueOf(rightDownHeatVal);
                buffer.put((byte) rightHeatDownValue);
            } else {
                buffer.put((byte) 0);
            }

            String allHeatTempVal = mConfigModel.getAllHeatTemp();
            if (!TextUtils.isEmpty(allHeatTempVal)) {
                int allHeatTempValue = Integer.valueOf(allHeatTempVal);
                buffer.put((byte) allHeatTempValue);
            } else {
                buffer.put((byte) 0);
            }

            String leftHeatTempVal = mConfigModel.getLeftHeatTemp();
            if (!TextUtils.isEmpty(leftHeatTempVal)) {
                int leftHeatTempValue = Integer.valueOf(leftHeatTempVal);
                buffer.put((byte) leftHeatTempValue);
            } else {
                buffer.put((byte) 0);
            }

            String rightHeatTempVal = mConfigModel.getRightHeatTemp();
            if (!TextUtils.isEmpty(rightHeatTempVal)) {
                int rightHeatTempValue = Integer.valueOf(rightHeatTempVal);
                buffer.put((byte) rightHeatTempValue);
            } else {
                buffer.put((byte) 0);
            }

            String sleepModeUpTempVal = mConfigModel.getSleepModeUpTemp();
            if (!TextUtils.isEmpty(sleepModeUpTempVal)) {
                int sleepModeUpTempValue = Integer.valueOf(sleepModeUpTempVal);
                buffer.put((byte) sleepModeUpTempValue);
            } else {
                buffer.put((byte) 0);
            }

            String sleepModeDownTempVal = mConfigModel.getSleepModeDownTemp();
            if (!TextUtils.isEmpty(sleepModeDownTempVal)) {
                int sleepModeDownTempValue = Integer.valueOf(sleepModeDownTempVal);
                buffer.put((byte) sleepModeDownTempValue);
            } else {
                buffer.put((byte) 0);
            }

            // Appointment fields set to "255" by BedDev.closeAppointment go out here as 0xFF.
            String startupHourVal = mConfigModel.getStartupHour();
            if (!TextUtils.isEmpty(startupHourVal)) {
                int startupHourValue = Integer.valueOf(startupHourVal);
                buffer.put((byte) startupHourValue);
            } else {
                buffer.put((byte) 0);
            }

            String startupMinVal = mConfigModel.getStartupMin();
            if (!TextUtils.isEmpty(startupMinVal)) {
                int startupMinValue = Integer.valueOf(startupMinVal);
                buffer.put((byte) startupMinValue);
            } else {
                buffer.put((byte) 0);
            }

            String shutdownHourVal = mConfigModel.getShutdownHour();
            if (!TextUtils.isEmpty(shutdownHourVal)) {
                int shutdownHourValue = Integer.valueOf(shutdownHourVal);
                buffer.put((byte) shutdownHourValue);
            } else {
                buffer.put((byte) 0);
            }

            String shutdownMinVal = mConfigModel.getShutdownMin();
            if (!TextUtils.isEmpty(shutdownMinVal)) {
                int shutdownMinValue = Integer.valueOf(shutdownMinVal);
                buffer.put((byte) shutdownMinValue);
            } else {
                buffer.put((byte) 0);
            }
            // Indices 19 to 29 are always zero, whatever the model holds, including the six time
            // bytes; the current time travels only in indices 1 to 3.
            buffer.put((byte) 0);//软件版本 高
            buffer.put((byte) 0);//软件版本 低

            buffer.put((byte) 0);//时间 年
            buffer.put((byte) 0);//时间 月
            buffer.put((byte) 0);//时间 日
            buffer.put((byte) 0);//时间 时
            buffer.put((byte) 0);//时间 分
            buffer.put((byte) 0);//时间 秒
            buffer.put((byte) 0);//预留
            buffer.put((byte) 0);//预留
            buffer.put((byte) 0);//预留

            // The flag string from BedDev.toHexString is parsed as hex and written big-endian,
            // ByteBuffer's default order, into the last two bytes. "00000303" gives 0x03 0x03 and
            // "000000c0" gives 0x00 0xC0. Bits above 0xFFFF are dropped by the short cast, and a
            // null or non-hex flag makes parseInt throw NumberFormatException.
            int updateflag = Integer.parseInt(mConfigModel.getUpdateFlag(), 16);
            buffer.putShort((short) updateflag);
        }

    }
}
