/*
 * Serialises BLE connection requests through one HandlerThread and keeps the connected devices by
 * address. connect(mac) normalises the address and posts ACTION_SATRT_CONNECT; the handler answers
 * already-connected devices at once and otherwise queues the request. The head of mQuerys is
 * worked on by ACTION_CONNECT, which connects directly to bonded devices and scans for the others
 * first; every outcome shown sends MSG_CONNECT_END, which removes the head and starts the next
 * request. State listeners are stored per normalised mac and told of connecting, connected and
 * disconnected states. init must run before the first connect, since the adapter comes from it.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 用于多设备管理连接
 * <p>使用单例静态全局管理
 * <p>连接请求排队逐个执行，并限制同时连接的设备数量。
 */
public class HetBleConnecter {

    /**
     * notifyStateChange maps state 0 to onConnected, 1 to onConnecting and 2 to onDisConnect; any
     * other value calls nothing.
     */
    public interface BleStateListener {
        void onConnected();

        void onDisConnect();

        void onConnecting();
    }
    static final String TAG = "HetBleConnecter";
    static final int ACTION_SATRT_CONNECT = 1;
    static final int ACTION_CONNECT = 2;
    static final int MSG_CONNECT_END = 3;
    static final int MSG_BLE_DISCONNECT = 4;
    static HetBleConnecter mng;

    //总共同时链接设备数量限制
    static final int MAC_CONNECT_COUNT = 5;
    /**
     * The outer key is a mac without colons and in lower case, as notifyStateChange looks it up;
     * the inner key lets several callers watch one device.
     */
    Map<String, Map<String, BleStateListener>> stateListeners = new HashMap<>();

