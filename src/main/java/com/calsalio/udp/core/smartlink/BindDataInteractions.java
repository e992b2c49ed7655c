package com.calsalio.udp.core.smartlink;

import android.content.Context;
import android.util.Log;

import com.calsalio.udp.core.Utils;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * 配网交互:配网期间监听设备上报,向设备下发服务器信息
 */
public class BindDataInteractions {
    private static final String TAG = "BindDataInteractions";
    private static final long DISCOVER_INTERVAL = 1000;
    private final OnDeviceDiscoverListener<UdpDeviceDataBean> mListener;
    private DatagramSocket mSocket;

    public BindDataInteractions(OnDeviceDiscoverListener<UdpDeviceDataBean> listener) {
        this.mListener = listener;
    }

    /**
     * 开启 udp 服务:配网期间反复广播发现帧,收到的设备信息帧都交给监听者
     */
    public synchronized void startUdpService(Context context) throws Exception {
        if (mSocket != null && !mSocket.isClosed()) {
            discover();
            return;
        }
        mSocket = new DatagramSocket();
        mSocket.setBroadcast(true);
        final DatagramSocket socket = mSocket;
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    PacketModel model = PacketModel.parse(packet.getData(), packet.getLength(),
                            packet.getAddress().getHostAddress(), packet.getPort());
                    if (model != null && model.getDeviceInfo() != null && mListener != null) {
                        mListener.onDiscover(model.getDeviceInfo());
                    }
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        Log.e(TAG, "receive", e);
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
        // 设备连上路由器的时间不定,配网期间每秒广播一次发现帧
        Thread discover = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    discover();
                    Thread.sleep(DISCOVER_INTERVAL);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        Log.e(TAG, "discover", e);
                    }
                }
            }
        }, TAG + "-discover");
        discover.setDaemon(true);
        discover.start();
    }

    private void discover() throws Exception {
        PacketModel model = new PacketModel();
        model.setCommand(PacketModel.CMD_SCAN);
        send(model, System.getProperty("calsalio.udp.host", "255.255.255.255"), Utils.DataType.HET.getPort());
    }

    private void send(PacketModel model, String host, int port) throws Exception {
        byte[] bytes = model.toBytes();
        DatagramSocket socket = mSocket;
        if (socket != null && !socket.isClosed()) {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
        }
    }

    /**
     * 向设备下发服务器地址和 userKey
     */
    public void startConfigDeviceModule(String serverIp, short serverPort, String userKey, String deviceIp,
                                        boolean isOpenProtocol, int devicePort) {
        PacketModel model = new PacketModel();
        model.setCommand(PacketModel.CMD_CONFIG_SERVER);
        model.setOpenProtocol(isOpenProtocol);
        model.setBody((serverIp + ";" + (serverPort & 0xFFFF) + ";" + userKey).getBytes(StandardCharsets.UTF_8));
        try {
            send(model, deviceIp, devicePort > 0 ? devicePort : Utils.DataType.HET.getPort());
        } catch (Exception e) {
            Log.e(TAG, "config", e);
        }
    }

    public synchronized void stopConfigDeviceModule(Context context) {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }
}
