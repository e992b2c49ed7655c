package com.calsalio.udp.wifi.model;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 局域网数据帧:
 * 起始(1) 命令(2) MAC(6) 大类(2) 小类(1) 客户码(4) 数据长度(2) 数据(n)
 */
public class PacketModel {
    public static final byte START_HET = (byte) 0xF2;
    public static final byte START_OPEN = (byte) 0x5A;
    public static final int HEAD_LEN = 18;

    /** app 广播扫描,数据为 userKey */
    public static final short CMD_SCAN = 0x0001;
    /** app 下发服务器信息,数据为 "ip;port;userKey" */
    public static final short CMD_CONFIG_SERVER = 0x0002;
    /** app 下发控制数据 */
    public static final short CMD_CONTROL = 0x0104;
    /** 设备回报自身信息,数据为 "deviceId\0deviceName" */
    public static final short CMD_DEVICE_INFO = 0x0401;
    /** 设备确认已收到服务器信息 */
    public static final short CMD_CONFIG_ACK = 0x0402;

    private byte packetStart = START_HET;
    private short command;
    private String macAddr;
    private int deviceType;
    private int deviceSubType;
    private int customerId;
    private byte[] body;
    private byte[] data;
    private String ip;
    private int port;
    private boolean openProtocol;
    private UdpDeviceDataBean deviceInfo;

    public byte[] toBytes() {
        byte[] b = body == null ? new byte[0] : body;
        ByteBuffer buffer = ByteBuffer.allocate(HEAD_LEN + b.length);
        buffer.put(openProtocol ? START_OPEN : packetStart);
        buffer.putShort(command);
        buffer.put(ByteUtils.fromMac(macAddr));
        buffer.putShort((short) deviceType);
        buffer.put((byte) deviceSubType);
        buffer.putInt(customerId);
        buffer.putShort((short) b.length);
        buffer.put(b);
        data = buffer.array();
        return data;
    }

    /**
     * 解析一帧,格式不对返回 null
     */
    public static PacketModel parse(byte[] bytes, int length, String ip, int port) {
        if (bytes == null || length < HEAD_LEN || (bytes[0] != START_HET && bytes[0] != START_OPEN)) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
        PacketModel model = new PacketModel();
        model.packetStart = buffer.get();
        model.openProtocol = model.packetStart == START_OPEN;
        model.command = buffer.getShort();
        byte[] mac = new byte[6];
        buffer.get(mac);
        model.macAddr = ByteUtils.toMac(mac);
        model.deviceType = buffer.getShort() & 0xFFFF;
        model.deviceSubType = buffer.get() & 0xFF;
        model.customerId = buffer.getInt();
        int bodyLen = buffer.getShort() & 0xFFFF;
        if (bodyLen > buffer.remaining()) {
            return null;
        }
        model.body = new byte[bodyLen];
        buffer.get(model.body);
        model.data = new byte[length];
        System.arraycopy(bytes, 0, model.data, 0, length);
        model.ip = ip;
        model.port = port;
        if (model.command == CMD_DEVICE_INFO) {
            UdpDeviceDataBean info = new UdpDeviceDataBean();
            String[] parts = new String(model.body, StandardCharsets.UTF_8).split("\u0000", -1);
            info.setDeviceId(parts[0]);
            info.setDeviceName(parts.length > 1 ? parts[1] : null);
            info.setDeviceMac(model.macAddr);
            info.setDeviceType(model.deviceType);
            info.setDeviceSubType(model.deviceSubType);
            info.setCustomerId(model.customerId);
            info.setIp(ip);
            info.setPort(port);
            info.setOpenProtocol(model.openProtocol);
            model.deviceInfo = info;
        }
        return model;
    }

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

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

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isOpenProtocol() {
        return openProtocol;
    }

    public void setOpenProtocol(boolean openProtocol) {
        this.openProtocol = openProtocol;
    }

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
