/*
 * Runs LAN device traffic over one UDP socket owned by a singleton. init opens a broadcast-enabled
 * socket and starts a daemon thread that parses each datagram into a PacketModel and passes it to
 * onReceive. onReceive records the device per mac, raises online events, completes a pending send
 * and notifies the static observers. startScan broadcasts a scan frame and expires devices silent
 * for longer than ONLINE_TIMEOUT, while send targets a known device's ip and port and waits up to
 * SEND_TIMEOUT for a reply. unBind closes the socket, which ends the receive loop, and forgets all
 * devices, so send needs a prior init or startScan.
 */
package com.calsalio.udp.core;

import android.content.Context;
import android.util.Log;

import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 局域网(小循环)数据管理:扫描设备、接收设备数据、发送控制数据、维护设备在线状态
 */
public class UdpDataManager {
    private static final String TAG = "UdpDataManager";
    /** 多久没有收到设备数据算离线 */
    private static final long ONLINE_TIMEOUT = 30 * 1000;
    /**
     * A pending send fails when no frame other than a device-info frame arrives from that mac
     * within these 5 s.
     */
    private static final long SEND_TIMEOUT = 5 * 1000;

    private static UdpDataManager instance;
    /**
     * Observers are static, so they stay registered across unBind and a later init. Copy-on-write
     * lists let the receive thread iterate while other threads add or remove entries.
     */
    private static final List<IObserver> sObservers = new CopyOnWriteArrayList<>();

    private final List<OnDeviceOnlineListener> mOnlineListeners = new CopyOnWriteArrayList<>();
    /** mac -> 最后一次收到的数据帧 */
    private final Map<String, PacketModel> mLanDevices = new ConcurrentHashMap<>();
    /**
     * Holds the arrival time in milliseconds per mac. isLanOnline and the expiry loop in startScan
     * both compare it with ONLINE_TIMEOUT.
     */
    private final Map<String, Long> mLastSeen = new ConcurrentHashMap<>();
    /**
     * Holds at most one listener per mac. A second send to the same device replaces the first
     * listener, and the first listener's timeout thread then finds nothing to remove and stays
     * silent.
     */
    private final Map<String, OnSendListener> mPendingSends = new ConcurrentHashMap<>();

    private DatagramSocket mSocket;
    private Thread mReceiveThread;
    private byte[] mUserKey;
    private byte[] mUserKeyForUserId;

    /**
     * The lazy singleton is synchronized so that two threads calling at once cannot create two
     * instances.
     */
    public static synchronized UdpDataManager getInstance() {
        if (instance == null) {
            instance = new UdpDataManager();
        }
        return instance;
    }

    /**
     * 广播地址,可由系统属性 calsalio.udp.host 改写(运行时指向 127.0.0.1)
     */
    public static String getBroadcastHost() {
        return System.getProperty("calsalio.udp.host", "255.255.255.255");
    }

