/*
 * Checks a received frame and fills in the same PacketModel. It picks the header size, MAC offset
 * and body length from the head byte, then checks the length and the CRC16. Next it copies out the
 * MAC and the body, and for device-info frames it parses the body as a DeviceModel.
 */
package com.calsalio.librebind.core.packet;

import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;

import java.nio.charset.StandardCharsets;

/**
 * 按帧格式(见 ByteUtils)拆出 MAC 和数据;设备信息帧 0x0305 的数据是 DeviceModel 的 json
 */
public class PacketUtils {
    public static final short CMD_DISCOVER = 0x0405;
    public static final short CMD_DEVICE_INFO = 0x0305;

    /**
     * The command is read from the model, not from the frame, so the caller must set it first for
     * device info to be parsed.
     */
    public static void in(PacketModel packet) throws PacketParseException {
        byte[] data = packet.getData();
        if (data == null || data.length < 18) {
            throw new PacketParseException("packet too short");
        }
        int headLen;
        int bodyLen;
        int macIndex;
        if (data[0] == ByteUtils.HEAD_OPEN) {
            headLen = 35;
            macIndex = 6;
            // The 5A length counts every byte after the head, so a 40-byte frame with a length
            // field of 39 gives 39 + 1 - 35 = 5 body bytes.
            bodyLen = data.length < 3 ? -1 : ByteUtils.getDataLength(data[1], data[2]) + 1 - headLen;
        } else if (data[0] == ByteUtils.HEAD_F2) {
            // Version byte 66 (0x42) selects the 39-byte header with the length at offset 33; any
            // other version uses 18 and 14.
            boolean v66 = (data[1] & 0xFF) == 66;
            headLen = v66 ? 39 : 18;
            macIndex = 4;
            int lenIndex = v66 ? 33 : 14;
            bodyLen = data.length < lenIndex + 2 ? -1 : ByteUtils.getDataLength(data[lenIndex], data[lenIndex + 1]);
        } else {
            throw new PacketParseException("unknown packet head " + data[0]);
        }
        if (bodyLen < 0 || data.length < headLen + bodyLen) {
            throw new PacketParseException("bad packet length");
        }
        if (!ByteUtils.checkCRC16(data)) {
            throw new PacketParseException("crc error");
        }
        packet.setMacAddr(ByteUtils.toMac(data, macIndex));
        byte[] body = new byte[bodyLen];
        System.arraycopy(data, headLen, body, 0, bodyLen);
        packet.setBody(body);
        if (packet.getCommand() == CMD_DEVICE_INFO && bodyLen > 0) {
            DeviceModel device = (DeviceModel) GsonUtils.parse(new String(body, StandardCharsets.UTF_8), DeviceModel.class);
            // When the json has no usable ip, the sender's address from the packet is used
            // instead.
            if (device != null && ByteUtils.isNull(device.getDeviceIp())) {
                device.setDeviceIp(packet.getIp());
            }
            packet.setDeviceInfo(device);
        }
    }
}
