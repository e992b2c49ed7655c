/*
 * Serves one accepted TCP client on its own thread. run reads chunks from the socket and passes
 * them to recv, which uses checkData to rebuild whole packets across reads and keep only those
 * passing a CRC16 check. Each surviving packet is parsed with PacketUtils, and its body goes to
 * onDataIntegrity. That method decodes the body as UTF-8 JSON and answers by command number with
 * raw JSON bytes; command 1 stores a play list and builds a status from its first song. A second
 * thread, started in the constructor, writes that status once a second while playing, coordinating
 * through the running and isplay flags and the lock monitor.
 */
package com.calsalio.librebind.testclass;

import com.google.gson.reflect.TypeToken;
import com.calsalio.librebind.core.packet.PacketParseException;
import com.calsalio.librebind.core.packet.PacketUtils;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;
import com.calsalio.librebind.utils.Logc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.List;

public class MonitorTcpServer extends Thread {

    private Socket vntThreadClient;
    /**
     * Serves only as a monitor: the status thread holds it for its whole loop and waits on it
     * while paused, and notifyPlay wakes it.
     */
    private byte[] lock = new byte[0];
    /**
     * Start byte of the open protocol; this and HEAD_F2 are the only bytes checkData accepts as
     * the start of a packet.
     */
    static final byte HEAD_5A = 0x5A;
    /**
     * HEAD_F2包头
     */
    static final byte HEAD_F2 = (byte) 0xF2;
    /**
     * Assigned by run before each read. The status thread writes to it only once paly is set,
     * which happens in onDataIntegrity after run has assigned it.
     */
    OutputStream outputStream;
    /**
     * Cleared when run ends or when a write in the status thread fails; the status thread leaves
     * its loop once it sees false.
     */
    private boolean running = true;
    /**
     * Starts true, so status pushes begin as soon as a play list arrives; command 4 sets it and
     * command 12 clears it.
     */
    private boolean isplay = true;
    private List<SongModel> playlist;
    /**
     * Status pushed every second; it stays null until command 1 brings a non-empty play list.
     */
    private PlayerStatusModel paly;

