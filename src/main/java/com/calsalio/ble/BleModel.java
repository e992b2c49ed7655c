/*
 * Wraps a scanned Bluetooth device with its signal strength, a lowercased name, and a MAC address
 * with the colons removed. For names of the form prefix-x-type-subtype it extracts the type and
 * subtype ids, and it flags lowercased names starting with "het-" and at least 10 characters long.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothDevice;

public class BleModel {
    static final String HET_BLE_NAME_PRE = "het-";
    static final int MIN_LEN_HET_BLE_NAME = 10;

    private String name = "";
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId="";
    private int signal = 0;
    private BluetoothDevice dev;

    private boolean isHetDevice;

    public BleModel(BluetoothDevice dev, int signal) {
        super();
        this.dev = dev;
        if (dev.getName() != null) {
            this.name = dev.getName().toLowerCase();
            // "het-ab-12-34" is 12 characters with the prefix, so it is flagged; "het-1" is too
            // short.
            if (this.name.startsWith(HET_BLE_NAME_PRE)
                    && this.name.length() >= MIN_LEN_HET_BLE_NAME) {
                isHetDevice = true;
            }
            // "het-ab-12-34" splits into [het, ab, 12, 34], giving type "12" and subtype "34";
            // fewer than four parts leave both ids empty, and parts beyond the fourth are ignored.
            String[] s = this.name.split("-");
            if (s.length >= 4) {
                this.devTypeId = s[2];
                this.devSubTypeId = s[3];
            }
        }
        if (dev.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", the same form BleStateMoniter looks
            // listeners up by.
            this.mac = dev.getAddress().replace(":", "").toLowerCase();
        }
        this.signal = signal;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public int getSignal() {
        return signal;
    }

    @Override
    public String toString() {
        return "{'name':'" + name + "',  'mac':'" + mac + "',  'devTypeId':'"
                + devTypeId + "',  'devSubTypeId':'" + devSubTypeId + "',  'signal':'" + signal
                + "',  'dev':'" + dev.toString() + "'}";
    }

}
