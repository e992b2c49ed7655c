/*
 * Parses aroma config and run packets into string-valued models. Each method copies the bytes into
 * a big-endian ByteBuffer through wrap and reads fields in sequence. One-byte fields come out
 * unsigned in 0..255 and two-byte fields in 0..65535. readMac renders the 6-byte mac as 12
 * uppercase hex digits. A null array returns null, and a short array throws
 * BufferUnderflowException.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import com.calsalio.smallwifi.model.aroma.AromaConfigModel;
import com.calsalio.smallwifi.model.aroma.AromaRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads the aroma config packet (the layout AromaOutPacket writes) and the run packet:
 * remaining time, warnings, water level, clean warning, color, light, mist and the linked mac.
 */
public class AromaInPacket {

    public static AromaConfigModel toConfigModel(byte[] confBytes, int cmd) {
        AromaConfigModel conf = null;
        if (confBytes != null) {
            ByteBuffer bbuf = wrap(confBytes);
            conf = new AromaConfigModel();
            // 跳过包头的5个字节
            bbuf.position(5);
            // In the layout AromaOutPacket writes, '@', hour, minute, second and cmd fill bytes 0
            // to 4, so color is the first byte read here.
            conf.setColor(String.valueOf(bbuf.get() & 0xff));
            conf.setMist(String.valueOf(bbuf.get() & 0xff));
            conf.setLight(String.valueOf(bbuf.get() & 0xff));
            // Reads a two-byte big-endian value masked to unsigned, so the bytes 0x01 0x2C give
            // "300".
            conf.setTimeClose(String.valueOf(bbuf.getShort() & 0xffff));
            conf.setPresetStartupTime(String.valueOf(bbuf.getShort() & 0xffff));
            conf.setPresetShutdownTime(String.valueOf(bbuf.getShort() & 0xffff));
            conf.setLinkMac(readMac(bbuf));
            conf.setUpdateFlag(String.valueOf(bbuf.get()));
        }
        return conf;
    }

    public static AromaRunDataModel toRunModel(byte[] runBytes, int cmd) {
        AromaRunDataModel run = null;
        if (runBytes != null) {
            ByteBuffer bbuf = wrap(runBytes);
            run = new AromaRunDataModel();
            // The run packet has no header. It reads 15 bytes: the 2-byte remaining time, seven
            // single bytes, then the 6-byte mac.
            run.setRemainingTime(String.valueOf(bbuf.getShort() & 0xffff));
            run.setWarningStatus1(String.valueOf(bbuf.get() & 0xff));
            run.setWarningStatus2(String.valueOf(bbuf.get() & 0xff));
            run.setWaterLevel(String.valueOf(bbuf.get() & 0xff));
            run.setCleanWarning(String.valueOf(bbuf.get() & 0xff));
            run.setColor(String.valueOf(bbuf.get() & 0xff));
            run.setLight(String.valueOf(bbuf.get() & 0xff));
            run.setMist(String.valueOf(bbuf.get() & 0xff));
            run.setLinkMac(readMac(bbuf));
        }
        return run;
    }

    private static ByteBuffer wrap(byte[] bytes) {
        ByteBuffer bbuf = ByteBuffer.allocate(bytes.length);
        bbuf.put(bytes);
        ((Buffer) bbuf).flip();
        return bbuf;
    }

    private static String readMac(ByteBuffer bbuf) {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // With %02X, Formatter prints a negative Byte as its unsigned value, so -85 becomes
            // "AB". Every byte always yields exactly two digits.
            mac.append(String.format("%02X", bbuf.get()));
        }
        return mac.toString();
    }
}
