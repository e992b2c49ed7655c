/*
 * Reassembles framed packets from a byte stream and hands complete, CRC-checked packets to a
 * shared inbound queue. recv drops empty data and data from the configured local IP, then
 * checkData appends bytes to a reassembly buffer, syncs on a start byte, reads the frame length
 * from header fields and cuts out each complete frame. The queues and the running flag are static,
 * so every subclass instance shares them. The reassembly buffer and its fill count belong to each
 * instance, and nothing here locks them.
 */
package com.calsalio.librebind.core.udp;

import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.Logc;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseThread extends Thread {
    /**
     * Static: close on any instance clears it for all of them.
     */
    protected static boolean runnable = true;
    static final int BUFFER_SIZE = 1024 * 1024;
    protected byte[] buffer = new byte[1024 * 8];
    /**
     * Complete packets that passed the CRC check; unbounded, so offer in postData only fails once
     * Integer.MAX_VALUE packets are queued.
     */
    protected static BlockingQueue<PacketBuffer> inQueue = new LinkedBlockingQueue<>();
    protected static BlockingQueue<PacketBuffer> outQueue = new LinkedBlockingQueue<>();
    protected DatagramSocket datagramSocket;
    private byte[] cashBuffer = new byte[BUFFER_SIZE];
    /**
     * Count of valid bytes at the start of cashBufferNew; zero means the next input must first be
     * scanned for a start byte.
     */
    private int currentSizeNew = 0;

    static final byte HEAD_5A = (byte) 0x5A;
    static final byte HEAD_F2 = (byte) 0xF2;
    /**
     * Holds partial frames between calls; while currentSizeNew is non-zero, byte 0 is always 0xF2
     * or 0x5A.
     */
    private byte[] cashBufferNew = new byte[BUFFER_SIZE];
    private String localIp;

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    /**
     * Clears the shared flag for all instances and closes this instance's datagram socket if it is
     * bound and open.
     */
    public void close() {
        runnable = false;
        if (null != datagramSocket && datagramSocket.isBound() && !datagramSocket.isClosed()) {
            datagramSocket.close();
        }
    }


    public void recv(PacketBuffer packet) {
        if (packet != null) {
            byte[] data = packet.getData();
            if (data != null && data.length != 0) {
                int len = packet.getLength();
                String ip=packet.getIp();
                // Data from the local address is ignored before any buffering.
                if(localIp!=null && localIp.equals(ip)){
                    return;
                }
                System.out.println("#######len:"+len+"  "+ ByteUtils.toHexString(data));
                checkData(packet);
            }

        }
    }


    private void postData(PacketBuffer buffer) {
        if (buffer != null && buffer.getData() != null) {
            Logc.w("udp.recv###:" + ByteUtils.toHexString(buffer.getData()));
            boolean isOk =inQueue.offer(buffer);
            if(!isOk){
                Logc.e("this packet is loss:"+buffer.toString());
            }

        }

    }

    public void checkData(PacketBuffer packet) {
        byte[] packData = packet.getData();
        int packetLen = packet.getLength();
        if (packData != null && packData.length > 0 && packetLen > 0) {
            int offset = 0;
            // Bytes before the first 0xF2 or 0x5A are discarded, and input with neither is dropped
            // whole; e.g. input 00 11 5A ... is copied from index 2.
            if (currentSizeNew == 0) {
                int index = 0;
                for (; index < packetLen; index++) {
                    if (packData[index] == HEAD_F2 || packData[index] == HEAD_5A) {
                        break;
                    }
                }
                if (index == packetLen) return;
                offset = packetLen - index;
                System.arraycopy(packData, index, cashBufferNew, 0, offset);
            } else {
                offset = packetLen;
                System.arraycopy(packData, 0, cashBufferNew, currentSizeNew, offset);
            }
            currentSizeNew += offset;

            while (true) {
                int headLength = getHeadLength(cashBufferNew);
                // Not enough bytes yet for the header and its length field; the buffer is kept for
                // the next call.
                if (currentSizeNew < headLength) return;
                int bodyLen = getBodyLength(cashBufferNew);
                if (bodyLen < 0) return;
                int pktLen = headLength + bodyLen;
                // A length over 65535 is treated as corrupt and the whole buffer is discarded.
                if (pktLen > 65535) {

                    currentSizeNew = 0;
                    return;
                }
                // The frame is incomplete, so its bytes stay buffered until more arrive.
                if (pktLen > currentSizeNew) return;
                byte[] fullPk = new byte[pktLen];
                System.arraycopy(cashBufferNew, 0, fullPk, 0, pktLen);


                // Leftover bytes move to the front starting at the next start byte, and anything
                // before it is dropped; e.g. pktLen 40 with 50 buffered bytes and 0xF2 at byte 43
                // moves bytes 43..49 to 0..6 and sets currentSizeNew to 7.
                if (currentSizeNew > pktLen) {
                    int index = pktLen;
                    for (; index < currentSizeNew; index++) {
                        if (cashBufferNew[index] == HEAD_F2 || cashBufferNew[index] == HEAD_5A) {
                            break;
                        }
                    }
                    int j = 0;
                    for (int i = index; i < currentSizeNew; i++, j++) {
                        cashBufferNew[j] = cashBufferNew[i];
                    }
                    currentSizeNew = j;
                } else {
                    currentSizeNew = 0;
                }

                // On success the original PacketBuffer is reused for the frame and queued.
                // Leftover bytes are fed back through a recursive call over the same buffer after
                // the count is reset, so one call can emit several frames.
                if (ByteUtils.checkCRC16(fullPk)){
                    packet.setData(fullPk);
                    postData(packet);
                    if (currentSizeNew > 0) {
                        PacketBuffer tempPacket=new PacketBuffer();
                        tempPacket.setData(cashBufferNew);
                        tempPacket.setLength(currentSizeNew);
                        currentSizeNew = 0;
                        checkData(tempPacket);
                    }
                    Logc.d("########currentSizeNew:" + currentSizeNew);
                    return;
                }else {
                    if (Logc.DEBUG) {
                        Logc.i("YYYYY check no pass data:" + ByteUtils.toHexString(fullPk));
                        Logc.i("YYYYY check no pass All :" + ByteUtils.toHexString(cashBufferNew));
                    }
                    if (Logc.DEBUG) {
                        Logc.i("YYYYY this is good packet");
                    }
                }
            }


        }
    }

    /**
     * Header size comes from the start byte and byte 1: 35 for 0x5A, 39 for 0xF2 when byte 1 is
     * 66, and 18 otherwise or for missing data.
     */
    private int getHeadLength(byte[] packet) {//返回包头的长度
        if (packet == null || packet.length < 2) {
            return 18;
        }
        byte head = packet[0];
        int protocolVersion = packet[1] & 0xff;
        if (head == HEAD_5A) {
            return 35;
        } else if (head == HEAD_F2) {
            if (protocolVersion == 66) {
                return 39;
            }

        }
        return 18;
    }

    /**
     * The body length is read from a two-byte field in cashBufferNew (the same array checkData
     * passes in) at bytes 1–2 minus 34 for 0x5A, or bytes 14–15 for 0xF2 (33–34 when byte 1 is
     * 66). For 0x5A the frame is 35 + field − 34, i.e. the field value plus one. Other start bytes
     * give -1, which checkData treats as waiting for more data.
     */
    private int getBodyLength(byte[] packet) {//返回包长，正常调用时可以保证packet.length >=2
        if (packet == null || packet.length < 2) {
            return -1;
        }
        byte head = packet[0];
        int protocolVersion = packet[1] & 0xff;
        if (head == HEAD_5A) {
            if (packet.length > 1)
                return ByteUtils.getDataLength(cashBufferNew[1], cashBufferNew[2]) - 34;
        } else if (head == HEAD_F2) {
            int index = 14;
            if (protocolVersion == 65) {
                index = 14;
            } else if (protocolVersion == 66) {
                index = 33;
            }
            if (packet.length > index)
                return ByteUtils.getDataLength(cashBufferNew[index], cashBufferNew[index + 1]);
        }
        return -1;
    }
}
