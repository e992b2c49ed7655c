/*
 * Describes one speaker found on the local network. PacketUtils.in builds it from device-info
 * json, and GenerateOpenPacket.generate writes it back as a frame body.
 */
package com.calsalio.librebind.model.player;

import java.io.Serializable;

/**
 * 局域网发现的音箱
 */
public class DeviceModel implements Serializable {

    private String deviceId;
    private String deviceName;
    /**
     * Filled from the packet's source ip when the json leaves it empty, blank or set to the text
     * null.
     */
    private String deviceIp;
    /**
     * Written into frames by putMac, which accepts colons or hyphens between the hex pairs.
     */
    private String deviceMac;
    private int port; // tcp 端口
    private String deviceType;
    private String deviceSubType;
    private int customerId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        // Shows only the mac, address, port and type; id, name and customerId are left out.
        return "DeviceModel{mac=" + deviceMac + ", ip=" + deviceIp + ":" + port + ", type=" + deviceType + "/" + deviceSubType + "}";
    }

}
