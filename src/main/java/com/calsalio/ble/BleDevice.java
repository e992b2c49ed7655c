/*
 * Manages one GATT connection to a scanned device, funnelling every state change through a private
 * HandlerThread so listener updates, reference counting and writes happen one at a time on that
 * thread. A connect request stores the listener and either reports an existing connection or opens
 * a new GATT; the connection callback starts service discovery, discovery enables notifications on
 * the read characteristic and finds the write characteristic, and only then, after 1.5 s, is
 * success reported and the 20 s timeout cancelled. Incoming notifications and disconnects from the
 * GATT callback are posted back to the handler and passed to the single state listener. Callers
 * that share the device call addConnectRef, and disConnect tears the link down only when the count
 * falls to zero or below.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDevice {

    /**
     * Short ids are compared against the first four hex digits of a service or characteristic
     * UUID, as getCharacteristic(String, String) computes them; the fields are public and mutable,
     * so changes take effect at the next discovery.
     */
    public static class BleUUID{
        public static String serviceUUid = "ff12";
        public static String characteristicUUID_W = "ff01";
        public static String characteristicUUID_R = "ff02";
    }

    static final String TAG = "BleDevice";
    /**
     * Milliseconds, counted from the moment the delayed connect message runs.
     */
    static final int CONNECT_TIMEOUT = 20000;

    /**
     * MSG_* messages come from the GATT callback, ACTION_* messages from this class's public
     * methods; both are handled in handleMessage.
     */
    static final int MSG_CONNECT_STATE = 10;
    static final int MSG_REC_DATA = 11;

    static final int ACTION_SATRT_CONNECT = 1;
    static final int ACTION_DISCONNECT = 2;
    static final int ACTION_CONNECT_TIMEOUT = 3;
    static final int ACTION_SET_STATE_CALLBACK = 4;
    static final int ACTION_SEND_DATA = 5;

    /**
     * BLE_STATE_* values are passed to the state listener and, for a timeout, used as the failure
     * code.
     */
    public static final int BLE_STATE_DISCONECT = 23;
    static final int BLE_STATE_CONECT = 21;
    static final int BLE_STATE_REC_DATA = 24;

    /**
     * Only one connect listener is held; a later connect request replaces it, and the earlier
     * listener gets no result.
     */
    ICallback<String> mConnectListener;
    BleStateCallback mStateListener;

    HandlerThread mThread;
    Handler mMsgHandler;

    BleModel mDev;
    Context mContext;
    BluetoothGatt mGatt;
    BluetoothGattCharacteristic mWriteCharact;
    
    /**
     * Incremented only by addConnectRef and decremented by every handled disconnect request; it
     * can go below zero when disConnect is called more often than addConnectRef.
     */
    int mConCount;
    /**
     * Set when disConnectBle actually requests a disconnect; while true, sends are dropped and
     * connectBle does not take its already-connected branch.
     */
    boolean isDisconnected = false;

    public interface BleStateCallback {
        public void onStateChange(String mac, int state, byte[] recData);
    }

    public BleDevice(BleModel dev, Context context) {
        this.mDev = dev;
        this.mContext = context;

        mThread = new HandlerThread(TAG);
        mThread.start();

        // Every message, from public calls and GATT callbacks alike, is handled on mThread's
        // looper, so handleMessage never runs concurrently with itself.
        mMsgHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BleDevice.this.handleMessage(msg);
            }
        };
    }

    public void addConnectRef() {
        ++mConCount;
    }

    public BleModel getBleModle() {
        return mDev;
    }

    /**
     * 建联，
     * 可能多次调用，但是没有断连之前只会发起一次连接，连接成功后多次调用会直接回调
     */
    protected void connect(ICallback<String> listener) {
        connect(listener, 0);
    }

    protected void connect(ICallback<String> listener, int delay) {
        // Both the connect and its timeout are queued together: with delay 500 the connect runs at
        // 500 ms and the timeout at 20 500 ms unless removed first; removeMessages later clears
        // every pending timeout, not just this call's.
        Message msg = Message.obtain(mMsgHandler, ACTION_SATRT_CONNECT);
        msg.obj = listener;
        mMsgHandler.sendMessageDelayed(msg, delay);
        mMsgHandler.sendEmptyMessageDelayed(ACTION_CONNECT_TIMEOUT, delay+CONNECT_TIMEOUT);
    }

    public void disConnect() {
        // Posted rather than run directly so the reference count changes on the handler thread.
        mMsgHandler.sendEmptyMessage(ACTION_DISCONNECT);
    }

    protected void setStateListener(BleStateCallback stateListener) {
        Message msg = Message.obtain(mMsgHandler, ACTION_SET_STATE_CALLBACK);
        msg.obj = stateListener;
        mMsgHandler.sendMessage(msg);
    }

    /**
     * Writes synchronously on the caller's thread, bypassing the handler; returns false when
     * disconnected, before a GATT exists or when charc is null, otherwise the result of
     * writeCharacteristic.
     */
    public boolean sendData(BluetoothGattCharacteristic charc, byte[] datas) {
        boolean suc = false;
        if (isDisconnected || mGatt == null) {
            return suc;
        }
        if (charc != null) {
            Log.e(TAG, "send: " + StringUtils.byteArrayToHexString(datas));
            charc.setValue(datas);
            suc = mGatt.writeCharacteristic(charc);
        }
        return suc;
    }

    public void sendData(byte[] datas) {
        // Asynchronous and without a result; the write happens later on the handler thread using
        // mWriteCharact.
        Message msg = Message.obtain(mMsgHandler, ACTION_SEND_DATA);
        msg.obj = datas;
        mMsgHandler.sendMessage(msg);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_SATRT_CONNECT:
                // Replaces any earlier connect listener before connecting.
                mConnectListener = (ICallback<String>) msg.obj;
                connectBle();
                break;

            case ACTION_DISCONNECT:
                // With two addConnectRef calls the count is 2; the first disConnect brings it to 1
                // and keeps the link, the second to 0 and disconnects; the connect listener is
                // cleared either way.
                --mConCount;
                mConnectListener = null;
                if(mConCount <= 0){
                    disConnectBle();
                }
                break;

            case ACTION_CONNECT_TIMEOUT:
                if (mConnectListener != null) {
                    // A timeout reports BLE_STATE_DISCONECT as the error code to the pending
                    // connect listener.
                    mConnectListener.onFailure(BLE_STATE_DISCONECT, "", -1);
                }
                mConnectListener = null;
                disConnectBle();
                // Closing and clearing mGatt here means the next connectBle takes its connectGatt
                // branch instead of reporting success.
                if (mGatt != null) {
                    mGatt.close();
                    mGatt = null;
                }
                break;

            case ACTION_SET_STATE_CALLBACK:
                mStateListener = (BleStateCallback) msg.obj;
                break;

            case ACTION_SEND_DATA:
                // Writes are dropped silently once disconnected, before a GATT exists, or while
                // mWriteCharact is null because its characteristic was not found.
                if ( isDisconnected || mGatt == null || mWriteCharact == null) {
                    return;
                }
                byte[] datas = (byte[]) msg.obj;
                Log.e(TAG, "send: " + StringUtils.byteArrayToHexString(datas));
                mWriteCharact.setValue(datas);
                mGatt.writeCharacteristic(mWriteCharact);
                break;

            case MSG_CONNECT_STATE:
                if (msg.arg1 == BLE_STATE_DISCONECT) {
                    // The GATT that reported the disconnect is closed; mGatt is cleared only if it
                    // is still that object, so a newer connection opened in the meantime is kept.
                    BluetoothGatt gatt = (BluetoothGatt) msg.obj;
                    gatt.close();
                    if (mGatt == gatt) {
                        mGatt = null;
                    }
                    if (mStateListener != null) {
                        mStateListener.onStateChange(mDev.getDev().getAddress(),
                                BLE_STATE_DISCONECT, null);
                    }
                } else {
                    // Any other arg1 is treated as connected; only BLE_STATE_CONECT is posted with
                    // this message, after service discovery.
                    mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
                    if (mConnectListener != null) {
                        mConnectListener.onSuccess(mDev.getMac(), -1);
                    }
                }
                break;

            case MSG_REC_DATA:
                if (mStateListener != null) {
                    mStateListener.onStateChange(mDev.getMac(), BLE_STATE_REC_DATA,
                            (byte[]) msg.obj);
                }
                break;

            default:
                break;
        }
    }

    private void connectBle() {
        // mGatt is assigned as soon as connectGatt returns, so a second connect arriving while the
        // first is still in progress takes this branch and reports success before discovery has
        // finished.
        if (!isDisconnected&& mGatt != null) {
            Log.d(TAG, "已经连接 : " + mDev.getName());
            mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
            if (mConnectListener != null) {
                mConnectListener.onSuccess(mDev.getMac(), -1);
            }
        } else {
            Log.d(TAG, "initBluetoothDevice : " + mDev.getName() + ": 蓝牙设备正准备连接");
            // The callbacks below run off the handler thread; they post MSG_CONNECT_STATE or
            // MSG_REC_DATA so listeners are called on the handler thread, though discovery
            // handling sets up notifications and mWriteCharact directly.
            mGatt = mDev.getDev().connectGatt(mContext, false, new BluetoothGattCallback() {

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic, int status) {
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                }

                /****************************连接设备成功状态回调****************************/
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {
                    //调用连接成功后的接口
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Discovery results arrive in onServicesDiscovered; nothing here posts a
                        // connected state yet.
                        boolean isDiscoverServices = gatt.discoverServices(); //加载服务
                        Log.e(TAG, "开始加载服务 -----  " + isDiscoverServices);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The gatt is closed and mGatt cleared on the handler thread.
                        Log.e(TAG, "设备底层回调======收到设备断开消息");
                        //如果是断开连接，清除相关数据
                        Message msg = Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_DISCONECT;
                        // The callback's own GATT object travels with the message so the handler
                        // can tell it apart from a newer mGatt.
                        msg.obj = gatt;
                        mMsgHandler.sendMessage(msg);
                    }
                }

                /****************************BLE服务加载成功的回调****************************/
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    //发现新服务
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.i(TAG, "服务加载成功" + "  status = " + status);
                        // Notifications are enabled and mWriteCharact is looked up before the
                        // connected message is posted, so success is never reported before
                        // mWriteCharact has been assigned (it may be null if not found).
                        logCharacteristic();
                        // 设置Notification
                        setGattNotification();
                        mWriteCharact = getCharacteristic(
                                BleUUID.serviceUUid,
                                BleUUID.characteristicUUID_W);

                        Message msg = Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_CONECT;
                        // Success reaches the connect listener 1500 ms after discovery; the
                        // connect timeout keeps running during this wait.
                        mMsgHandler.sendMessageDelayed(msg, 1500);  // 延迟1.5s
                    } else {
                        // A failed discovery is only logged; the connect then ends through the
                        // pending timeout.
                        Log.e(TAG, "服务加载失败" + "  status = " + status);
                    }
                }

                /************************收到设备发送的广播内容*************************/
                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    //收到硬件返回的数据
                    byte[] datas = characteristic.getValue();
                    Log.e(TAG, "recv: " + StringUtils.byteArrayToHexString(datas));
                    Message msg = Message.obtain(mMsgHandler, MSG_REC_DATA);
                    msg.arg1 = BLE_STATE_REC_DATA;
                    // The characteristic's value array is passed as is to the state listener on
                    // the handler thread.
                    msg.obj = datas;
                    mMsgHandler.sendMessage(msg);
                }
            });
        }
    }

    private void disConnectBle() {
        // Only the first call with a live GATT requests a disconnect; the GATT is closed later,
        // when the disconnect callback reaches MSG_CONNECT_STATE, or by the timeout path.
        if (!isDisconnected&& mGatt != null) {
            Log.e(TAG, "用户主动断开  ==== " + getBleModle().getMac());
            mGatt.disconnect();
            isDisconnected = true;
        }
    }


    /**
     * Notifications need both steps: writing the configuration descriptor enables them on the
     * remote side, and setCharacteristicNotification lets Android deliver them to
     * onCharacteristicChanged.
     */
    private void setGattNotification() {
        Log.e(TAG, "setGattNotification ====");
        BluetoothGattCharacteristic characteristic = getCharacteristic(
                BleUUID.serviceUUid,
                BleUUID.characteristicUUID_R);
        if (characteristic != null) {
            writeDescriptor(characteristic);
            Log.d(TAG, "writeDescriptor end -- 连接成功");

            //设置Notification
            boolean isSuccess = mGatt.setCharacteristicNotification(characteristic, true);
            Log.e("设置Notification", "" + isSuccess);
        } else {
            Log.d(TAG, "setGattNotification characteristic -- null");
        }
    }

    /*******************************************      打印设备服务和特征值UUID       *******************************************************/
    private void logCharacteristic() {
        // Diagnostic only: logs every service UUID and the short form of each characteristic UUID.
        List<BluetoothGattService> gattServices = mGatt
                .getServices();
        for (BluetoothGattService gattService : gattServices) {
            String gattServiceUUID = gattService.getUuid().toString();
            Log.e("gattServiceUUID", gattServiceUUID);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String characterUUID = Long.toHexString(
                        gattCharacteristic.getUuid().getMostSignificantBits())
                        .substring(0, 4);
                Log.e("characterUUID", characterUUID);
            }
        }

    }

    /**
     * Short id example: UUID 0000ff01-0000-1000-8000-00805f9b34fb has most significant bits
     * 0x0000ff0100001000, Long.toHexString drops the leading zeros giving "ff0100001000", and
     * substring(0, 4) gives "ff01"; the first matching characteristic is returned, or null if none
     * matches.
     */
    protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid, String characteristicUUID) {
        for (BluetoothGattService gattService : mGatt.getServices()) {
            String gattServiceUUID = Long.toHexString(
                    gattService.getUuid().getMostSignificantBits())
                    .substring(0, 4);
            Log.e("gattServiceUUID", gattServiceUUID);
            if (gattServiceUUID.equals(serviceUUid)) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattService
                        .getCharacteristics()) {
                    String characterUUID = Long.toHexString(
                            gattCharacteristic.getUuid().getMostSignificantBits())
                            .substring(0, 4);
                    Log.e("characterUUID", characterUUID);
                    if (characterUUID.equals(characteristicUUID)) {
                        return gattCharacteristic;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the overload above, the full lowercase UUID string is compared; index 0 needs at
     * least one characteristic, index 2 at least three.
     */
    protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid, int indexChar) {
        Log.e("gattServiceUUID", serviceUUid);
        for (BluetoothGattService gattService : mGatt.getServices()) {
            String gattServiceUUID = gattService.getUuid().toString();
            Log.e("enum ServiceUUID", gattServiceUUID);
            if (gattServiceUUID.equals(serviceUUid)
                    && gattService.getCharacteristics().size() >= indexChar + 1) {
                return gattService.getCharacteristics().get(indexChar);
            }
        }
        return null;
    }

    /**
     * @fn writeDescriptor
     * @brief  写蓝牙描述符，使能通知
     */
    private void writeDescriptor(BluetoothGattCharacteristic characteristic) {
        Log.e(TAG, "writeDescriptor ====" + characteristic.toString());
        // 0x2902 is the standard Client Characteristic Configuration Descriptor, which holds a
        // characteristic's notify and indicate switches.
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            Log.i(TAG, "write descriptor");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        } else {
            Log.e(TAG, "descriptor ==== null");
        }
    }
}
