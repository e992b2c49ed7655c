/*
 * Manages one GATT connection to a scanned device and reports its outcome to an
 * IBleConnectListener. connect opens the gatt, a connected state triggers service discovery, and
 * only a successful discovery marks the device connected and reports success. A failed discovery
 * or a disconnect reports failure or loss, drops the listener and closes the gatt, so connect can
 * start again. Notifications go to the BleChar registered for the characteristic's UUID, and
 * handled callbacks are then forwarded to an optional custom BluetoothGattCallback.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.util.BleUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BleDevice {

    final static String TAG = "BleDevice";

    Context mContext;

    BleModel mBleModel;

    // 当前的Gatt对象
    BluetoothGatt mGatt;
    // 是否已经连接
    boolean mConnectd = false;

    // 连接状态监听器
    IBleConnectListener mConListener;

    // 自定义的Gatt回调
    BluetoothGattCallback mCustomGattCallback;

    // 特征操控集合
    Map<String, BleChar> mCharReqs = new HashMap<String, BleChar>();

    // 当前设备回调
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connected does not yet mean usable: mConnectd stays false until discovery succeeds.
            // The status argument is not checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                boolean result = gatt.discoverServices();
                Log.e(TAG, "收到设备连接消息，开始发现服务-----  " + result);
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // mConnectd separates a drop after successful discovery, reported as
                    // onDisConnect, from a link lost before discovery finished, reported as
                    // onConnectFail. Either way the listener is cleared, so it hears at most one
                    // of these per connect.
                    if (mConnectd) {
                        mConnectd = false;
                        Log.e(TAG, "收到设备断开消息, 向上回调 [连接断开] 消息！");
                        if (mConListener != null) {
                            mConListener.onDisConnect();
                            mConListener = null;
                        }
                    } else {
                        Log.e(TAG, "服务加载失败, 向上回调 [连接失败] 消息！");
                        if (mConListener != null) {
                            mConListener.onConnectFail();
                            mConListener = null;
                        }
                    }
                    // Closing and nulling mGatt is what lets connect open a new gatt; other states
                    // such as connecting are only forwarded.
                    mGatt.close();
                    mGatt = null;
                }
            }
            if (mCustomGattCallback != null) {
                mCustomGattCallback.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // On success the listener is kept, so the same listener later receives
                // onDisConnect when the link drops.
                mConnectd = true;
                BleUtil.prinfAllServiceAndChar(mGatt);
                Log.i(TAG, "服务加载成功, 向上回调 [连接成功] 消息！");

                if (mConListener != null) {
                    mConListener.onConnectSuc();
                }
            } else {
                Log.e(TAG, "服务加载失败, 向上回调 [连接失败] 消息！status = " + status);
                if (mConListener != null) {
                    // The listener is dropped after reporting the failure, as on disconnect.
                    mConListener.onConnectFail();
                    mConListener = null;
                }
                // The Gatt is closed and cleared so connect() can open a new one.
                gatt.close();
                mGatt = null;
            }
            if (mCustomGattCallback != null) {
                mCustomGattCallback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] datas = characteristic.getValue();
            Log.i(TAG, "onCharacteristicChanged : " + StringUtils.byteArrayToHexString(datas));
            // Lookup is by UUID string alone, so equal characteristic UUIDs in different services
            // share one BleChar.
            if (mCharReqs.containsKey(characteristic.getUuid().toString())) {
                mCharReqs.get(characteristic.getUuid().toString()).onRecieve(datas);
            }
            if (mCustomGattCallback != null) {
                mCustomGattCallback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        // Reads and RSSI are only forwarded. Callbacks this class does not override, such as
        // onCharacteristicWrite and onDescriptorWrite, never reach the custom callback.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mCustomGattCallback != null) {
                mCustomGattCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (mCustomGattCallback != null) {
                mCustomGattCallback.onReadRemoteRssi(gatt, rssi, status);
            }
        }

    };

    public BleDevice(BleModel devModle) {
        this.mBleModel = devModle;
    }

    public BleModel getBleModel() {
        return mBleModel;
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public boolean isConnectd() {
        return mConnectd;
    }

    /**
     * 设置自定义的操作回调
     *
     * @param customGattCallback
     */
    public void setGattCallback(BluetoothGattCallback customGattCallback) {
        mCustomGattCallback = customGattCallback;
    }

    protected void addCharReadListener(BluetoothGattCharacteristic chara, BleChar bleChar) {
        mCharReqs.put(chara.getUuid().toString(), bleChar);
    }

    protected void delCharReadListener(BluetoothGattCharacteristic chara) {
        if (mCharReqs.containsKey(chara.getUuid().toString())) {
            mCharReqs.remove(chara.getUuid().toString());
        }
    }

    public void connect(IBleConnectListener listener) {
        // A call while a gatt exists is ignored and its listener is not stored. autoConnect is
        // false, so the system makes a direct connection attempt.
        if (mGatt == null) {
            mConnectd = false;
            mConListener = listener;
            Log.e(TAG, "[用户主动]连接设备-----  " + mBleModel.getDev().getAddress());
            mGatt = mBleModel.getDev().connectGatt(mContext, false, mGattCallback);
        }
    }

    public void disConnect() {
        // Does nothing until discovery has succeeded. Registered BleChars are cleared, so new ones
        // must be created after reconnecting; the close and the listener report happen later in
        // onConnectionStateChange.
        if (mConnectd && mGatt != null) {
            mCharReqs.clear();
            Log.e(TAG, "[用户主动]断开设备-----  " + mBleModel.getDev().getAddress());
            mGatt.disconnect();
        }
    }
}
