/*
 * Callback that receives one PacketBuffer once a complete packet has arrived.
 */
package com.calsalio.librebind.callback;

import com.calsalio.librebind.model.PacketBuffer;

/**
 * 收到一个完整数据包
 */
public interface IRecevie {
    void onRecevie(PacketBuffer packet);
}
