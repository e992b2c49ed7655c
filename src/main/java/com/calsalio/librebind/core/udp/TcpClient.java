/*
 * Sends packets to a device over TCP from its own thread and feeds received bytes back into the
 * shared reassembly path. send queues a packet, and run takes packets in order and writes them
 * through a single TcpSocket. Each received chunk is wrapped in a PacketBuffer with an empty IP
 * and passed to recv, which reassembles frames into the shared inbound queue. open connects either
 * on the calling thread or on a background thread that reports the result to the session listener
 * and to the caller's listener.
 */
package com.calsalio.librebind.core.udp;

import com.calsalio.librebind.callback.OnSessionListener;
import com.calsalio.librebind.callback.OnTcpListener;
import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.core.TcpSocket;
import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.Logc;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 功能描述: tcp指令分发及发送
 */
public class TcpClient extends BaseThread {

    /**
     * This field hides BaseThread's static runnable within this class, so run and reconnect use
     * only this per-instance flag.
     */
    protected boolean runnable = true;
    private TcpSocket tcpSocket;
    /**
     * Outgoing packets in send order; unbounded, so send does not block.
     */
    private BlockingQueue<PacketBuffer> dataQueue = new LinkedBlockingQueue<>();

    public TcpClient() {
        setName("TcpClient");
        createSocket();
    }

    @Override
    public void run() {
        super.run();
        while (runnable) {
            try {
                // Blocks until a packet is queued; an interrupt is logged and the loop carries on
                // while runnable is true.
                PacketBuffer temp = dataQueue.take();

                write(temp);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void send(PacketBuffer buffer) {
        reconnect();
        boolean is = dataQueue.offer(buffer);
        if(!is){
            Logc.e("this packet offer faile:"+buffer.toString());
        }
    }

    /**
     * If the socket reports a closed channel, the packet is only logged and lost, not requeued.
     */
    private void write(PacketBuffer buffer) {
        Logc.i("uuxia.tcp.send.write." + "runnable:" + runnable + " " + tcpSocket + " size:" + buffer.getData().length + "  " + ByteUtils.toHexString(buffer.getData()));
        reconnect();
        if (tcpSocket != null) {
            try {
                tcpSocket.send(buffer);
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            }
        }
    }

    private void createSocket() {
        if (tcpSocket == null) {
            tcpSocket = new TcpSocket(new OnTcpListener() {
                @Override
                public void messageReceived(byte[] buffer) {
                    Logc.e("tcp.messageReceived:" + ByteUtils.toHexString(buffer));

                    PacketBuffer packetBuffer = new PacketBuffer();
                    packetBuffer.setLength(buffer.length);
                    // With an empty IP, the local-IP filter in recv skips this data only if
                    // localIp is also empty.
                    packetBuffer.setIp("");
                    packetBuffer.setData(buffer);
                    TcpClient.this.recv(packetBuffer);
                }

                @Override
                public void exceptionCaught(int exceptionId, String exceptionMsg) {
                    Logc.i(Thread.currentThread().getName() + "#####################" + exceptionMsg + " " + exceptionId);
                }
            });
        }
    }

    /**
     * Connects on the calling thread; a null model leaves the socket unopened.
     */
    public void open(DeviceModel deviceModel) {
        createSocket();
        if (deviceModel != null) {
            tcpSocket.open(deviceModel.getDeviceIp(), deviceModel.getPort());
        }
    }

    /**
     * 在后台连接音箱,结果交给 listener,并通知会话监听
     */
    public void open(final String ip, final int port, final OnTransListener listener) {
        createSocket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The session listener is notified before the caller's listener, and both get the
                // same failure text built from ip and port.
                boolean ok = tcpSocket.open(ip, port);
                OnSessionListener session = SocketManager.getInstance().getOnSessionListener();
                if (session != null) {
                    if (ok) {
                        session.connected();
                    } else {
                        session.disconnect("connect " + ip + ":" + port + " failed");
                    }
                }
                if (listener != null) {
                    if (ok) {
                        listener.onSucessfull();
                    } else {
                        listener.onFailed("connect " + ip + ":" + port + " failed");
                    }
                }
            }
        }, "TcpClient-open").start();
    }

    public boolean isChannelConnect() {
        return tcpSocket == null ? false : tcpSocket.isChannelConnect();
    }

    /**
     * Only closes the TCP socket; the run thread keeps waiting on dataQueue.
     */
    @Override
    public void close() {
        if (tcpSocket != null) {
            tcpSocket.close();
        }
    }

    /**
     * Acts only when this instance's flag is false: it sets the flag back to true and makes sure a
     * TcpSocket object exists, without opening a connection.
     */
    private void reconnect() {
        if (!runnable) {
            runnable = true;
            createSocket();
        }
    }

}
