/*
 * Selects the IPacketManager to use for a given PacketModel.
 */
package com.calsalio.librebind.core.packet.factory.manager;

import com.calsalio.librebind.model.PacketModel;

/**
 * des:协议版本管理
 */
public interface IPacketVersionManager {
    IPacketManager createVersion(PacketModel packetModel);
}
