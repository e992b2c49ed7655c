/*
 * Turns raw aroma 2 byte arrays into model objects, reading each field as one unsigned byte in a
 * fixed order. Both parsers copy the array into a fresh ByteBuffer through wrap and then read
 * sequentially, so the field order here must match the sender's layout. A null array yields null.
 * An array shorter than the fields read throws BufferUnderflowException.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import com.calsalio.smallwifi.model.aroma.Aroma2ConfigModel;
import com.calsalio.smallwifi.model.aroma.Aroma2RunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads the aroma 2 config packet (the layout Aroma2OutPacket writes) and its run packet:
 * mist, light, RGB, remaining time, set time and the two warning bytes.
 */
public class Aroma2InPacket {

    public static Aroma2ConfigModel toConfigModel(byte[] confBytes) {
        Aroma2ConfigModel conf = null;
        if (confBytes != null) {
            ByteBuffer bbuf = wrap(confBytes);
            conf = new Aroma2ConfigModel();
            // 跳过包头的4个字节
            bbuf.position(4);
            // Masking with 0xff turns the signed Java byte into 0..255, so a byte 0xC8 becomes 200
            // rather than -56.
            conf.setMist(bbuf.get() & 0xff);
            conf.setLight(bbuf.get() & 0xff);
            conf.setColorR(bbuf.get() & 0xff);
            conf.setColorG(bbuf.get() & 0xff);
            conf.setColorB(bbuf.get() & 0xff);
            conf.setTimeCloseH(bbuf.get() & 0xff);
            conf.setTimeCloseM(bbuf.get() & 0xff);
            conf.setUpdateFlag(bbuf.get() & 0xff);
        }
        return conf;
    }

    public static Aroma2RunDataModel toRunModel(byte[] runBytes) {
        Aroma2RunDataModel run = null;
        if (runBytes != null) {
            ByteBuffer bbuf = wrap(runBytes);
            run = new Aroma2RunDataModel();
            // The run packet has no header, so reading starts at offset 0 and consumes exactly 11
            // bytes.
            run.setMist(bbuf.get() & 0xff);
            run.setLight(bbuf.get() & 0xff);
            run.setColorR(bbuf.get() & 0xff);
            run.setColorG(bbuf.get() & 0xff);
            run.setColorB(bbuf.get() & 0xff);
            run.setRemainingTimeH(bbuf.get() & 0xff);
            run.setRemainingTimeM(bbuf.get() & 0xff);
            run.setSetTimeH(bbuf.get() & 0xff);
            run.setSetTimeM(bbuf.get() & 0xff);
            run.setWarningStatus1(bbuf.get() & 0xff);
            run.setWarningStatus2(bbuf.get() & 0xff);
        }
        return run;
    }

    public static String getHexString(byte[] b) {
        return Aroma3InPacket.getHexString(b);
    }

    /**
     * Copies the input into a new heap buffer and flips it, so position is 0 and limit equals the
     * input length. The buffer keeps the default big-endian order.
     */
    private static ByteBuffer wrap(byte[] bytes) {
        ByteBuffer bbuf = ByteBuffer.allocate(bytes.length);
        bbuf.put(bytes);
        ((Buffer) bbuf).flip();
        return bbuf;
    }
}
