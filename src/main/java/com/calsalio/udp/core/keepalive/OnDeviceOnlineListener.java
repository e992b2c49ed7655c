package com.calsalio.udp.core.keepalive;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 设备在线状态监听,只关心给定 MAC 的设备
 */
public abstract class OnDeviceOnlineListener {
    private final Set<String> mMacSet = new HashSet<>();

    public OnDeviceOnlineListener(Set<String> macSet) {
        if (macSet != null) {
            for (String mac : macSet) {
                if (mac != null) {
                    mMacSet.add(mac.toUpperCase());
                }
            }
        }
    }

    public OnDeviceOnlineListener(String mac) {
        this(mac == null ? null : Collections.singleton(mac));
    }

    public boolean isCare(String mac) {
        return mac != null && mMacSet.contains(mac.toUpperCase());
    }

    public abstract void onLine(boolean isOnLine, String macAddress);
}
