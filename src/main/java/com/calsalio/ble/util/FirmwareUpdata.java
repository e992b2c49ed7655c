package com.calsalio.ble.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class FirmwareUpdata {

    /*
     Frame_info
     1.发送包编号 (sendNum) = 2 bytes
     2.剩余包个数 (lastNum) = 2 bytes
     3.保留字节 (revByte) = 1 bytes
     4.数据包长度 (bodyLength) = 2 bytes
<p></p>
     数据包(Frame)结构
     4.数据包 (length=bodyLength) = 字节流
     5.校验和 (signature) = 2 byte
     6.升级包crc校验和(整合所有数据包cel16)     : 只有剩余包数(lastNum)=0的时候才有CRC校验，否则不存在 <p></p>

     数据包(Frame)结构
<p>1 byte: {0xF2} </p>
<p>Frame_info </p>
<p>Frame_body: 真实数据（不包括最后2 byte： 数据包校验和）</p>
<p>2 byte: 数据包校验和</p>
<p>2 byte: 整个数据包的校验和——也就是和版本信息里面的校验和是一致的。</p>
     */

    public static class FirmwareUpdataHead {
        public byte PROTOCOL_START = (byte) 0xf2;
        public byte COMMAND = 0x3;
        public byte protocolVerion = 0x01;

        /**
         * 发送大包编号
         */
        public short sendNum = 0;
        /**
         * 剩余包个数
         */
        public short lastNum = 0;
        /**
         * 保留字段
         */
        public byte revbyte = 0;
        /**
         * 数据包的长度（不包括校验字段)
         */
        public short bodyLength = 0;

        public byte[] toBytes() throws Exception {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Field order is the wire layout: version, command, sendNum, lastNum, reserved,
            // bodyLength, 9 bytes big-endian in total.
            dos.writeByte(protocolVerion);
            dos.writeByte(COMMAND);
            dos.writeShort(sendNum);
            dos.writeShort(lastNum);
            dos.writeByte(revbyte);
            dos.writeShort(bodyLength);

            byte[] sendStream = baos.toByteArray();

            baos.close();
            dos.close();

            return sendStream;

        }
    }

    /**
     * <p></p>
     * 1 byte: {0xF2} </p>
     * <p>Frame_info </p>
     * <p>Frame_body: 真实数据（不包括最后2 byte： 数据包校验和）</p>
     * <p>2 byte: 数据包校验和</p>
     * <p>2 byte: 整个数据包的校验和——也就是和版本信息里面的校验和是一致的。</p>
     */
    public static class UpdataFrame {

        /**
         * 头数据
         */
        public FirmwareUpdataHead fuHead = new FirmwareUpdataHead();
        /**
         * body数据
         */
        byte[] frame;
        /**
         * 如果是最后一包数据，则会有所有数据的CRC
         */
        byte[] allDataCRC;

        public UpdataFrame(short sendNum, short lastNum, byte[] frame, byte[] crc) {
            this.fuHead.sendNum = sendNum;
            this.fuHead.lastNum = lastNum;
            // The length is cast to short, so bodies over 32767 bytes become negative in the
            // header.
            this.fuHead.bodyLength = (short) frame.length;
            this.frame = frame;
            this.allDataCRC = crc;
        }

        public byte[] toBytes() throws Exception {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The start byte goes before the 9-byte header, so a frame is 1 + 9 + body + 2-byte
            // CRC16 of the body, plus allDataCRC on the last frame only.
            dos.writeByte(fuHead.PROTOCOL_START);
            dos.write(fuHead.toBytes());
            dos.write(frame);
            dos.write(Tools.shortToByte(Tools.encryptCRC16(frame, frame.length)));
            // Only the last frame, with lastNum 0, carries the whole-image CRC; pass null
            // otherwise.
            if (allDataCRC != null) {
                dos.write(allDataCRC);
            }

            byte[] sendStream = baos.toByteArray();
            Log.e("UpdataFrame", StringUtils.byteArrayToHexString(sendStream));

            baos.close();
            dos.close();

            return sendStream;

        }
    }

}
