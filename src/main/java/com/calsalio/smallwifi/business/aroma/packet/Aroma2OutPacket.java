/*
 * Serializes an Aroma2ConfigModel into a 12-byte array. The array holds a 0x40 marker, then the
 * phone's current hour, minute and second, then eight one-byte settings.
 * Aroma2InPacket.toConfigModel skips exactly these four leading bytes. A null model gives null.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import com.calsalio.smallwifi.model.aroma.Aroma2ConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Builds the aroma 2 config packet: 0x40, send time, then mist, light, RGB, close timer and the
 * update flag.
 */
public class Aroma2OutPacket {

    public static byte[] toConfigBytes(Aroma2ConfigModel conf) {
        byte[] confBytes = null;
        if (conf != null) {
            ByteBuffer bbuf = ByteBuffer.allocate(12);
            bbuf.put((byte) 0x40);
            Calendar calendar = Calendar.getInstance();
            bbuf.put((byte) calendar.get(Calendar.HOUR_OF_DAY));
            bbuf.put((byte) calendar.get(Calendar.MINUTE));
            bbuf.put((byte) calendar.get(Calendar.SECOND));
            // Each int is narrowed with a plain cast that keeps only its low 8 bits, so 300 is
            // sent as 44.
            bbuf.put((byte) conf.getMist());
            bbuf.put((byte) conf.getLight());
            bbuf.put((byte) conf.getColorR());
            bbuf.put((byte) conf.getColorG());
            bbuf.put((byte) conf.getColorB());
            bbuf.put((byte) conf.getTimeCloseH());
            bbuf.put((byte) conf.getTimeCloseM());
            bbuf.put((byte) conf.getUpdateFlag());
            ((Buffer) bbuf).flip();
            confBytes = bbuf.array();
        }
        return confBytes;
    }
}
