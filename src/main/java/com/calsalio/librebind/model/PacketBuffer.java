/*
 * Holds one chunk of bytes with its peer address, a command and an optional send callback, and
 * stamps the time it was created.
 */
package com.calsalio.librebind.model;

import java.io.Serializable;

/**
 * 收发的一段数据
 */
public class PacketBuffer implements Serializable {

    private byte[] data;
    /**
     * Stored apart from data; the UDP receiver sets it to data.length.
     */
    private int length;
    private String ip;
    private int port;
    private int command;
    /**
     * Transient, so a deserialized copy has no callback; TcpSocket checks for null before every
     * use.
     */
    private transient com.calsalio.librebind.callback.OnTransListener onTransListener; // 发送结果回调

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

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public com.calsalio.librebind.callback.OnTransListener getOnTransListener() {
        return onTransListener;
    }

    public void setOnTransListener(com.calsalio.librebind.callback.OnTransListener onTransListener) {
        this.onTransListener = onTransListener;
    }

    /**
     * Final and set when the object is created; deserialization restores the stored value instead.
     */
    private final long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }

}
