/*
 * Callback that hands one PacketBuffer to its implementer.
 */
package com.calsalio.udp.wifi.callback;

import com.calsalio.udp.wifi.model.PacketBuffer;

public interface IRecevie {
    void onRecevie(PacketBuffer packageBuffer);
}
