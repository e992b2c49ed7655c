/*
 * Merges scan results by device address in first-seen order; every method is synchronized, so one
 * lock guards the map across the scan callback and readers.
 */
package com.calsalio.bluetoothbase.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices found by a scan, one entry per address; a device seen again keeps its place and takes
 * the newer reading.
 */
public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> mDeviceMap = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        if (device == null) {
            return;
        }
        BluetoothLeDevice old = mDeviceMap.get(device.getAddress());
        if (old != null) {
            // The old object is kept and updated, so its place in the LinkedHashMap and any
            // reference already handed out stay valid; e.g. adding A(-70), B, then A(-60) gives
            // [A(-60), B].
            old.update(device.getRssi(), device.getScanRecord(), device.getTimestamp());
        } else {
            mDeviceMap.put(device.getAddress(), device);
        }
    }

    public synchronized void removeDevice(BluetoothLeDevice device) {
        if (device != null) {
            mDeviceMap.remove(device.getAddress());
        }
    }

    public synchronized void clear() {
        mDeviceMap.clear();
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(mDeviceMap.values());
    }
}