    private HetBleConnecter() {
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that has not started.
        mThread.start();
        mMsgHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HetBleConnecter.this.handleMessage(msg);
            }
        };
    }

    /**
     * The change is posted to the handler thread, so the listener map is only touched there. A
     * second listener with the same key for the same mac is ignored and the first one stays; the
     * mac must already be in colon-free lower case, e.g. "aabbccddeeff".
     */
    public void addStateListener(final String key, final String mac, final BleStateListener listener) {
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> s = stateListeners.get(mac);
                    if (!s.containsKey(key)) {
                        s.put(key, listener);
                    }
                } else {
                    Map<String, BleStateListener> s = new HashMap<>();
                    s.put(key, listener);
                    stateListeners.put(mac, s);
                }
            }
        });
    }

    /**
     * Also drops the mac's entry once its last listener is gone.
     */
    public void removeStateListener(final String key, final String mac) {
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> s = stateListeners.get(mac);
                    if (s.containsKey(key)) {
                        s.remove(key);
                    }

                    if (s.size() == 0) {
                        stateListeners.remove(mac);
                    }
                }
            }
        });

    }

    // state: 0 已连接, 1 连接中, 2 断开
    private void notifyStateChange(String mac, final int state) {
        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a null mac becomes the empty string and
        // matches no entry.
        mac = mac != null ? mac.replace(":", "").toLowerCase() : "";
        if (stateListeners.containsKey(mac)) {
            Map<String, BleStateListener> s = stateListeners.get(mac);
            for (BleStateListener l : s.values()) {
                switch (state) {
                    case 0:
                        l.onConnected();
                        break;
                    case 1:
                        l.onConnecting();
                        break;
                    case 2:
                        l.onDisConnect();
                        break;
                }
            }
        }
    }

    /**
     * Created on the first call, which also starts the handler thread; init(context) still has to
     * be called before connect.
     */
    public static HetBleConnecter connecter() {
        if (mng == null)
            mng = new HetBleConnecter();
        return mng;
    }


    class ConInfo {
        String mac;
        ICallback<HetBleDevice> listener;
    }

    Context mContext;
    BluetoothAdapter mBleAdpater;

    /**
     * 初始化
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void init(Context context) {
        // Only the first call takes effect, and it keeps the application context rather than the
        // one passed in.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBleAdpater = manager.getAdapter();
        }
    }

    //所有已连接的设备
    Map<String, HetBleDevice> conList = new HashMap<>();
    //所有等待连接的设备
    Queue<ConInfo> mQuerys = new LinkedList<>();

    HandlerThread mThread = new HandlerThread(TAG);
    Handler mMsgHandler;


    public HetBleDevice getConnectDev(String mac) {
        mac = formatMac(mac);
        if (mac != null) {
            return conList.containsKey(mac) ? conList.get(mac) : null;
        }
        return null;
    }

    /**
     * A malformed mac is reported at once on the caller's thread; valid ones are handed to the
     * handler thread.
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        mac = formatMac(mac);
        if (mac == null)
            listener.onFailure(-1, "mac format is wrong!!", -1);
        else {
            Log.e(TAG, "connect  : " + mac);
            Message msg = mMsgHandler.obtainMessage(ACTION_SATRT_CONNECT);
            ConInfo ci = new ConInfo();
            ci.mac = mac;
            ci.listener = listener;
            msg.obj = ci;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_SATRT_CONNECT:
                final ConInfo ci = (ConInfo) msg.obj;
                //如果这个蓝牙设备已经连接直接返回
                if (conList.containsKey(ci.mac)) {
                    final HetBleDevice dev = conList.get(ci.mac);
                    Log.e(TAG, "dev already connected  : " + ci.mac);
                    ci.listener.onSuccess(dev, -1);
                    notifyStateChange(dev.getBleModle().getMac(), 0);
                    return;
                }
                //放到缓存集合中
                mQuerys.offer(ci);
                Log.e(TAG, "connected  mQuerys : " + mQuerys.size());
                // Only a request that lands in an empty queue starts a connect here; later ones
                // wait until MSG_CONNECT_END moves on to them.
                if (mQuerys.size() == 1) {
                    mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                }
                break;
            case ACTION_CONNECT:
                if (!mQuerys.isEmpty()) {
                    // peek leaves the request at the head; MSG_CONNECT_END is what removes it.
                    final ConInfo info = mQuerys.peek();
                    //如果这个蓝牙设备已经连接直接返回
                    if (conList.containsKey(info.mac)) {
                        // A device can become connected while its request waits behind another one
                        // for the same mac, so the check is repeated here.
                        final HetBleDevice dev = conList.get(info.mac);
                        Log.e(TAG, "dev already connected  : " + info.mac);
                        info.listener.onSuccess(dev, -1);
                        mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                        notifyStateChange(dev.getBleModle().getMac(), 0);
                        return;
                    }
                    try {
                        // getRemoteDevice throws IllegalArgumentException for an address it
                        // rejects, which is why formatMac upper-cases; the catch below still ends
                        // this request and moves the queue on.
                        BluetoothDevice blue = mBleAdpater.getRemoteDevice(info.mac);
                        final BleModel ble = new BleModel(blue, 0);
                        final HetBleDevice dev = new HetBleDevice(ble, mContext);
                        notifyStateChange(dev.getBleModle().getMac(), 1);
                        // Both outcomes send MSG_CONNECT_END before calling the caller's listener,
                        // so the queue moves on even if that listener fails.
                        connect(dev, new ICallback<HetBleDevice>() {
                            @Override
                            public void onSuccess(HetBleDevice t, int id) {
                                mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                notifyStateChange(dev.getBleModle().getMac(), 0);
                                info.listener.onSuccess(t, id);
                            }

                            @Override
                            public void onFailure(int code, String msg, int id) {
                                mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                notifyStateChange(dev.getBleModle().getMac(), 2);
                                info.listener.onFailure(code, msg, id);
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                        notifyStateChange(info.mac, 2);
                        info.listener.onFailure(-1, "非法的mac地址格式：" + info.mac, -1);
                    }
                }
                break;
            case MSG_CONNECT_END:
                // Removes the finished head; the next request, if any, starts through
                // ACTION_CONNECT.
                mQuerys.poll();
                if (!mQuerys.isEmpty()) {
                    mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                }
                break;
            case MSG_BLE_DISCONNECT:
                // The mac comes from the device's state callback set up in doConnect; listeners
                // are told before the device leaves conList.
                String mac = (String) msg.obj;
                notifyStateChange(mac, 2);
                conList.remove(mac);
                break;
        }
    }

    //连接设备：已配对的设备直接连接，否则先扫描再连接
    void connect(final HetBleDevice dev, final ICallback<HetBleDevice> listener) {
        Log.e(TAG, "connect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());

        if (conList.size() >= MAC_CONNECT_COUNT) {   //连接数太多拒绝连接
            if (listener != null)
                listener.onFailure(-1, "连接数太多，请先关闭之前的连接", -1);
        } else {
            //判断是否是已经配对成功过的设备 ---
            final Set<BluetoothDevice> devs = mBleAdpater.getBondedDevices();
            // A bonded device is matched by comparing address strings and connected without
            // scanning.
            for (BluetoothDevice bdev : devs) {
                if (dev.getBleModle().getDev().getAddress().equals(bdev.getAddress())) {//如果是已经配对的设备则直接尝试连接
                    doConnect(dev, listener);
                    return;
                }
            }
            //如果不是已经配对的设备，开始扫描

            HetBleSupporter.supporter();
            // Any success from the scan leads to doConnect; the returned list is not looked at.
            HetBleSupporter
                    .scanner()
                    .startScanByMac(dev.getBleModle().getDev().getAddress(), 0, new ICallback<List<BleModel>>() {
                        @Override
                        public void onSuccess(List<BleModel> tList, int id) {
                            doConnect(dev, listener);
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            Log.d(TAG, "dev.connect fail -- " + "扫描不到设备！");
                            if (listener != null)
                                listener.onFailure(code, msg, id);
                        }
                    });
        }
    }

    void doConnect(final HetBleDevice dev, final ICallback<HetBleDevice> listener) {
        Log.e(TAG, "doConnect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        dev.connect(new ICallback<String>() {
            @Override
            public void onSuccess(String address, int id) {
                Log.e(TAG, "connect HetBleDevice  onSuccess: " + dev.getBleModle().getDev().getAddress());
                //连接成功，放入管理集合
                conList.put(dev.getBleModle().getDev().getAddress(), dev);
                // Registered under the key TAG; a disconnect is forwarded as MSG_BLE_DISCONNECT so
                // that notifying listeners and removing from conList happen on the handler thread.
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String mac, int state, byte[] data) {
                        // 23: 断开连接
                        if (state == BleDevice.BLE_STATE_DISCONECT) {
                            Log.e(TAG, "onStateChange BLE_STATE_DISCONECT  : " + mac);
                            Message msg = mMsgHandler.obtainMessage(MSG_BLE_DISCONNECT);
                            msg.obj = mac;
                            mMsgHandler.sendMessage(msg);
                        }
                    }
                });

                Log.d(TAG, "dev.connect end -- " + "连接成功");
                if (listener != null)
                    listener.onSuccess(dev, id);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                Log.d(TAG, "dev.connect end -- " + "连接失败");
                if (listener != null)
                    listener.onFailure(code, msg, id);
            }
        });
    }

    private String formatMac(String mac) {
        if (mac != null) {
            // A 17-character string is only upper-cased, without checking its separators or
            // digits.
            if (mac.length() == 17) {   //标准长度就直接返回
                return mac.toUpperCase();
            } else if (mac.length() == 12) {    //去掉：的mac转换为带：的mac
                StringBuilder ret = new StringBuilder();
                int k = 0;
                for (int i = 0; i < mac.length(); i++) {
                    k = i % 2;
                    if (k == 0) {
                        ret.append(mac.charAt(i));
                    } else {
                        ret.append(mac.charAt(i));
                        if (i != mac.length() - 1)
                            ret.append(":");
                    }
                }
                return ret.toString().toUpperCase();
            }
        }
        // Null input and any other length give null, which connect reports as a format failure.
        return null;
    }
}
