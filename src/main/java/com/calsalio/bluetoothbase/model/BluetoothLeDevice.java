/*
 * Pairs a scanned BluetoothDevice with its latest signal strength, advertisement bytes and time
 * seen. The device is fixed, but update, visible only inside this package, lets the store refresh
 * the reading in place; getAddress and getName read straight through to the device.
 */
package com.calsalio.bluetoothbase.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan, with its signal strength and advertisement bytes.
 */
public class BluetoothLeDevice {
    private final BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;
    private long mTimestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestamp = timestamp;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public String getName() {
        return mDevice.getName();
    }

    public int getRssi() {
        return mRssi;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Replaces all three readings together, so they always come from the same scan result.
     */
    void update(int rssi, byte[] scanRecord, long timestamp) {
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestamp = timestamp;
    }
}
