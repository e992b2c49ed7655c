/*
 * Contract for a serializable outbound packet that encodes itself into a byte array.
 */
package com.calsalio.librebind.core.packet.factory;

import java.io.Serializable;

public interface IPacketOut extends Serializable {
    byte[] packetOut();
}
