/*
 * Outbound packet builder with separate steps that write the header, body and CRC into a
 * ByteBuffer, plus a general fill step.
 */
package com.calsalio.librebind.core.packet.factory.io;

import com.calsalio.librebind.core.packet.factory.IPacketOut;

import java.nio.ByteBuffer;

public interface IOut extends IPacketOut {
    void fill(ByteBuffer buffer);

    void putHead(ByteBuffer buffer);

    void putBody(ByteBuffer buffer);

    void putCRC(ByteBuffer buffer);

}