    public static void registerObserver(IObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregisterObserver(IObserver observer) {
        sObservers.remove(observer);
    }

    public void init(Context context) {
        init(context, mUserKey);
    }

    /**
     * A null key keeps the stored one. An open socket makes the call return early, so the key can
     * be updated without restarting the receiver. On SocketException the call logs and returns
     * without starting a receive thread.
     */
    public synchronized void init(Context context, byte[] userKey) {
        if (userKey != null) {
            mUserKey = userKey;
        }
        if (mSocket != null && !mSocket.isClosed()) {
            return;
        }
        try {
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
        } catch (SocketException e) {
            Log.e(TAG, "udp socket", e);
            return;
        }
        // The thread captures this socket instead of reading mSocket, so after unBind nulls the
        // field, the old loop still sees its own socket closed and ends.
        final DatagramSocket socket = mSocket;
        mReceiveThread = new Thread(() -> {
            // One 2048-byte buffer is reused for every datagram, and longer datagrams are
            // truncated to it. Only the first getLength() bytes belong to the current datagram.
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    PacketModel model = PacketModel.parse(packet.getData(), packet.getLength(),
                            packet.getAddress().getHostAddress(), packet.getPort());
                    if (model != null) {
                        onReceive(model);
                    }
                } catch (Exception e) {
                    // Closing the socket makes receive throw. That expected exception is not
                    // logged, and the loop condition then ends the thread.
                    if (!socket.isClosed()) {
                        Log.e(TAG, "udp receive", e);
                    }
                }
            }
        }, "UdpDataManager");
        mReceiveThread.setDaemon(true);
        mReceiveThread.start();
    }

    private void onReceive(PacketModel model) {
        String mac = model.getMacAddr();
        // Online state is read before the timestamp is refreshed, so the online event fires only
        // on the first frame after absence. For example, a device last heard 40 s ago is reported
        // online again.
        boolean wasOnline = isLanOnline(mac);
        mLanDevices.put(mac, model);
        mLastSeen.put(mac, System.currentTimeMillis());
        if (!wasOnline) {
            notifyOnline(true, mac);
        }
        // Any frame from that mac except a device-info frame completes its pending send with code
        // 0. Removing the listener here first stops the timeout thread from also reporting a
        // failure.
        OnSendListener listener = model.getCommand() != PacketModel.CMD_DEVICE_INFO ? mPendingSends.remove(mac) : null;
        if (listener != null) {
            listener.onSendSucess(0, model);
        }
        for (IObserver observer : sObservers) {
            observer.receive(model);
        }
    }

    private void notifyOnline(boolean online, String mac) {
        for (OnDeviceOnlineListener listener : mOnlineListeners) {
            // Only listeners whose isCare accepts this mac receive the event.
            if (listener.isCare(mac)) {
                listener.onLine(online, mac);
            }
        }
    }

    /**
     * 向局域网广播扫描帧,设备以自身信息应答
     */
    public void startScan(byte[] userKey) {
        init(null, userKey);
        PacketModel model = new PacketModel();
        model.setCommand(PacketModel.CMD_SCAN);
        // A null userKey falls back to the stored mUserKey, which init(null, userKey) left
        // unchanged.
        model.setBody(userKey != null ? userKey : mUserKey);
        try {
            sendTo(model.toBytes(), getBroadcastHost(), Utils.DataType.HET.getPort());
        } catch (Exception e) {
            Log.e(TAG, "scan", e);
        }
        // 超时未应答的设备置为离线
        for (Map.Entry<String, Long> entry : mLastSeen.entrySet()) {
            // Expiry and offline events happen only during a scan. Between scans, isLanOnline
            // already returns false after 30 s, but no offline event is sent. Removing entries
            // from a ConcurrentHashMap while iterating it does not throw.
            if (System.currentTimeMillis() - entry.getValue() > ONLINE_TIMEOUT) {
                mLastSeen.remove(entry.getKey());
                notifyOnline(false, entry.getKey());
            }
        }
    }

    /**
     * Throws SocketException when init has not run or unBind has closed the socket. The host goes
     * through InetAddress.getByName, so a host name may trigger a DNS lookup.
     */
    void sendTo(byte[] bytes, String host, int port) throws Exception {
        DatagramSocket socket = mSocket;
        if (socket == null || socket.isClosed()) {
            throw new SocketException("udp not started");
        }
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
    }

    /**
     * 向设备发送控制数据;设备下一次回包视为发送成功,5s 无回包视为失败
     */
    public void send(byte[] data, byte[] userKey, final String mac, final OnSendListener listener) throws Exception {
        // The lookup uses the upper-cased mac. Without a stored frame, or without contact within
        // ONLINE_TIMEOUT, send throws before anything is sent.
        PacketModel device = mac == null ? null : mLanDevices.get(mac.toUpperCase());
        if (device == null || !isLanOnline(mac)) {
            throw new Exception("device " + mac + " is not in LAN");
        }
        PacketModel model = new PacketModel();
        model.setCommand(PacketModel.CMD_CONTROL);
        // The address fields are copied from the device's last received frame, so the control
        // frame carries the mac, type, subtype and protocol flag the device reported.
        model.setMacAddr(device.getMacAddr());
        model.setDeviceType(device.getDeviceType());
        model.setDeviceSubType(device.getDeviceSubType());
        model.setOpenProtocol(device.isOpenProtocol());
        model.setBody(data);
        if (listener != null) {
            // The listener is registered before the datagram goes out, so a fast reply that
            // arrives during the send still finds it.
            mPendingSends.put(device.getMacAddr(), listener);
            // Each send starts its own thread, which sleeps 5 s and then calls remove(key, value).
            // That removal succeeds only if this same listener is still pending, so an earlier
            // reply or a newer send to the same mac suppresses the failure call.
            new Thread(() -> {
                try {
                    Thread.sleep(SEND_TIMEOUT);
                } catch (InterruptedException ignored) {
                }
                if (mPendingSends.remove(device.getMacAddr(), listener)) {
                    listener.onSendFailed(-1, model, new Exception("no reply from " + mac));
                }
            }).start();
        }
        // The frame goes to the ip and port the device last sent from. If sendTo throws, the
        // exception reaches the caller, and the listener also gets onSendFailed when the timeout
        // expires.
        sendTo(model.toBytes(), device.getIp(), device.getPort());
    }

    public boolean isLanOnline(String mac) {
        if (mac == null) {
            return false;
        }
        Long seen = mLastSeen.get(mac.toUpperCase());
        // The bound is inclusive: a device seen at time t is online at t+30000 ms and offline at
        // t+30001 ms.
        return seen != null && System.currentTimeMillis() - seen <= ONLINE_TIMEOUT;
    }

    public void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
        // A listener that is null or already registered is ignored, so each listener receives an
        // event at most once.
        if (listener != null && !mOnlineListeners.contains(listener)) {
            mOnlineListeners.add(listener);
        }
    }

    public void setmUserKey(byte[] userKey) {
        this.mUserKey = userKey;
    }

    public void setUserKeyForUserId(byte[] userKey) {
        this.mUserKeyForUserId = userKey;
    }

    public synchronized void unBind(Context context) throws Exception {
        if (mSocket != null) {
            // Closing the socket makes the blocked receive throw, which ends the receive loop.
            // Observers and online listeners survive, so a later init resumes delivering to them.
            mSocket.close();
            mSocket = null;
        }
        mLanDevices.clear();
        mLastSeen.clear();
    }

    public void tips(String msg) {
        Log.i(TAG, msg);
    }
}
