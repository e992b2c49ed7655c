/*
 * Contract for a serializable inbound packet that parses itself, reporting bad data as
 * PacketParseException.
 */
package com.calsalio.librebind.core.packet.factory;

import com.calsalio.librebind.core.packet.PacketParseException;

import java.io.Serializable;

public interface IPacketIn extends Serializable {
    void packetIn() throws PacketParseException;
}
