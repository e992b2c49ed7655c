// Stand-in for the HiFlying smart-link V3 sender that the project bundled into this package: while
// started it broadcasts the SSID and password every 100 ms in a UDP datagram to the smart-link port
// (system properties calsalio.udp.host, default 255.255.255.255, and calsalio.smartlink.port,
// default 49999).
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class SnifferSmartLinker {
    protected static final String TAG = "SnifferSmartLinker";
    protected Context mContext;
    protected String ssid;
    protected String pswd;
    private volatile Thread mThread;

    public SnifferSmartLinker(Context context) {
        this.mContext = context;
    }

    public synchronized void start(String password) throws Exception {
        stop();
        final byte[] data = ("SMARTLINK\n" + ssid + "\n" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                InetAddress host = InetAddress.getByName(System.getProperty("calsalio.udp.host", "255.255.255.255"));
                int port = Integer.getInteger("calsalio.smartlink.port", 49999);
                while (mThread == Thread.currentThread()) {
                    socket.send(new DatagramPacket(data, data.length, host, port));
                    Thread.sleep(100);
                }
            } catch (Exception ignored) {
                // stopped or no network
            }
        }, TAG);
        mThread = thread;
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
