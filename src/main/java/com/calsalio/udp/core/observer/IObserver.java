package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * 局域网数据包观察者
 */
public interface IObserver {
    void receive(PacketModel packetModel);
}
