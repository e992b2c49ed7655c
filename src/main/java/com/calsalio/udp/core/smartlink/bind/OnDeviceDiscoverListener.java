package com.calsalio.udp.core.smartlink.bind;

/**
 * 配网时发现设备的回调
 */
public interface OnDeviceDiscoverListener<T> {
    void onDiscover(T device);
}
