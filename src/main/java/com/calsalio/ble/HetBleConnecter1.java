/*
 * Serializes BLE connect and disconnect requests for devices keyed by a normalized MAC by posting
 * them to one Handler, so every change to the three maps happens in handler methods on that
 * looper's thread. The public connect and disConnect post ACTION messages. handleConnect queues
 * the caller's callback and starts an attempt through connect(String), then connect1 (bonded check
 * or scan-by-MAC), then connect2 (device connect). Results return as MSG_CONNECT_END with arg1 set
 * to success or fail, and link loss returns as MSG_DISCONNECT. A MAC sits in connectedList once
 * connected, in connectingList while callbacks wait, and in disConList between a requested
 * disconnect and its link-loss message.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HetBleConnecter1 {
    final static String TAG = "HetBleConnecter";

    /**
     * MSG_CONNECT_FAIL and MSG_CONNECT_SUC are carried in arg1 of a MSG_CONNECT_END message, not
     * in what. MSG_CONNECT_FAIL is also the code handed to listeners on failure. The four what
     * values 2, 3, 5 and 6 are distinct.
     */
    final static int MSG_CONNECT_FAIL = -1;
    final static int MSG_CONNECT_SUC = 0;
    final static int MSG_DISCONNECT = 6;
    final static int ACTION_CONNECT = 2;
    final static int ACTION_DISCONNECT = 3;
    final static int MSG_CONNECT_END = 5;
    HandlerThread mThread;
    Handler mHandler;

    /**
     * Devices whose connection succeeded and that have not been disconnected yet. getConnectedDev
     * reads this map.
     */
    Map<String, HetBleDevice> connectedList = new HashMap<String, HetBleDevice>();
    /**
     * Devices taken out of connectedList by disConnect. They stay here until their MSG_DISCONNECT
     * or a later MSG_CONNECT_END clears them.
     */
    Map<String, HetBleDevice> disConList = new HashMap<String, HetBleDevice>();
    /**
     * Per MAC, the callbacks waiting on the current attempt. Each failed attempt fails and drops
     * only the first entry, and an empty list marks a cancelled attempt.
     */
    Map<String, List<ICallback<HetBleDevice>>> connectingList = new HashMap<String, List<ICallback<HetBleDevice>>>();

    Context mContext;
    BluetoothAdapter mBleAdpater;
    BleStateMoniter mMoniter;

    /**
     * The handler runs on the given looper and forwards every message to handleMessage1. The
     * monitor gets the same handler.
     */
    HetBleConnecter1(Context context, BluetoothAdapter bleAdapter, Looper looper) {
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
     * Reads connectedList directly on the calling thread, not through the handler. Returns null
     * for a badly formatted MAC or a device that is not connected.
     */
    public HetBleDevice getConnectedDev(String mac) {
        String mac1 = formatMac(mac);
        if (mac1 == null) {
            return null;
        }

        if (connectedList.containsKey(mac1)) {
            return connectedList.get(mac1);
        } else {
            return null;
        }
    }

    /**
     * A bad MAC fails at once on the caller's thread. Otherwise the result arrives later from the
     * handler thread. The listener must be non-null, because onFailure is called on it.
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        mac = formatMac(mac);
        if (mac == null) {
            listener.onFailure(MSG_CONNECT_FAIL, "mac format is wrong!!", -1);
            return;
        }
        Log.e(TAG, "connect  : " + mac);

        Message msg = mHandler.obtainMessage(ACTION_CONNECT);
        ConnectInfo ci = new ConnectInfo();
        ci.mac = mac;
        ci.listener = listener;
        msg.obj = ci;
        mHandler.sendMessage(msg);
    }

    /**
     * A MAC that fails formatMac is ignored and produces no callback.
     */
    public void disConnect(String mac) {
        mac = formatMac(mac);
        if (mac == null) {
            return;
        }
        Log.e(TAG, "disConnect  : " + mac);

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
            case MSG_CONNECT_END:
                handleMsgConnectEnd(msg);
                break;
            case MSG_DISCONNECT:
                handleMsgDisConnect(msg);
                break;
        }
    }

    /**
     * Appends the listener to the MAC's list and creates the list on first use. The same listener
     * added twice becomes two entries and is called twice.
     */
    private void addToConnecting(ConnectInfo ci) {
        if (connectingList.containsKey(ci.mac)) {
            List<ICallback<HetBleDevice>> list = connectingList.get(ci.mac);
            list.add(ci.listener);
        } else {
            List<ICallback<HetBleDevice>> list = new ArrayList<ICallback<HetBleDevice>>();
            list.add(ci.listener);
            connectingList.put(ci.mac, list);
        }
    }

    /**
     * Already connected gives an immediate success with id -1. An attempt in progress, or a
     * pending disconnect, only queues the callback. Anything else queues the callback and starts a
     * new attempt.
     */
    private void handleConnect(Message msg) {
        if (msg.what == ACTION_CONNECT) {
            //看是否添加到列表里，如果已经添加了，进行回调返回
            ConnectInfo ci = (ConnectInfo) msg.obj;
            if (connectedList.containsKey(ci.mac)) {
                //说明已经连接了
                mMoniter.notifyConnected(ci.mac);

                HetBleDevice dev = connectedList.get(ci.mac);
                Log.e(TAG, "dev already connected  : " + ci.mac);
                ci.listener.onSuccess(dev, -1);
            } else {
                if (connectingList.containsKey(ci.mac)) {
                    //此时正在连接，等待连接结束
                    addToConnecting(ci);
                } else {
                    if (disConList.containsKey(ci.mac)) {
                        // The attempt is not started here. handleMsgDisConnect restarts it once
                        // the requested disconnect is confirmed and callbacks are still queued.
                        addToConnecting(ci);
                    } else {
                        addToConnecting(ci);
                        //开始连接
                        mMoniter.notifyConnecting(ci.mac);
                        // This calls the private single-argument overload, which starts a device
                        // attempt without a listener.
                        connect(ci.mac);
                    }
                }
            }
        }
    }

    /**
     * A connected device moves to disConList before the link drops. For a pending attempt the
     * callbacks are cleared but the entry is kept, so a later success sees an empty list and
     * disconnects. The cleared callbacks receive no result.
     */
    private void handleDisConnect(Message msg) {
        if (msg.what == ACTION_DISCONNECT) {
            String mac = (String) msg.obj;
            if (connectedList.containsKey(mac)) {
                HetBleDevice dev = connectedList.get(mac);
                //从connectedList里移除，添加到disConList里。
                connectedList.remove(mac);
                disConList.put(mac, dev);//先移除。等连接丢失回调时在真正移除

                dev.disConnect();//这句会触发连接丢失回调
            } else {
                if (connectingList.containsKey(mac)) {
                    //清空等待连接结果的回调
                    connectingList.get(mac).clear();
                } else {
                    if (disConList.containsKey(mac)) {

                    } else {

                    }
                }
            }
        }
    }

    /**
     * Failure drops a connected device, or fails the first waiting callback and retries for the
     * rest. For example, with three callbacks queued and every attempt failing, there are three
     * attempts and each one fails one caller. Success replaces, discards or promotes, depending on
     * which map holds the MAC.
     */
    private void handleMsgConnectEnd(Message msg) {
        if (msg.what == MSG_CONNECT_END) {
            HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (msg.arg1 == MSG_CONNECT_FAIL) {
                //连接失败，判断是否用户主动断开(用户再次操作的时候会调用msg)
                List<ICallback<HetBleDevice>> list = connectingList.get(mac);
                if (connectedList.containsKey(mac)) {
                    //移除
                    connectedList.remove(mac);
                } else {
                    if (connectingList.containsKey(mac)) {
                        //说明还要尝试
                        if (list != null && list.size() > 0) {
                            // Only the oldest waiting caller is failed. The others keep waiting on
                            // a fresh attempt.
                            list.get(0).onFailure(MSG_CONNECT_FAIL, "连接失败！", -1);
                            list.remove(0);
                            if (list.isEmpty()) {
                                connectingList.remove(mac);
                            } else {
                                mMoniter.notifyConnecting(mac);
                                connect(mac);
                            }
                        } else {
                            // The list was emptied by disConnect, so there is nobody left to
                            // notify.
                            connectingList.remove(mac);
                        }
                    } else {
                        if (disConList.containsKey(mac)) {
                            disConList.remove(mac);
                        }
                    }
                }
            } else if (msg.arg1 == MSG_CONNECT_SUC) {
                // If the MAC is only in disConList, the new link is closed and the entry dropped.
                // If no map holds it, the device is left untouched.
                if (connectedList.containsKey(mac)) {
                    //更新
                    connectedList.put(mac, dev);
                } else {
                    // An empty list means disConnect cancelled the attempt while it was running.
                    if (connectingList.containsKey(mac) && connectingList.get(mac).isEmpty()) {
                        connectingList.remove(mac);
                        dev.disConnect();
                    } else if (connectingList.containsKey(mac)) {
                        //直接移
                        mMoniter.notifyConnected(mac);
                        connectedList.put(mac, dev);
                        List<ICallback<HetBleDevice>> list = connectingList.get(mac);
                        // Every waiting caller receives the same device instance.
                        for (ICallback<HetBleDevice> cb : list) {
                            cb.onSuccess(dev, -1);
                        }
                        connectingList.remove(mac);
                    } else {
                        if (disConList.containsKey(mac)) {
                            dev.disConnect();
                            disConList.remove(mac);
                        }
                    }
                }
            }
        }
    }

    /**
     * Link loss for an unrequested drop just removes the entry. For a requested disconnect it
     * clears disConList and resumes any connect requested meanwhile.
     */
    private void handleMsgDisConnect(Message msg) {
        if (msg.what == MSG_DISCONNECT) {
            HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (connectedList.containsKey(mac)) {
                connectedList.remove(mac);
            } else {
                if (disConList.containsKey(mac)) {
                    disConList.remove(mac);
                    //看还有没有等待连接的，如果有就继续
                    if (connectingList.containsKey(mac)) {
                        List<ICallback<HetBleDevice>> list = connectingList.get(mac);
                        if (list.size() > 0) {
                            // No callback is consumed here. The queued callbacks get the result
                            // through MSG_CONNECT_END.
                            connect(mac);
                        } else {
                            connectingList.remove(mac);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each attempt builds a fresh HetBleDevice from the adapter's remote device for this MAC.
     */
    private void connect(String mac) {
        Log.e(TAG, "connect mac  : " + mac);
        BluetoothDevice blue = mBleAdpater.getRemoteDevice(mac);
        BleModel ble = new BleModel(blue, 0);
        final HetBleDevice dev = new HetBleDevice(ble, mContext);
        connect1(dev);
    }

    /**
     * A bonded device skips scanning. Otherwise a scan by MAC must succeed before connect2 runs,
     * and a scan failure ends the attempt as MSG_CONNECT_END with arg1 MSG_CONNECT_FAIL.
     */
    private void connect1(final HetBleDevice dev) {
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
                Message message = mHandler.obtainMessage(MSG_CONNECT_END);
                message.obj = dev;
                message.arg1 = MSG_CONNECT_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * On success, the disconnect listener is registered before the success message is posted. Both
     * outcomes go back through the handler so the maps change only on its thread.
     */
    private void connect2(final HetBleDevice dev) {
        dev.connect(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                Log.e(TAG, "connect2 suc : " + dev.getBleModle().getDev().getAddress());

                // The listener is registered under the key TAG. A disconnect state posts
                // MSG_DISCONNECT carrying this device.
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String mac, int state, byte[] data) {
                        // 23: 连接断开
                        if (state == BleDevice.BLE_STATE_DISCONECT) {
                            Log.e(TAG, "连接断开  : " + mac);
                            Message msg = mHandler.obtainMessage(MSG_DISCONNECT);
                            msg.obj = dev;
                            mHandler.sendMessage(msg);
                        }
                    }
                });

                //说明连接成功
                Message message = mHandler.obtainMessage(MSG_CONNECT_END);
                message.obj = dev;
                message.arg1 = MSG_CONNECT_SUC;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                Message message = mHandler.obtainMessage(MSG_CONNECT_END);
                message.obj = dev;
                message.arg1 = MSG_CONNECT_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Carries the MAC and callback of one connect request inside an ACTION_CONNECT message.
     */
    class ConnectInfo {
        String mac;
        ICallback<HetBleDevice> listener;
    }

    /**
     * A 17-character input is only upper-cased and its separators are not checked. A 12-character
     * input gets a colon after each pair, so "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6". Null or
     * any other length returns null.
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
                        // i == 11 is the last character, so no trailing colon is added.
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
