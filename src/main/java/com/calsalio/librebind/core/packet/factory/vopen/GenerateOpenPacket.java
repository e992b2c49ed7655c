/*
 * Builds 5A frames. build lays out the header, body and CRC16 in a new array. generate rebuilds a
 * PacketModel around such a frame, taking the body and MAC from its device info when there is one.
 */
package com.calsalio.librebind.core.packet.factory.vopen;

import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;

import java.nio.charset.StandardCharsets;

/**
 * 生成开放协议(5A)帧,格式见 ByteUtils
 */
public class GenerateOpenPacket {
    public static final byte VERSION = 0x40;
    /** 承载 json 报文的命令 */
    public static final short CMD_JSON = 0x4010;

    /**
     * A null body counts as empty, and bytes 12 to 32 stay zero. For a 5-byte body the frame is 40
     * bytes and the length field is 39, written high byte first.
     */
    public static byte[] build(short command, String mac, byte[] body) {
        byte[] b = body == null ? new byte[0] : body;
        byte[] packet = new byte[35 + b.length];
        packet[0] = ByteUtils.HEAD_OPEN;
        int len = packet.length - 1;
        packet[1] = (byte) (len >> 8);
        packet[2] = (byte) len;
        packet[3] = VERSION;
        packet[4] = (byte) (command >> 8);
        packet[5] = (byte) command;
        ByteUtils.putMac(packet, 6, mac);
        System.arraycopy(b, 0, packet, 35, b.length);
        // Must run last, since the CRC covers every other byte of the finished frame.
        ByteUtils.putCRC16(packet);
        return packet;
    }

    /**
     * 发给音箱的 json 报文帧
     */
    public static byte[] generateSendConfigPacket(byte[] body) {
        // With a null MAC, the six MAC bytes stay zero.
        return build(CMD_JSON, null, body);
    }

    /**
     * 以 command 重新生成 packetModel 的整帧;有设备信息时数据为设备信息 json
     */
    public void generate(short command, PacketModel packetModel) {
        byte[] body = packetModel.getBody();
        String mac = packetModel.getMacAddr();
        if (packetModel.getDeviceInfo() != null) {
            body = GsonUtils.pack(packetModel.getDeviceInfo()).getBytes(StandardCharsets.UTF_8);
            mac = packetModel.getDeviceInfo().getDeviceMac();
        }
        packetModel.setCommand(command);
        packetModel.setOpenProtocol(true);
        packetModel.setPacketStart(ByteUtils.HEAD_OPEN);
        packetModel.setBody(body);
        packetModel.setMacAddr(mac);
        packetModel.setData(build(command, mac, body));
    }
}
