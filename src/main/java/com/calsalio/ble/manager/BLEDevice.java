/*
 * Base class for one BLE peripheral. connect() opens a GATT link with an inner BleService as its
 * callback; that callback discovers services on connection, then lets the subclass find its
 * characteristics and routes notified or read values to recData. Write, read and notification
 * calls go through the same link and do nothing while there is no link. bleService doubles as the
 * link flag: it is non-null from connect until disconnect or a disconnect event.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备基类：连接GATT，发现服务后交给子类查找特征值，收到的通知数据交给 recData
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BLEDevice {

    protected Context context;
    protected BluetoothDevice device;
    protected BleService bleService;

    public BLEDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /**
     * 连接设备
     */
    public void connect() {
        if (bleService == null) {
            bleService = new BleService();
            // autoConnect is false, so Android tries a direct connection instead of waiting in the
            // background; calling connect again while bleService exists does nothing.
            bleService.mGatt = device.connectGatt(context, false, bleService);
        }
    }

    public void disconnect() {
        if (bleService != null && bleService.mGatt != null) {
            bleService.mGatt.disconnect();
            bleService.mGatt.close();
        }
        // Cleared even when there was no link, so the next connect() starts with a fresh
        // BleService.
        bleService = null;
    }

    /**
     * 服务搜索完毕
     */
    protected abstract void discoverCharacteristicsFromService();

    /**
     * 收到设备数据
     */
    public void recData(byte[] data) {
    }

    protected void writeValue(BluetoothGattCharacteristic characteristic) {
        if (bleService != null && bleService.mGatt != null) {
            bleService.mGatt.writeCharacteristic(characteristic);
        }
    }

    protected void readValue(BluetoothGattCharacteristic characteristic) {
        if (bleService != null && bleService.mGatt != null) {
            bleService.mGatt.readCharacteristic(characteristic);
        }
    }

    protected void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bleService != null && bleService.mGatt != null) {
            bleService.mGatt.setCharacteristicNotification(characteristic, enabled);
        }
    }

    public class BleService extends BluetoothGattCallback {
        BluetoothGatt mGatt;

        /**
         * Returns an empty list rather than null when there is no link.
         */
        public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
            if (mGatt == null) {
                return new ArrayList<BluetoothGattService>();
            }
            return mGatt.getServices();
        }

        /**
         * GATT callbacks arrive on a Bluetooth binder thread, so recData and the subclass hook run
         * there, not on the main thread.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // Only the current BleService clears the field, so a late disconnect from a
                // replaced link leaves the newer link in place.
                if (bleService == this) {
                    bleService = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure nothing is called, so the subclass never sees the services.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                discoverCharacteristicsFromService();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            recData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                recData(characteristic.getValue());
            }
        }
    }
}
