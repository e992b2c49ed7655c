/*
 * Answers whether the device can do BLE and whether Bluetooth is switched on; isBleEnable builds
 * on isSupportBle, so both return false for a null context.
 */
package com.calsalio.bluetoothbase.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BleUtil {

    /**
     * 本机是否有BLE硬件
     */
    public static boolean isSupportBle(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The feature flag alone is not enough: a manager and an adapter must both exist.
        return manager != null && manager.getAdapter() != null;
    }

    /**
     * 蓝牙是否已打开
     */
    public static boolean isBleEnable(Context context) {
        if (!isSupportBle(context)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // isSupportBle has already shown that the manager and its adapter are non-null.
        return manager.getAdapter().isEnabled();
    }
}
