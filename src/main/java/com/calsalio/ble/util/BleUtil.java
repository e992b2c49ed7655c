/*
 * Static helpers for Android Bluetooth Low Energy: checking that the platform offers BLE and that
 * the adapter is on, asking the user or the adapter to switch it on, logging a connected
 * BluetoothGatt's services and characteristics, and looking up services, characteristics and
 * descriptors by UUID string. The lookups chain from gatt to service to characteristic to
 * descriptor, and each later step returns null or false when an earlier step finds nothing, so
 * callers need to check only the final result. Notifications need two steps:
 * setCharacteristicNotification turns on local delivery, and writing the client configuration
 * descriptor asks the remote device to send.
 */
package com.calsalio.ble.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙基本操作方法库
 */
@SuppressLint("NewApi")
public class BleUtil {
    private final static String TAG = "BleUtil";

    /**
     * 判断是否支持BLE设备
     *
     * @return 是否支持
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isSupportBle(Context context) {
        // Support needs both the BLE system feature and a non-null adapter; a null context yields
        // false without touching the package manager.
        boolean supprot = false;
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager.getAdapter() != null) {
                supprot = true;
            }
        }
        return supprot;
    }

    /**
     * 判断需要支持BLE设备的蓝牙是否已经打开(注意：此方法需要android4.3以上的系统才能调用)
     *
     * @return 是否已经打开
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBleEnable(Context context) {
        boolean enable = false;
        // Checking support first means the adapter below is known to be non-null, so isEnabled is
        // never called on a missing adapter.
        if (!isSupportBle(context)) {
            enable = false;
        } else {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            enable = manager.getAdapter().isEnabled();
        }
        return enable;
    }

    /**
     * 获取开启BLE设备蓝牙的意图
     * 使用时自己在Activity中调用此方法，然后使用startActivityForResult开启意图即可在onActivityResult的回调中得到蓝牙开启情况
     *
     * @return 开启蓝牙的意图
     */
    public static Intent getEnableBleIntent() {
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    /**
     * 开启蓝牙，注意：开启蓝牙过程是一个异步过程，所以不能在开启后马上进行其它的BLE操作
     *
     * @param act context
     */
    public static void enableBle(Activity act) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 is what the caller's onActivityResult receives for this prompt; the
        // Fragment overload uses the same code.
        act.startActivityForResult(mIntent, 1);
    }

    /**
     * 开启蓝牙，注意：开启蓝牙过程是一个异步过程，所以不能在开启后马上进行其它的BLE操作
     *
     * @param context context
     */
    public static void enableBle(Context context) {
        if (isSupportBle(context)) {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Unlike the Activity and Fragment overloads, this switches the adapter on directly
            // without a user prompt, and does nothing when BLE is unsupported.
            manager.getAdapter().enable();
        }
    }

