/*
 * Factory that supplies a matching inbound and outbound packet object; IPacketVersionManager picks
 * which factory to use.
 */
package com.calsalio.librebind.core.packet.factory.manager;

import com.calsalio.librebind.core.packet.factory.IPacketIn;
import com.calsalio.librebind.core.packet.factory.IPacketOut;

import java.io.Serializable;

/**
 * des:协议工厂管理者
 */
public interface IPacketManager extends Serializable {
    IPacketIn createIn();

    IPacketOut createOut();
}
