/*
 * Process-wide singleton that owns a TCP client thread, a UDP receiver thread and one dispatcher
 * thread. Each create call starts the dispatcher first, then builds its server at most once. The
 * dispatcher takes items from BaseThread.inQueue one at a time and passes them to onRecevie.
 * Sending UDP does not depend on either server.
 */
package com.calsalio.librebind.core.udp;

import com.calsalio.librebind.callback.OnSessionListener;
import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.utils.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 音箱通讯:tcp 客户端、udp 服务,以及把两者收到的完整帧分发给观察者
 */
public class SocketManager extends BaseObsevable {
    private static SocketManager instance;
    private TcpClient mTcpClient;
    private UdpServer mUdpServer;
    private Thread mDispatcher;
    private OnSessionListener mOnSessionListener;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    private synchronized void startDispatcher() {
        if (mDispatcher == null) {
            // Only one dispatcher is ever created; it blocks on take and ends when interrupted.
            mDispatcher = new Thread(() -> {
                while (true) {
                    try {
                        onRecevie(BaseThread.inQueue.take());
                    } catch (InterruptedException e) {
                        break;
                    } catch (RuntimeException e) {
                        // A runtime failure on one item is logged, so the dispatcher keeps serving
                        // the rest.
                        Logc.e("dispatch: " + e);
                    }
                }
            }, "SocketManager-dispatch");
            mDispatcher.setDaemon(true);
            mDispatcher.start();
        }
    }

    /**
     * 启动 tcp 客户端线程
     */
    public synchronized void createTcpServer() throws IOException {
        startDispatcher();
        if (mTcpClient == null) {
            mTcpClient = new TcpClient();
            mTcpClient.start();
        }
    }

    /**
     * May return null when creating the client failed; that failure is only logged.
     */
    public synchronized TcpClient getTcpClient() {
        if (mTcpClient == null) {
            try {
                createTcpServer();
            } catch (IOException e) {
                Logc.e("tcp: " + e.getMessage());
            }
        }
        return mTcpClient;
    }

    /**
     * 在 port 上收 udp 数据
     */
    public synchronized void createUdpServer(String broadcast, int port) {
        startDispatcher();
        // Later calls, even with another port, keep the first server; after a failed bind
        // mUdpServer stays null, so a later call tries again.
        if (mUdpServer == null) {
            try {
                mUdpServer = new UdpServer(port);
                mUdpServer.start();
            } catch (IOException e) {
                Logc.e("udp: " + e.getMessage());
            }
        }
    }

    public void send(byte[] data, String ip, int port) {
        // Uses a fresh socket per call, with broadcast enabled so a broadcast address can be the
        // target; errors are logged, not thrown.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
        } catch (IOException e) {
            Logc.e("udp send: " + e.getMessage());
        }
    }

    public void setOnSessionListener(OnSessionListener onSessionListener) {
        this.mOnSessionListener = onSessionListener;
    }

    public OnSessionListener getOnSessionListener() {
        return mOnSessionListener;
    }

    /**
     * Stops the UDP receiver and clears it, so createUdpServer can start a new one.
     */
    public synchronized void close() {
        if (mUdpServer != null) {
            mUdpServer.close();
            mUdpServer = null;
        }
        if (mTcpClient != null) {
            mTcpClient.close();
        }
    }

    private static class UdpServer extends BaseThread {
        UdpServer(int port) throws IOException {
            setName("UdpServer");
            setDaemon(true);
            // Created unbound because reuse-address only takes effect when it is set before bind.
            datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(true);
            datagramSocket.setBroadcast(true);
            datagramSocket.bind(new InetSocketAddress(port));
        }

        @Override
        public void run() {
            // Runs until the socket is closed; the error that receive throws at that point is not
            // logged.
            while (!datagramSocket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    datagramSocket.receive(packet);
                    // Copies out exactly the received length, since the same buffer is reused for
                    // the next datagram.
                    byte[] data = new byte[packet.getLength()];
                    System.arraycopy(packet.getData(), 0, data, 0, data.length);
                    PacketBuffer pb = new PacketBuffer();
                    pb.setData(data);
                    pb.setLength(data.length);
                    pb.setIp(packet.getAddress().getHostAddress());
                    pb.setPort(packet.getPort());
                    recv(pb);
                } catch (IOException e) {
                    if (!datagramSocket.isClosed()) {
                        Logc.e("udp recv: " + e.getMessage());
                    }
                }
            }
        }
    }
}
