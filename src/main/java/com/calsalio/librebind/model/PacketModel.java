/*
 * Holds one frame and the parts taken from it. PacketUtils.in fills the MAC, body and device info
 * from data, and GenerateOpenPacket.generate sets all of them and rebuilds data.
 */
package com.calsalio.librebind.model;

import java.io.Serializable;

/**
 * 一帧数据及解析出的内容
 */
public class PacketModel implements Serializable {

    private byte[] data; // 整帧
    /**
     * Source address; PacketUtils.in copies it into the device info when the json lacks an ip.
     */
    private String ip;
    private byte packetStart;
    /**
     * Read by PacketUtils.in to decide whether the body is device-info json; in never sets it.
     */
    private short command;
    /**
     * Set to true by GenerateOpenPacket.generate, together with packetStart 0x5A.
     */
    private boolean openProtocol;
    private byte protocolVersion;
    /**
     * The bytes after the header, which is 35 bytes for 5A frames and 18 or 39 for F2 frames.
     */
    private byte[] body;
    /**
     * Twelve uppercase hex digits with no separators when PacketUtils.in fills it.
     */
    private String macAddr;
    private com.calsalio.librebind.model.player.DeviceModel deviceInfo; // 0x0305 帧的设备信息

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public boolean isOpenProtocol() {
        return openProtocol;
    }

    public void setOpenProtocol(boolean openProtocol) {
        this.openProtocol = openProtocol;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public com.calsalio.librebind.model.player.DeviceModel getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(com.calsalio.librebind.model.player.DeviceModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


}
