package com.calsalio.udp.wifi.model;

/**
 * 一个收发的 UDP 数据报
 */
public class PacketBuffer {
    private byte[] data;
    private int length;
    private String ip;
    private int port;
    private long timestamp = System.currentTimeMillis();

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
