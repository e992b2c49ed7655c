/*
 * Keeps one blocking socket channel to a speaker at a time. open connects with a timeout and
 * starts a daemon reader tied to that exact channel. The reader hands each chunk of bytes to the
 * OnTcpListener and closes the link when the stream ends or a read fails. send writes a whole
 * PacketBuffer and reports through its OnTransListener. The volatile mChannel is the shared state,
 * and open and close replace it under the object lock.
 */
package com.calsalio.librebind.core;

import com.calsalio.librebind.callback.OnTcpListener;
import com.calsalio.librebind.model.PacketBuffer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

/**
 * 与音箱的 tcp 连接:连接后由读线程把收到的字节交给 OnTcpListener
 */
public class TcpSocket {
    /**
     * Error ids passed to exceptionCaught: 1 for a failed connect, 2 for a failed read.
     */
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_READ = 2;
    private static final int CONNECT_TIMEOUT = 5000;

    private final OnTcpListener mListener;
    /**
     * Volatile, so the reader thread and send see a new channel, or the null set by close, without
     * taking the lock.
     */
    private volatile SocketChannel mChannel;

    public TcpSocket(OnTcpListener listener) {
        this.mListener = listener;
    }

    /**
     * 阻塞连接,成功返回 true;已连着同一地址时沿用原连接
     */
    public synchronized boolean open(String ip, int port) {
        // already linked to this box: keep the link, so commands in flight are not dropped
        SocketChannel current = mChannel;
        if (current != null && current.isConnected()
                && new InetSocketAddress(ip, port).equals(current.socket().getRemoteSocketAddress())) {
            return true;
        }
        // Drops any old channel first; its reader then sees that mChannel has changed and exits
        // without reporting.
        close();
        try {
            SocketChannel channel = SocketChannel.open();
            channel.socket().connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            mChannel = channel;
            Thread reader = new Thread(() -> read(channel), "TcpSocket-read");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            mListener.exceptionCaught(ERROR_CONNECT, "connect " + ip + ":" + port + " " + e.getMessage());
            return false;
        }
    }

    private void read(SocketChannel channel) {
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        try {
            int n;
            while ((n = channel.read(buffer)) >= 0) {
                if (n > 0) {
                    buffer.flip();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    buffer.clear();
                    // Runs on the reader thread, so a slow listener holds up further reads.
                    mListener.messageReceived(bytes);
                }
            }
        } catch (IOException e) {
            // Errors from a channel that has since been closed or replaced are not reported.
            if (channel == mChannel) {
                mListener.exceptionCaught(ERROR_READ, e.getMessage());
            }
        }
        if (channel == mChannel) {
            close();
        }
    }

    public void send(PacketBuffer buffer) throws ClosedChannelException {
        SocketChannel channel = mChannel;
        // When there is no link, the listener is told of the failure and the exception is thrown
        // as well, so callers get both.
        if (channel == null || !channel.isConnected()) {
            if (buffer.getOnTransListener() != null) {
                buffer.getOnTransListener().onFailed("not connected");
            }
            throw new ClosedChannelException();
        }
        try {
            ByteBuffer out = ByteBuffer.wrap(buffer.getData());
            // A blocking channel may still write less than asked, so the loop repeats until every
            // byte is out.
            while (out.hasRemaining()) {
                channel.write(out);
            }
            if (buffer.getOnTransListener() != null) {
                buffer.getOnTransListener().onSucessfull();
            }
        } catch (IOException e) {
            if (buffer.getOnTransListener() != null) {
                buffer.getOnTransListener().onFailed(e.getMessage());
            }
            // A failed write closes the link, which also ends the reader without a report.
            close();
        }
    }

    public boolean isChannelConnect() {
        SocketChannel channel = mChannel;
        return channel != null && channel.isConnected();
    }

    public synchronized void close() {
        SocketChannel channel = mChannel;
        mChannel = null;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
