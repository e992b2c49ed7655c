/*
 * Abstract thread base that holds a UDP socket, a port and a run flag, along with two packet
 * queues that every subclass instance shares. The port falls back to the HET data type's port.
 * close clears the flag and closes the socket, and rebind configures the socket and then binds it.
 */
package com.calsalio.udp.wifi.core;

import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.DataType;
import com.calsalio.udp.wifi.model.PacketBuffer;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseThread extends Thread {
    /**
     * These are static, so every subclass and instance uses the same pair of unbounded queues.
     */
    protected static BlockingQueue<PacketBuffer> inQueue = new LinkedBlockingQueue<>();
    protected static BlockingQueue<PacketBuffer> outQueue = new LinkedBlockingQueue<>();

    protected DatagramSocket datagramSocket;
    protected int mPort = DataType.HET.getPort();
    protected boolean runnable = true;

    public BaseThread() {
    }

    public BaseThread(DatagramSocket datagramSocket) {
        this.datagramSocket = datagramSocket;
        if (datagramSocket != null) {
            int port = datagramSocket.getLocalPort();
            // getLocalPort returns -1 for a closed socket or 0 for an unbound one, so in those
            // cases the default port is kept.
            if (port > 0) {
                mPort = port;
            }
        }
    }

    public void close() {
        runnable = false;
        if (datagramSocket != null && datagramSocket.isBound() && !datagramSocket.isClosed()) {
            datagramSocket.close();
        }
    }

    protected void rebind() throws SocketException {
        if (datagramSocket != null) {
            Logc.e("===================================rebind new, port: " + mPort);
            datagramSocket.setBroadcast(true);
            datagramSocket.setReceiveBufferSize(8192);
            datagramSocket.setTrafficClass(0x10);
            // Address reuse only reliably takes effect when it is set before bind.
            datagramSocket.setReuseAddress(true);
            datagramSocket.bind(new InetSocketAddress(mPort));
        }
    }
}
