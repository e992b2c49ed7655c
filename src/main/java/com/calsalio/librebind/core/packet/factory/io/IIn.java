/*
 * Inbound packet parser with a separate method for each stage: header validation and parsing,
 * reading a body of a given length, parsing the tail, and building a model object.
 */
package com.calsalio.librebind.core.packet.factory.io;

import com.calsalio.librebind.core.packet.PacketParseException;
import com.calsalio.librebind.core.packet.factory.IPacketIn;

import java.nio.ByteBuffer;

public interface IIn extends IPacketIn {
    void parseHeader(ByteBuffer buffer) throws PacketParseException;

    byte[] calcBody(ByteBuffer buffer, int bodyLen) throws PacketParseException;

    void parseTail(ByteBuffer buffer)throws PacketParseException;

    Object toPacketModel();

    boolean validateHeader(ByteBuffer buffer)throws Exception;
}
