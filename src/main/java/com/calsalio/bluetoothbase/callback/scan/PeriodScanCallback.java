/*
 * Wraps each raw BLE scan result with its arrival time and hands it to onDeviceFound; scanTimeout
 * is never called from here, so the code that times the scan must call it itself.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

/**
 * A scan that lasts a set time: every device seen goes to onDeviceFound, and scanTimeout is called
 * when the time is up.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    public abstract void scanTimeout();

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
    }
}