    /**
     * play is started first, but its thread uses the socket only after a play list has arrived, by
     * which time the field is set. A SocketException while setting the 1 MB buffers or keep-alive
     * is only printed.
     */
    public MonitorTcpServer(Socket vntThreadSocket) {
        play();
        this.vntThreadClient = vntThreadSocket;
        try {
            vntThreadClient.setReceiveBufferSize(1024 * 1024);
            vntThreadClient.setSendBufferSize(1024 * 1024);
            vntThreadClient.setKeepAlive(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from run with a fresh copy of each read; every complete, CRC-valid packet formed from
     * it and from bytes kept from earlier reads is parsed and its body dispatched.
     */
    public void recv(byte[] packet) {
        if (packet != null) {
            // checkData may return null while a packet is still incomplete, and it returns at most
            // one packet per call, so it is asked again (with no new bytes) for the next one.
            byte[] recv = checkData(packet, packet.length);
            while (recv != null) {
                Logc.w("receive:" + ByteUtils.toHexString(recv));
                // The IP is null because the TCP path has no use for the sender address.
                PacketModel packetModel = protocolParse(recv, null);
                // Packets that fail PacketUtils.in come back null and are skipped without stopping
                // the loop.
                if (packetModel != null) {
                    onDataIntegrity(packetModel.getBody());
                }
                recv = checkData(packet, 0);
            }
        }
    }

    /**
     * Works like JavaTest.protocolParse, but treats a first byte equal to the local HEAD_5A as the
     * open protocol.
     */
    private PacketModel protocolParse(byte[] data, String ip) {
        PacketModel packets = new PacketModel();


        int cmd = ByteUtils.getCommandNew(data);
        byte packetStart = data[0];
        if (packetStart == HEAD_5A) {
            cmd = ByteUtils.getCommandForOpen(data);
            packets.setOpenProtocol(true);
        }
        packets.setData(data);
        packets.setIp(ip);
        packets.setPacketStart(packetStart);
        packets.setCommand((short) cmd);
        packets.setProtocolVersion(getProtocolVersion(packets.getData()));
        try {
            PacketUtils.in(packets);
        } catch (PacketParseException e1) {
            e1.printStackTrace();
            packets = null;
        }

        return packets;
    }

    /**
     * 获取协议版本
     *
     * @param data
     * @return
     */
    private byte getProtocolVersion(byte[] data) {
        return (data != null && data[0] == ByteUtils.HEAD_F2) ? data[1] : (byte) 0xFF;
    }

    /**
     * Loops until running is cleared, the stream ends or an exception is thrown; in every case
     * finally clears running and wakes the status thread so it can exit.
     */
    public void run() {
        byte[] readBuffer = new byte[1024 * 10];
        try {
            while (running) {
                outputStream = vntThreadClient.getOutputStream();
                InputStream in = vntThreadClient.getInputStream();
                // isConnected stays true once a socket has connected, so a closed peer shows up as
                // read returning -1 or throwing.
                if (!vntThreadClient.isConnected()) {
                    Logc.e("Socket disconnect.." + vntThreadClient.getInetAddress().getHostAddress());
                    break;
                }
                int size = in.read(readBuffer);
                if (size > 0) {
                    // Copies only the bytes read, because readBuffer is reused by the next read.
                    byte[] stores = new byte[size];
                    System.arraycopy(readBuffer, 0, stores, 0, size);
                    recv(stores);
                } else if (size < 0) {
                    // end of stream: the client has closed the connection
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
            notifyPlay();
        }
    }

    /**
     * Notifies from a new thread because the status thread keeps lock held, even while sleeping,
     * and releases it only inside wait. A direct synchronized block would stall the caller until
     * then.
     */
    private void notifyPlay() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }


    /**
     * While running, waits on lock when paused. Otherwise, once paly is set, it advances the
     * status time by one, marks it playing and writes it as a cmd 19 JSON message, then sleeps one
     * second.
     */
    private void play() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (running) {
                        // running is checked again after each wakeup, so the notify sent when run
                        // ends releases a paused thread and lets it exit.
                        while (running && !isplay) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            //发送播放状态

                            if (paly != null) {
                                // One step per pass, and each pass sleeps a second, so the time
                                // grows about once a second; for example 5 becomes 6.
                                paly.setCurrent_time(paly.getCurrent_time() + 1);
                                paly.setP_status("1");
                                outputStream.write(makeData(19, "palying", paly));
                                if (!vntThreadClient.isConnected()) {
                                    running = false;
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write stops the status thread for good; run is not told
                            // about it.
                            running = false;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }).start();

    }

    /**
     * Wraps any payload in a BasicModel with the given cmd and msg, leaving code unset, and
     * returns the JSON in the default charset with no frame around it.
     */
    private byte[] makeData(int cmd, String msg, Object data) {
        String jsn;
        byte[] makedata;
        BasicModel basicModel = new BasicModel<Object>();
        basicModel.setCmd(cmd);
        basicModel.setMsg(msg);
        basicModel.setData(data);
        jsn = GsonUtils.pack(basicModel);
        makedata = jsn.getBytes();
        return makedata;
    }

    /**
     * Builds the same start-byte, length, payload, end-byte frame as JsonJava.jsonCreater, but
     * returns it instead of logging.
     */
    private byte[] jsonCreater(String json) {
        byte[] src = json.getBytes();
        int src_len = src.length;
        byte[] dst = new byte[1 + src_len + 4 + 1];
        int dst_len = dst.length;
        dst[0] = 0x23;
        dst[1] = (byte) ((src_len >> 24) & 0xFF);
        dst[2] = (byte) ((src_len >> 16) & 0xFF);
        dst[3] = (byte) ((src_len >> 8) & 0xFF);
        dst[4] = (byte) ((src_len) & 0xFF);
        dst[dst_len - 1] = 0x24;
        System.arraycopy(src, 0, dst, 5, src_len);
        return dst;
    }

    /**
     * Parses the body as a BasicModel and answers by its cmd. A null body is ignored, and encoding
     * or write errors are only printed.
     */
    public void onDataIntegrity(byte[] packet) {
        if (packet != null) {
            try {
                String json = new String(packet, "UTF-8");
                BasicModel basicModel = (BasicModel) GsonUtils.parse(json, BasicModel.class);
                if (basicModel == null || json == null) {
                    return;
                }
                // Commands 2 and 13 get the canned play list and status. Commands 4, 7, 8, 10, 11
                // and 12 get a cmd 19 message echoing their number, and 4 and 12 also resume or
                // pause the status thread.
                if (basicModel.getCmd() == 2) {
                    byte[] jsn = JsonJava.getPushPlayList();
                    outputStream.write(jsn);
                } else if (basicModel.getCmd() == 13) {
                    byte[] jsn = JsonJava.getPushPlayStatus();
                    outputStream.write(jsn);
                } else if (basicModel.getCmd() == 11) {
                    outputStream.write(makeData(19, "perv", "11"));
                } else if (basicModel.getCmd() == 4) {
                    outputStream.write(makeData(19, "paly", "4"));
                    isplay = true;
                    notifyPlay();
                } else if (basicModel.getCmd() == 7) {
                    outputStream.write(makeData(19, "vol+", "7"));
                } else if (basicModel.getCmd() == 8) {
                    outputStream.write(makeData(19, "vol-", "8"));
                } else if (basicModel.getCmd() == 10) {
                    outputStream.write(makeData(19, "next", "10"));
                } else if (basicModel.getCmd() == 12) {
                    outputStream.write(makeData(19, "pause", "12"));
                    isplay = false;
                    notifyPlay();
                } else if (1 == basicModel.getCmd()) {
                    // Command 1 is parsed again with a typed TypeToken so that data becomes a list
                    // of SongModel rather than untyped Gson values.
                    Type type = new TypeToken<BasicModel<List<SongModel>>>() {
                    }.getType();
                    BasicModel<List<SongModel>> base = (BasicModel) GsonUtils.parse(json, type);
                    playlist = base.getData();
                    // Only the first song seeds the new status; a null or empty list keeps the
                    // previous status unchanged.
                    if (playlist != null && !playlist.isEmpty()) {
                        SongModel songModel = playlist.get(0);
                        paly = new PlayerStatusModel();
                        paly.setTotal_time(songModel.getTotal_time());
                        paly.setAlbum(songModel.getAlbum_id());
                        paly.setName(songModel.getName());
                    }

                }

                Logc.d(json);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // --------------mix compatible data parser--------------//
    private ByteBuffer hfBuffer = ByteBuffer.allocate(200);
    private byte[] cashBuffer = new byte[1024 * 1024];
    /**
     * Count of bytes buffered in cashBufferNew, which always begin at a packet head; 0 means the
     * next data must first be scanned for a head.
     */
    private int currentSizeNew = 0;

    // --------------As main parser--------------//
    private byte[] cashBufferNew = new byte[1024 * 1024];

    /**
     * Appends size bytes of data and returns at most one whole packet, keeping any leftover for
     * later calls; that is why recv calls again with size 0. Head and body lengths are read from
     * the first packet in cashBufferNew. For example, an F2 packet with version 0x41 has an
     * 18-byte head; if its length field gives 6, pktLen is 24. With 30 bytes buffered, the first
     * 24 are returned and the other 6 move to the front.
     */
    public byte[] checkData(byte[] data, int size) {
        // skip bytes before a packet head, put them to hfBuffer
        int idex = 0;
        if (currentSizeNew == 0) {
            while (idex < size) {
                if (data[idex] == HEAD_F2 || data[idex] == HEAD_5A) {
                    break;
                }
                // Skipped bytes go into hfBuffer, up to its 200-byte capacity, and the buffer is
                // then reset, so they are effectively discarded.
                if (hfBuffer.position() < hfBuffer.capacity()) {
                    hfBuffer.put(data[idex]);
                }
                idex++;
            }
            if (hfBuffer.position() > 0) {
                hfBuffer.flip();
                hfBuffer.clear();
            }
            // No head in the data: nothing is buffered and null is returned.
            if (idex == size) {
                return null;
            }
            // copy from the packet head on
            size -= idex;
            System.arraycopy(data, idex, cashBufferNew, 0, size);
        } else {
            // Data that would overflow the 1 MB buffer discards everything buffered so far along
            // with the new bytes.
            if (size > cashBufferNew.length - currentSizeNew) {
                currentSizeNew = 0;
                return null;
            }
            System.arraycopy(data, 0, cashBufferNew, currentSizeNew, size);
        }
        currentSizeNew += size;
        // extract packets, return the first one passing the CRC check
        byte[] fullpacket = null;
        while (true) {
            int headLen = getHeadLength(cashBufferNew);
            // Head still incomplete: keep the bytes and wait for more. With an empty buffer this
            // returns null at once, which ends recv's loop.
            if (currentSizeNew < headLen) {
                fullpacket = null;
                break;
            }
            int bodyLen = getBodyLength(cashBufferNew);
            // An unreadable length, from an unknown start byte, resets the buffer rather than
            // waiting forever.
            if (bodyLen < 0) {
                currentSizeNew = 0;
                fullpacket = null;
                break;
            }
            int pktLen = headLen + bodyLen;
            // Packets over 1 MB could never fit in the buffer, so everything buffered is dropped.
            if (pktLen > 1024 * 1024) {
                currentSizeNew = 0;
                fullpacket = null;
                break;
            }
            // Body still incomplete: keep the bytes and return null until more data arrives.
            if (pktLen > currentSizeNew) {
                fullpacket = null;
                break;
            }
            fullpacket = new byte[pktLen];
            System.arraycopy(cashBufferNew, 0, fullpacket, 0, pktLen);
            // Bytes after the packet up to the next head are skipped, and the rest is moved to
            // index 0, so the buffer again starts at a packet head.
            if (currentSizeNew > pktLen) {
                idex = pktLen;
                while (idex < currentSizeNew) {
                    if (cashBufferNew[idex] == HEAD_F2 || cashBufferNew[idex] == HEAD_5A) {
                        break;
                    }
                    if (hfBuffer.position() < hfBuffer.capacity()) {
                        hfBuffer.put(cashBuffer[idex]);
                    }
                    idex++;
                }
                if (hfBuffer.position() > 0) {
                    hfBuffer.flip();
                    hfBuffer.clear();
                }
                int k = 0;
                while (idex < currentSizeNew) {
                    cashBufferNew[k++] = cashBufferNew[idex++];
                }
                currentSizeNew = k;
            } else {
                currentSizeNew = 0;
            }
            // A packet failing CRC16 is dropped, and the loop tries the next buffered packet; only
            // a CRC-valid packet is returned.
            if (!ByteUtils.checkCRC16(fullpacket)) {
                if (Logc.DEBUG) {
                    Logc.i("YYYYY check no pass data:" + ByteUtils.toHexString(fullpacket));
                    Logc.i("YYYYY check no pass All :" + ByteUtils.toHexString(cashBufferNew));
                }
                if (Logc.DEBUG)
                    Logc.i("YYYYY this is good packet");
                continue;
            }
            break;
        }
        return fullpacket;
    }

    private void issueHfString(ByteBuffer buf, String ip) {
        int len = buf.limit();
        byte[] hfStr = new byte[len];
        buf.get(hfStr);
    }

    // package head length
    private int getHeadLength(byte[] buffer) {
        // Gives 35 for a 5A head and 39 for F2 with version 0x42; every other case, including a
        // null or short buffer, gives 18.
        if (buffer == null || buffer.length < 2) {
            return 18;
        }

        byte start = buffer[0];
        int version = (0xFF) & buffer[1];
        if (start == HEAD_5A) {
            return 35;
        } else if (start == HEAD_F2) {
            if (version == 0x41) {
                return 18;
            } else if (version == 0x42) {
                return 39;
            }
        }
        // 默认 控制协议
        return 18;
    }

    /**
     * Reads a two-byte length field whose offset depends on the protocol: 1 for 5A, 33 for F2
     * version 0x42, and 14 for other F2 versions. Any other start byte, or a null or short buffer,
     * gives -1, which makes checkData clear its buffer.
     */
    private int getBodyLength(byte[] buffer) {
        if (buffer == null || buffer.length < 2) {
            return -1;
        }

        byte start = buffer[0];
        int version = (0xFF) & buffer[1];
        int id = 14;
        if (start == HEAD_5A) {
            // 开放协议
            id = 1;
            if (buffer.length > id) {
                // For 0x5A the length field at offsets 1 and 2 covers the packet after its 5A byte, so
                // 34 is subtracted to get the body. For example a field of 40 gives a 6-byte body.
                return ByteUtils.getDataLength(cashBufferNew[id], cashBufferNew[id + 1]) - 34;
            }
        } else if (start == HEAD_F2) {
            if (version == 0x41) {
                id = 14;
            } else if (version == 0x42) {
                id = 33;
            } else {
                id = 14;
            }
            if (buffer.length > id) {
                return ByteUtils.getDataLength(cashBufferNew[id], cashBufferNew[id + 1]);
            }
        }
        return -1;
    }

}
