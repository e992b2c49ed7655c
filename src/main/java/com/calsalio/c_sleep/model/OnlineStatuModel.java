/*
 * Serializable bean that carries a device's id, its online status and the time it went offline,
 * all kept as the text received.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * Online status of a device; value "1" is online.
 */
public class OnlineStatuModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * Compared as text: only the exact string "1" means online, so "01" or " 1" would not count.
     */
    private String value;
    private String offlineTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

}
