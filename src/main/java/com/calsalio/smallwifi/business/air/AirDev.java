/*
 * Holds a device's config and run-data models and edits the config in place for user commands:
 * power on or off, temperature, mode, fan speed and preset start or stop times. Each command
 * method writes its field, stamps sourceFlag with the current hour, minute and second behind a
 * leading byte of -128, and sets updateFlag to six bytes whose last byte is the bitmask
 * AirOutPacket.getByteBit builds from the given list. AirOutPacket.putConfig later decodes
 * updateFlag and writes those bytes at the end of the config frame. When mConfig is null, every
 * command method does nothing and returns null.
 */
package com.calsalio.smallwifi.business.air;

import android.util.Log;

import com.calsalio.csleepbase.common.utils.DateUtil;
import com.calsalio.smallwifi.business.air.packet.AirOutPacket;
import com.calsalio.smallwifi.model.air.AirConfigModel;
import com.calsalio.smallwifi.model.air.AirRunDataModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AirDev{


    /**
     * Each mode maps to the string code in value, and the codes are not in declaration order: SNOW
     * is 1, AERATION 2, SLEEP 4, SUNNY 5, INTELLIGENCE 7.
     */
    public enum AirMode {
        SNOW("1"), // 雾霾
        SUNNY("5"), // 自然风
        AERATION("2"), // 换气
        SLEEP("4"),// 睡眠
        INTELLIGENCE("7"); // 智能
        private String value;

        public String getValue() {
            return value;
        }

        private AirMode(String value) {
            this.value = value;
        }
    }

    private static final long serialVersionUID = -7938752513111175283L;
    /**
     * The model every command method mutates and returns; it must be set through setmConfig before
     * those methods have any effect.
     */
    private AirConfigModel mConfig;

    private AirRunDataModel mRunData;

    public AirConfigModel getmConfig() {
        return mConfig;
    }

    public void setmConfig(AirConfigModel mConfig){
        this.mConfig = mConfig;
    }

    public AirRunDataModel getmRunData(){
        return mRunData;
    }

    public void setmRunData(AirRunDataModel mRunData){
        this.mRunData = mRunData;
    }

    /**
     * Returns the same field as getmRunData.
     */
    public AirRunDataModel getRunData() {
        return mRunData;
    }

    /**
     * powerSwitch "01" is later read by AirOutPacket with Integer.valueOf, so it goes out as byte
     * 1. The list holds bit positions 0 to 7 for the update mask, e.g. [0, 2] gives 0x05 and
     * updateFlag "000000000005".
     */
    public AirConfigModel openDevice(List<Integer> list) {
        if (mConfig != null) {
            mConfig.setPowerSwitch("01");
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            // At 14:05:09 this array is {0x80, 0x0e, 0x05, 0x09}, so sourceFlag becomes
            // "800e0509".
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }


    /**
     * Mirror of openDevice with powerSwitch "02", which AirOutPacket sends as byte 2.
     */
    public AirConfigModel closeDevice(List<Integer> list) {
        if (mConfig != null) {
            mConfig.setPowerSwitch("02");
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }

    /**
     * Writes each byte as two lowercase hex digits, masking with 0xFF so negative bytes read
     * unsigned: -128 gives "80", 5 gives "05". A null or empty array yields null rather than an
     * empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 设置温度
     */
    public AirConfigModel setTemperatureSwitch(String tempStr, List<Integer> list, AirMode airMode) {
        if (mConfig != null) {
            // tempStr is decimal text stored as hex, so "26" becomes "1a", which AirOutPacket
            // parses back with radix 16 into byte 26. Non-numeric text throws
            // NumberFormatException here.
            mConfig.setTemperatureSwitch(Integer.toHexString(Integer.valueOf(tempStr)));
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }

    /**
     * 设置模式
     */
    public AirConfigModel setModeSwitch(String modeSwitchStr, List<Integer> list) {
        if (mConfig != null) {
            // Stored as given; AirOutPacket reads it with Integer.valueOf, so it has to be decimal
            // text such as an AirMode value, or encoding fails there.
            mConfig.setModeSwitch(modeSwitchStr);
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }




    /**
     * 设置风速
     */
    public AirConfigModel setAirSpeedSwitch(String airSpeedSwitchStr, List<Integer> list) {
        if (mConfig != null) {
            // Stored as given and later parsed as decimal by AirOutPacket, like the mode.
            mConfig.setAirSpeedSwitch(airSpeedSwitchStr);
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }



    /**
     * 设置预约时间
     *
     * @param minutes 要预约的时间的分钟
     */
    public AirConfigModel setPrePresetOpen(int minutes, List<Integer> list) {
        if (mConfig != null) {
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            // minutes is split into hour and minute of day, e.g. 90 gives 1 and 30. These fill a
            // Date with fixed year, month and day fields, which DateUtil.getUtcDate converts
            // before its hour and minute are read back.
            int hourInt = minutes / 60;
            int minuteInt = minutes % 60;
            Date date = DateUtil.getUtcDate(new Date(1, 2, 5, hourInt, minuteInt));
            int hour2 = date.getHours();
            int minute2 = date.getMinutes();
            Log.e("Times", "hour===>" + hour2 + "\nminute====>" + minute2+"\n minutes====>" + minutes);
            // The converted time is stored twice: as decimal strings in the H and M fields and as
            // two hex-encoded bytes in presetStartupTime, e.g. 1:30 gives "1", "30" and "011e".
            mConfig.setPresetStartupTimeH(String.valueOf(hour2));
            mConfig.setPresetStartupTimeM(String.valueOf(minute2));

            byte[] bytes11 = {(byte) hour2, (byte) minute2};
            mConfig.setPresetStartupTime(bytesToHexString(bytes11));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }

    /**
     * 设置预约关闭时间
     *
     * @param minutes 要预约的时间的分钟
     */
    public AirConfigModel setPrePresetClose(int minutes, List<Integer> list) {
        if (mConfig != null) {
            Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = cal.get(Calendar.SECOND);
            byte[] bytes = {-128, (byte) hour, (byte) minute, (byte) second};
            mConfig.setSourceFlag(bytesToHexString(bytes));
            // Unlike the start preset, minutes here is an offset from now: the close time is the
            // current time plus minutes * 60000 ms, converted by DateUtil.getUtcDate. The product
            // is computed in int, so values above 35791 wrap before being added.
            Date date = DateUtil.getUtcDate(new Date(new Date().getTime() + minutes * 60 * 1000));
            int hour2 = date.getHours();
            int minute2 = date.getMinutes();
            Log.e("Times", "hour===>" + hour2 + "\nminute====>" + minute2);
            mConfig.setPresetShutdownTimeH(String.valueOf(hour2));
            mConfig.setPresetShutdownTimeM(String.valueOf(minute2));

            byte[] bytes11 = {(byte) hour2, (byte) minute2};
            mConfig.setPresetShutdownTime(bytesToHexString(bytes11));
            byte userBehavior = AirOutPacket.getByteBit(list);

            byte[] bytes1 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, userBehavior};
            mConfig.setUpdateFlag(bytesToHexString(bytes1));
        }
        return mConfig;
    }

}
