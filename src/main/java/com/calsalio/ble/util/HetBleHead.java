/*
 * Builds and parses a fixed-layout binary header for device commands. DataHead holds the header
 * fields and serialises them big-endian with DataOutputStream, or reads them back from a received
 * array. The outer toBytes wraps a DataHead's bytes between the start marker 0xf2 and the end
 * marker 0xf3. The parsing constructor skips one leading byte, the position where that start
 * marker sits.
 */
package com.calsalio.ble.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class HetBleHead {
    public static byte PROTOCOL_START = (byte) 0xf2;
    public static byte PROTOCOL_END = (byte) 0xf3;

    /**
     * 数据头
     *
     */
    public static class DataHead implements Serializable {

        private static final long serialVersionUID = -228450643464310106L;

        /**
         * 终端版本 1-N 无符号
         */
        public short terminalVersion = 0;
        /**
         * 本协议版本1-N 无符号
         */
        public short protocolVersion = 0;
        /**
         * 用于一些加密情况，目前终端<br>
         * 无特殊加密,所以全部发0
         */
        public byte encryptType = 0;
        /**
         * 命令标识1-N 无符号<br>
         * 0 时间同步命令<br>
         * 1 获取终端版本命令<br>
         * 2 云端请求终端升级<br>
         * 3 终端间升级命令<br>
         * 4 Wifi/零起点 切换命令<br>
         * 5 恢复出厂化设置，清除终端所有数据包括WiFi<br>
         * 6 清除终端缓存数据，不包括WIFI<br>
         * 7 设置模块类型及芯片类型<br>
         * 9 设置终端uuid及key<br>
         * 10 控制LED<br>
         * 11 获取WIFI相关信息<br>
         * 12 设置模块类型<br>
         * 13 创建用户<br>
         * 14 锁定快速按键添加功能<br>
         * 15 非安全插拔按键回调<br>
         * 16 重启终端<br>
         * 17 获取终端uuid key err_code<br>
         * 18 设置led5灯控<br>
         * 19 删除设备（适用于不同的appID）<br>
         * 20 数据流上传包，云端不回复校验<br>
         * 21 WIFI列表获取<br>
         * 22 WIFI信息获取<br>
         * 23 终端        版本设置<br>
         * 24 烧录云端indexID 025
         * 25 烧录云端indexID
         * 100  获取终端支持的快速添加列表<br>
         * 101  锁定设备<br>
         * 102  清除锁定列表<br>
         * 103   获取已经锁定的设备列表<br>
         * 104   设备电量获取<br>
         */
        public short command = 0;
        /**
         * 终端 MAC，只用于云端对终端的<br>
         * 请求是否匹配；<br>
         * “0”或“ff” =广播包，任何终端<br>
         * 收到的命令都能处理，适用于特殊<br>
         * 应用场合。<br>
         */
        public byte[] mac = new byte[6];

        /**
         * 当地时区设置
         */
        public byte timeZone;
        /**
         * 时间戳使用长度为7的UTC时间
         */
        public byte[] protocolTime = TimeUtils.getUtcTimeByte_seven();
        /**
         * 数据包的长度（不包括校验字段)
         */
        public int bodyLength = 0;

        public DataHead() {
        }

        public DataHead(byte[] head_byte) throws IOException {

            // Only the first 24 bytes are read: one skipped leading byte, then 2+2+1+2 bytes of
            // versions, encryption type and command, 6 of MAC, 1 of time zone, 7 of time assuming
            // a seven-byte protocolTime, and 2 of body length. A shorter array can make a
            // fixed-size read throw EOFException.
            ByteArrayInputStream bais = new ByteArrayInputStream(head_byte, 0, 24);
            DataInputStream dis = new DataInputStream(bais);

            // Skips the leading marker byte that comes before terminalVersion.
            dis.readByte();

            terminalVersion = dis.readShort();
            protocolVersion = dis.readShort();
            encryptType = dis.readByte();
            command = dis.readShort();
            // read(byte[]) fills mac and protocolTime up to their existing lengths, so those array
            // sizes decide how many bytes each field takes.
            dis.read(mac);
            timeZone = dis.readByte();
            dis.read(protocolTime);

            byte[] bodybytes = new byte[2];
            dis.read(bodybytes);

            bodyLength = Conversion.bytes2Intger(bodybytes);

            bais.close();
            dis.close();
        }

        @Override
        public String toString() {
            // Builds a single-quoted, JSON-like string for logging.
            return "{'terminalVersion':'" + terminalVersion + "',  'protocolVersion':'" + protocolVersion
                    + "',  'encryptType':'" + encryptType
                    + "',  'command':'" + command
                    + "',  'mac':'" + mac.toString()
                    + "',  'timeZone':'" + timeZone
                    + "' 'protocolTime':'" + protocolTime
                    + "',  'bodyLength':'" + bodyLength
                    + "', }";
        }

        public byte[] toBytes() throws Exception {


            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Field order here mirrors the parsing constructor, minus the leading marker byte,
            // which only the outer toBytes adds.
            dos.writeShort(terminalVersion);
            dos.writeShort(protocolVersion);
            dos.writeByte(encryptType);
            dos.writeShort(command);
            dos.write(mac);
            dos.writeByte(timeZone);
            dos.write(protocolTime);
            // The body length is encoded by Conversion.integer2Bytes instead of writeShort; the
            // parser reads it back as two bytes.
            byte[] bodyBytes = Conversion.integer2Bytes(bodyLength);
            dos.write(bodyBytes);

            byte[] sendStream = baos.toByteArray();

            baos.close();
            dos.close();

            return sendStream;

        }
    }

    public byte[] toBytes(DataHead head) throws Exception {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // The frame is start marker, serialised DataHead, end marker; no body or checksum is
        // written here.
        dos.writeByte(PROTOCOL_START);

        dos.write(head.toBytes());


        dos.writeByte(PROTOCOL_END);

        byte[] sendStream = baos.toByteArray();

        baos.close();
        dos.close();

        return sendStream;

    }
}
