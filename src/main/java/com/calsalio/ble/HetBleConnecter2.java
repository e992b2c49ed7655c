/*
 * Serializes BLE connect and disconnect requests per normalized MAC on one Handler looper, with
 * one active attempt per MAC and a FIFO of later requests. devList records devices that reached
 * success, and isConnected is cleared when a disconnect is requested. connectingList holds the
 * active ConnectInfo and requstList the queued ones. Each request gets a retry budget, and failed
 * attempts repost the same ConnectInfo as ACTION_CONNECT. Success and link-loss messages carry the
 * device, while failure messages carry only the MAC string. A user disconnect during an attempt
 * marks it isRemove, so its eventual result is turned into a failure.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HetBleConnecter2 {
    final static String TAG = "HetBleConnecter";

    /**
     * These are the what values of handler messages. Listeners always receive -1 as the failure
     * code instead.
     */
    final static int MSG_CONNECT_SUC = 3;
    final static int MSG_CONNECT_FAIL = 4;
    final static int MSG_DISCONNECT = 5;
    final static int ACTION_CONNECT = 1;
    final static int ACTION_DISCONNECT = 2;

    Handler mHandler;

    /**
     * An entry is created only on a non-cancelled success, and removed only by MSG_DISCONNECT.
     * While its isConnected is false, new requests for that MAC queue rather than connect.
     */
    Map<String, DevInfo> devList = new HashMap<>();//所有状态
    /**
     * Holds at most one active request per MAC, the one whose attempt is running.
     */
    Map<String, ConnectInfo> connectingList = new HashMap<String, ConnectInfo>();
    /**
     * Requests that arrived while the MAC was connecting or awaiting its disconnect. They are
     * promoted oldest first.
     */
    Map<String, List<ConnectInfo>> requstList = new HashMap<String, List<ConnectInfo>>();//等待连接

    Context mContext;
    BluetoothAdapter mBleAdpater;
    BleStateMoniter mMoniter;

    /**
     * The handler runs on the given looper and forwards every message to handleMessage1. The
     * monitor gets the same handler.
     */
    HetBleConnecter2(Context context, BluetoothAdapter bleAdapter, Looper looper) {
        mContext = context;
        mBleAdpater = bleAdapter;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage1(msg);
            }
        };
        mMoniter = new BleStateMoniter(mHandler);
    }

    public BleStateMoniter moniter() {
        return mMoniter;
    }

    /**
     * Returns the device even when isConnected is false, between a requested disconnect and its
     * link-loss message.
     */
    public HetBleDevice getConnectedDev(String mac) {
        String mac1 = formatMac(mac);
        if (mac1 == null) {
            return null;
        }

        return (mac1 != null && devList.containsKey(mac1)) ? devList.get(mac1).dev : null;
    }

    /**
     * A retryCount of 2 allows one initial attempt plus one retry. The first failure lowers it to
     * 1 and reposts, and the second failure hits the "<= 1" branch and fails the caller.
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        mac = formatMac(mac);
        if (mac == null) {
            listener.onFailure(-1, "mac format is wrong!!", -1);
            return;
        }
        Log.e(TAG, "connect  : " + mac);

        Message msg = mHandler.obtainMessage(ACTION_CONNECT);
        ConnectInfo ci = new ConnectInfo();
        ci.retryCount = 2;
        ci.mac = mac;
        ci.listener = listener;
        msg.obj = ci;
        mHandler.sendMessage(msg);
    }

    public void disConnect(String mac) {
        mac = formatMac(mac);
        if (mac == null) {
            return;
        }
        Log.e(TAG, "用户主动断开  ==== " + mac);

        Message msg = mHandler.obtainMessage(ACTION_DISCONNECT);
        msg.obj = mac;
        mHandler.sendMessage(msg);
    }

    private void handleMessage1(Message msg) {
        switch (msg.what) {
            case ACTION_CONNECT:
                handleConnect(msg);
                break;
            case ACTION_DISCONNECT:
                handleDisConnect(msg);
                break;
            case MSG_CONNECT_SUC:
                handleMsgConnectSuc(msg);
                break;
            case MSG_CONNECT_FAIL:
                handleMsgConnectFail(msg);
                break;
            case MSG_DISCONNECT:
                handleMsgDisConnect(msg);
                break;
        }
    }

    /**
     * Queues under the normalized MAC so later lookups with formatMac match.
     */
    private void addToRequest(ConnectInfo ci) {
        String mac = formatMac(ci.mac);
        if (requstList.containsKey(mac)) {
            List<ConnectInfo> list = requstList.get(mac);
            list.add(ci);
        } else {
            List<ConnectInfo> list = new ArrayList<ConnectInfo>();
            list.add(ci);
            requstList.put(mac, list);
        }
    }

    /**
     * A device already marked connected answers at once with id -1. A pending disconnect or an
     * active attempt queues the request. Otherwise the request starts only if it has a listener,
     * so a request with a null listener is neither started nor queued.
     */
    private void handleConnect(Message msg) {
        if (msg.what == ACTION_CONNECT) {
            //看是否添加到列表里，如果已经添加了，进行回调返回
            ConnectInfo ci = (ConnectInfo) msg.obj;
            String mac = formatMac(ci.mac);
            if (devList.containsKey(mac)) {
                DevInfo devInfo = devList.get(mac);
                if (devInfo.isConnected) {
                    //说明已经连接了
                    mMoniter.notifyConnected(mac);
                    HetBleDevice dev = devList.get(mac).dev;
                    Log.e(TAG, "dev already connected  : " + mac);

                    if (ci.listener != null) {
                        ci.listener.onSuccess(dev, -1);
                    }
                } else {
                    Log.d(TAG, "handleConnect-addToRequest0  : " + mac);
                    addToRequest(ci);//添加到等待连接列表
                }
            } else {
                if (connectingList.containsKey(mac)) {
                    //此时正在连接，等待连接结束
                    Log.d(TAG, "handleConnect-addToRequest1  : " + mac);
                    addToRequest(ci);//添加到等待连接列表
                } else {
                    if (ci.listener != null) {
                        // This request becomes the active attempt for the MAC.
                        connectingList.put(mac, ci);
                        //开始连接
                        mMoniter.notifyConnecting(ci.mac);
                        connect(mac);
                    }
                }
            }
        }
    }

    /**
     * A connected device is flagged and disconnected, but its entry stays until MSG_DISCONNECT. An
     * active attempt is marked cancelled and every queued request fails now. The active caller is
     * told when its result arrives.
     */
    private void handleDisConnect(Message msg) {
        if (msg.what == ACTION_DISCONNECT) {
            String mac = (String) msg.obj;
            mac = formatMac(mac);
            if (devList.containsKey(mac)) {
                DevInfo devInfo = devList.get(mac);
                if (devInfo.isConnected) {
                    //标记为已断开
                    devInfo.isConnected = false;

                    HetBleDevice dev = devList.get(mac).dev;
                    dev.disConnect();//这句会触发连接丢失回调
                }
            } else {
                if (connectingList.containsKey(mac)) {
                    ConnectInfo ci = connectingList.get(mac);
                    // isRemove makes a later success disconnect and fail, and makes a failure skip
                    // its retry.
                    ci.isRemove = true;
                    if (requstList.containsKey(mac)) {
                        List<ConnectInfo> list = requstList.get(mac);
                        for (ConnectInfo c : list) {
                            if (c.listener != null) {
                                c.listener.onFailure(-1, "上层调用主动断开", -1);
                            }
                        }
                        requstList.remove(mac);
                    }
                }
            }
        }
    }

    /**
     * A cancelled attempt is not recorded in devList and gets notifyConnectFail instead of
     * connected; its caller is failed and the oldest waiter, if any, is promoted. On success the
     * wait queue is dropped and every waiter shares the same device.
     */
    private void handleMsgConnectSuc(Message msg) {
        if (msg.what == MSG_CONNECT_SUC) {
            HetBleDevice dev = (HetBleDevice) msg.obj;
            // Success messages for a MAC already in devList are ignored.
            String mac = formatMac(dev.getBleModle().getMac());
            if (!devList.containsKey(mac)) {
                if (connectingList.containsKey(mac)) {
                    ConnectInfo info = connectingList.remove(mac);
                    // A cancelled or listener-less attempt leaves no devList entry, so the device
                    // stays untracked.
                    if (info.listener != null && !info.isRemove) {
                        DevInfo devInfo = new DevInfo();
                        // This always evaluates to true, because the enclosing check already
                        // requires !info.isRemove.
                        devInfo.isConnected = !info.isRemove;
                        devInfo.mac = mac;
                        devInfo.dev = dev;
                        devList.put(mac, devInfo);
                    }

                    if (!info.isRemove) {
                        mMoniter.notifyConnected(mac);
                        if (info.listener != null) {
                            info.listener.onSuccess(dev, -1);
                        }

                        if (requstList.containsKey(mac)) {
                            List<ConnectInfo> list = requstList.get(mac);
                            for (ConnectInfo c : list) {
                                //连接正常完毕。
                                if (c.listener != null) {
                                    c.listener.onSuccess(dev, -1);
                                }
                            }
                        }
                    } else {
                        mMoniter.notifyConnectFail(mac);
                        dev.disConnect();
                        if (info.listener != null) {
                            info.listener.onFailure(-1, "上层调用主动断开", -1);
                        }
                        List<ConnectInfo> list = requstList.get(mac);
                        if (list != null && list.size() > 0) {
                            ConnectInfo f = list.remove(0);
                            connectingList.put(mac, f);
                            connect(mac);
                            return;
                        }
                    }
                    // Reached after a success, or after a cancelled attempt with no queued
                    // request.
                    requstList.remove(mac);
                }
            }
        }
    }

    /**
     * The message object is a MAC string. It is ignored when devList has the MAC or when no
     * attempt is active for it.
     */
    private void handleMsgConnectFail(Message msg) {
        if (msg.what == MSG_CONNECT_FAIL) {
            String mac = (String) msg.obj;
            mac = formatMac(mac);
            if (!devList.containsKey(mac)) {
                if (connectingList.containsKey(mac)) {
                    ConnectInfo info = connectingList.remove(mac);
                    // When the last try fails, or the attempt was cancelled, the current caller is
                    // failed and the next queued request, if any, becomes the active attempt with
                    // its own retry budget.
                    if (info.retryCount <= 1 || info.isRemove) {//看看是否已经是最后一次
                        if (info.listener != null) {
                            info.listener.onFailure(-1, "连接失败", -1);
                        }
                        mMoniter.notifyConnectFail(mac);

                        // Without a queued request the MAC is left with no active attempt.
                        if (requstList.containsKey(mac)) {
                            List<ConnectInfo> list = requstList.get(mac);
                            if (list != null && list.size() > 0) {
                                ConnectInfo f = list.remove(0);
                                connectingList.put(mac, f);
                                // The promoted request starts directly, without passing through
                                // handleConnect, so no notifyConnecting is sent for it.
                                connect(mac);
                            }
                        }
                    } else {
                        //重试
                        info.retryCount -= 1;
                        Message msg1 = mHandler.obtainMessage(ACTION_CONNECT);
                        msg1.obj = info;
                        mHandler.sendMessage(msg1);
                    }
                }
            }
        }
    }

    /**
     * This handles both requested and unexpected link loss. It removes the device, notifies the
     * monitor of failure, and promotes the oldest queued request. Loss reports for MACs not in
     * devList are ignored.
     */
    private void handleMsgDisConnect(Message msg) {
        if (msg.what == MSG_DISCONNECT) {
            HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (devList.containsKey(mac)) {
                devList.remove(mac);

                mMoniter.notifyConnectFail(mac);
                //看还有没有等待连接的，如果有就继续
                if (requstList.containsKey(mac)) {
                    List<ConnectInfo> list = requstList.get(mac);
                    if (list != null && list.size() > 0) {
                        ConnectInfo f = list.remove(0);
                        connectingList.put(mac, f);
                        connect(mac);
                    }
                }
            } else {
                if (connectingList.containsKey(mac)) {

                } else {

                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void connect(String mac) {
        BluetoothDevice blue = mBleAdpater.getRemoteDevice(mac);
        BleModel ble = new BleModel(blue, 0);
        final HetBleDevice dev = new HetBleDevice(ble, mContext);
        connect1(dev);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void connect1(final HetBleDevice dev) {
        Log.e(TAG, "real connect1 mac  : " + dev.getBleModle().getMac());

        Set<BluetoothDevice> devs = mBleAdpater.getBondedDevices();
        for (BluetoothDevice bdev : devs) {
            if (dev.getBleModle().getDev().getAddress().equals(bdev.getAddress())) {
                //说明已经绑定,直接进行连接
                connect2(dev);
                return;
            }
        }

        HetBleSupporter.supporter();
        HetBleSupporter.scanner().startScanByMac(dev.getBleModle().getDev().getAddress(), 0, new ICallback<List<BleModel>>() {
            @Override
            public void onSuccess(List<BleModel> t, int id) {
                //说明返回扫描到了这个设备，进行连接操作。
                connect2(dev);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                Log.d(TAG, "connect1 fail -- 扫描失败");
                Message message = mHandler.obtainMessage(MSG_CONNECT_FAIL);
                message.obj = dev.getBleModle().getMac();
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * On success, the disconnect listener is registered under TAG before MSG_CONNECT_SUC is
     * posted. Both outcomes return through the handler.
     */
    private void connect2(final HetBleDevice dev) {
        Log.e(TAG, "real connect2 mac  : " + dev.getBleModle().getMac());

        dev.connect(new ICallback<String>() {
            @TargetApi(Build.VERSION_CODES.ECLAIR)
            @Override
            public void onSuccess(String t, int id) {
                Log.e(TAG, "connect2 suc : " + dev.getBleModle().getDev().getAddress());

                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String mac, int state, byte[] data) {
                        // 23: 连接断开
                        if (state == BleDevice.BLE_STATE_DISCONECT) {
                            Log.e(TAG, "收到底层消息[连接断开]  : " + mac);
                            Message msg = mHandler.obtainMessage(MSG_DISCONNECT);
                            msg.obj = dev;
                            mHandler.sendMessage(msg);
                        }
                    }
                });

                //说明连接成功
                Message message = mHandler.obtainMessage(MSG_CONNECT_SUC);
                message.obj = dev;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                Message message = mHandler.obtainMessage(MSG_CONNECT_FAIL);
                message.obj = dev.getBleModle().getMac();
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Carries one connect request through the handler and the queues. The same instance is reused
     * across its retries.
     */
    class ConnectInfo {
        String mac;
        ICallback<HetBleDevice> listener;
        /**
         * Attempts left, including the current one. When it is 1 or lower, a failure ends the
         * request instead of retrying.
         */
        int retryCount;
        boolean isRemove;//当主动断开的时候会置为true。然后抛出错误。
    }

    /**
     * Tracks a device after a successful connect. isConnected becomes false once the user asks to
     * disconnect.
     */
    class DevInfo {
        String mac;
        boolean isConnected;
        HetBleDevice dev;
    }

    /**
     * Formats the MAC the same way as in HetBleConnecter1. Twelve characters gain colons between
     * pairs, seventeen are only upper-cased, and anything else returns null.
     */
    private String formatMac(String mac) {
        if (mac != null) {
            if (mac.length() == 17) {
                return mac.toUpperCase();
            } else if (mac.length() == 12) {
                StringBuilder ret = new StringBuilder();
                for (int i = 0; i < mac.length(); i++) {
                    if (i % 2 == 0) {
                        ret.append(mac.charAt(i));
                    } else {
                        ret.append(mac.charAt(i));
                        if (i != mac.length() - 1) {
                            ret.append(":");
                        }
                    }
                }
                return ret.toString().toUpperCase();
            }
        }
        return null;
    }
}
