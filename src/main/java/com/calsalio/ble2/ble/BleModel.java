/*
 * Holds one scan result: the BluetoothDevice, the signal value given at discovery and, with the
 * three-argument constructor, the raw advertisement bytes. There are no setters, so the signal
 * stays at its discovery value.
 */
package com.calsalio.ble2.ble;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 搜索到的蓝牙设备
 */

public class BleModel implements Serializable {

    private static final long serialVersionUID = -10786502912771430L;

    // 设备
    private BluetoothDevice dev;
    // 当前信号强度
    private int signal = 0;
    // 广播包
    private byte[] scanRecord;

    /**
     * This constructor leaves scanRecord null.
     */
    public BleModel(BluetoothDevice dev, int signal) {
        this.dev = dev;
        this.signal = signal;
    }

    public BleModel(BluetoothDevice dev, int signal, byte[] scanRecord) {
        this.dev = dev;
        this.signal = signal;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public int getSignal() {
        return signal;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // dev must be non-null, since its toString is called directly.
        sb.append("{'signal':'").append(signal).append("',  'dev':'").append(dev.toString()).append("'}");
        return sb.toString();

    }
}