    /**
     * 开启蓝牙，注意：开启蓝牙过程是一个异步过程，所以不能在开启后马上进行其它的BLE操作
     *
     * @param frg fragment
     */
    public static void enableBle(Fragment frg) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        frg.startActivityForResult(mIntent, 1);
    }

    public static void prinfAllService(BluetoothGatt mGatt) {
        List<BluetoothGattService> ss = mGatt.getServices();
        for (BluetoothGattService servie : ss) {
            // Logs only the first four hex digits of each UUID's high 64 bits; Long.toHexString
            // drops leading zeros, so 0000abcd-0000-1000-8000-00805f9b34fb gives high bits
            // 0x0000abcd00001000, hex abcd00001000, logged as abcd.
            String str = Long.toHexString(servie.getUuid().getMostSignificantBits()).substring(0, 4);
            Log.i(TAG, "ServiceUUID : " + str);
        }
    }

    public static void prinfAllServiceAndChar(BluetoothGatt mGatt) {
        if (mGatt == null) {
            return;
        }
        List<BluetoothGattService> ss = mGatt.getServices();
        for (BluetoothGattService servie : ss) {
            // Services are logged with their full UUID, while the characteristics below use the
            // same four-digit shortening as prinfAllService.
            String str = servie.getUuid().toString();
            Log.e(TAG, "ServiceUUID ---- " + str);
            for (BluetoothGattCharacteristic chara : servie.getCharacteristics()) {
                str = Long.toHexString(chara.getUuid().getMostSignificantBits()).substring(0, 4);
                Log.e(TAG, "CharacterUUID ---- " + str);
            }
        }
    }

    public static BluetoothGattService getService(BluetoothGatt gatt, String serviceUUid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string, and
        // BluetoothGatt.getService returns null when that service was not discovered.
        return gatt.getService(UUID.fromString(serviceUUid));
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, String charUUid) {
        return service != null ? service.getCharacteristic(UUID.fromString(charUUid)) : null;
    }

    public static BluetoothGattCharacteristic getCharacteristic(final BluetoothGatt gatt, String serviceUUid,
                                                                String charUUid) {
        BluetoothGattService service = getService(gatt, serviceUUid);
        // A missing service yields null instead of an exception, so the descriptor and
        // notification helpers can chain on this result.
        return service != null ? service.getCharacteristic(UUID.fromString(charUUid)) : null;
    }

    public static boolean enableCharNotification(final BluetoothGatt gatt, String serviceUUid, String charUUid,
                                                 boolean enabled) {
        final BluetoothGattCharacteristic chara = getCharacteristic(gatt, serviceUUid, charUUid);
        // This only enables local delivery to onCharacteristicChanged; the remote device also
        // needs the descriptor write done by enableDescNotification. A missing characteristic
        // gives false.
        return chara != null ? gatt.setCharacteristicNotification(chara, enabled) : false;
    }

    public static boolean enableCharNotification(final BluetoothGatt gatt, BluetoothGattCharacteristic chara,
                                                 boolean enabled) {
        return chara != null ? gatt.setCharacteristicNotification(chara, enabled) : false;
    }

    public static BluetoothGattDescriptor getDescriptor(final BluetoothGatt gatt, String serviceUUid, String charUUid,
                                                        String desUUid) {
        BluetoothGattCharacteristic chara = getCharacteristic(gatt, serviceUUid, charUUid);
        return chara != null ? chara.getDescriptor(UUID.fromString(desUUid)) : null;
    }

    public static BluetoothGattDescriptor getDescriptor(BluetoothGattCharacteristic chara, String desUUid) {
        return chara != null ? chara.getDescriptor(UUID.fromString(desUUid)) : null;
    }

    public static void enableDescNotification(final BluetoothGatt gatt, String serviceUUid, String charUUid,
                                              String desUUid, boolean enabled) {
        BluetoothGattDescriptor des = getDescriptor(gatt, serviceUUid, charUUid, desUUid);
        if (des != null) {
            // The descriptor gets ENABLE_NOTIFICATION_VALUE or DISABLE_NOTIFICATION_VALUE and is
            // written; the boolean from writeDescriptor, which only says whether the write was
            // started, is dropped, and a missing descriptor is skipped without any report.
            des.setValue(
                    enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(des);
        }
    }

    public static void enableDescNotification(final BluetoothGatt gatt, BluetoothGattCharacteristic chara,
                                              String desUUid, boolean enabled) {
        BluetoothGattDescriptor des = getDescriptor(chara, desUUid);
        if (des != null) {
            des.setValue(
                    enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(des);
        }
    }

    /**
     * Same write as the other two overloads, for a descriptor already looked up; the outcome
     * arrives later through the gatt callback's onDescriptorWrite.
     */
    public static void enableDescNotification(final BluetoothGatt gatt, BluetoothGattDescriptor des, boolean enabled) {
        if (des != null) {
            des.setValue(
                    enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(des);
        }
    }

}
