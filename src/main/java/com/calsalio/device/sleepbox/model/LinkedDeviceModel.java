/*
 * Serializable bean for one linked device: a mac string, an int status, an rssi string, an icon
 * string and a subtype name. Values are stored and returned as given, nothing here parses the mac
 * or the rssi, and toString prints all five.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class LinkedDeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mac;
    /**
     * status is primitive, so it reads 0 until set.
     */
    private int status;
    /**
     * rssi is held as a String, so a caller that wants a number must parse it and handle a null or
     * non-numeric value.
     */
    private String rssi;
    private String icon;
    private String deviceSubtypeName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    @Override
    public String toString() {
        return "LinkedDeviceModel{" +
                "mac=" + mac +
                ", status=" + status +
                ", rssi=" + rssi +
                ", icon=" + icon +
                ", deviceSubtypeName=" + deviceSubtypeName +
                "}";
    }
}
