/*
 * Static helpers for checking and turning on the Bluetooth adapter and for finding GATT services,
 * characteristics and descriptors on a connected BluetoothGatt by UUID string. The lookups build
 * on each other: the three-string getCharacteristic finds the service with getService and then the
 * characteristic, the four-string getDescriptor goes through that, and the string form of
 * enableDescNotification goes through getDescriptor. Each lookup returns null when a step finds
 * nothing, and the enable methods then return false or do nothing. Getting notifications from a
 * remote device takes both enableCharNotification, for local delivery, and a descriptor write
 * through enableDescNotification.
 */
package com.calsalio.ble2.ble.util;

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

import java.util.UUID;

/**
 * @类描述：蓝牙辅助工具
 */
@SuppressLint("NewApi")
public class BleUtil {
    private static final String TAG = "BleUtil";

    /**
     * 检查是否支持蓝牙4.0
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isSupportBle(Context context) {
        // False for a null context; otherwise true only when the platform reports the BLE feature
        // and has an adapter.
        boolean ret = false;
        if (context != null) {
            // 获取设备是否支持蓝牙4.0，有则返回
            ret = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (ret) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                // 获取当前手机蓝牙管理器，null的话则不支持蓝牙
                ret = manager.getAdapter() != null;
            }
        }

        return ret;
    }

    /**
     * @注释 检查是否支持蓝牙4.0以及是否打开
     * @param context 上下文
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBleEnable(Context context) {
        boolean ret = true;
        // Checking support first makes sure getAdapter() is non-null before isEnabled() is called
        // on it.
        if (!isSupportBle(context)) {
            ret = false;
        } else {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            ret = manager.getAdapter().isEnabled();
        }
        return ret;
    }

    /**
     * 获取请求打开蓝牙的Intent
     */
    public static Intent getEnableBleIntent() {
        // The system shows a prompt asking the user to turn Bluetooth on, and nothing changes
        // until the user agrees.
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    /**
     * 请求用户打开蓝牙
     *
     * @param act 上下文
     */
    public static void enableBle(Activity act) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The answer comes back in the activity's onActivityResult with request code 1, and the
        // result is RESULT_OK when the user turned Bluetooth on.
        act.startActivityForResult(mIntent, 1); // 开启Intent
    }

    /**
     * 直接打开蓝牙
     *
     * @param context 上下文
     */
    public static void enableBle(Context context) {

        // Turns the adapter on without asking the user and does nothing on devices without BLE;
        // enable() works asynchronously and its result is ignored, so the adapter may still be off
        // when this returns.
        if (isSupportBle(context)) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            manager.getAdapter().enable();
        }
    }

    /**
     * 在fragment下请求用户打开蓝牙
     */
    public static void enableBle(Fragment frg) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 is delivered to the fragment's onActivityResult.
        frg.startActivityForResult(mIntent, 1); // 开启Intent
    }

    public static void prinfAllService(BluetoothGatt gatt) {
        // getServices() lists only what service discovery found, so this logs nothing before
        // discoverServices has completed.
        for (BluetoothGattService service : gatt.getServices()) {
            String gattServiceUUID = service.getUuid().toString();
            Log.i(TAG, "ServiceUUID : " + gattServiceUUID);
        }
    }

    public static void prinfAllServiceAndChar(BluetoothGatt gatt) {
        // Logs every service, its characteristics and their descriptors at error level; unlike
        // prinfAllService, it skips a null gatt.
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                Log.e(TAG, "ServiceUUID ---- " + service.getUuid().toString());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    Log.e(TAG, "CharacterUUID ---- " + characteristic.getUuid().toString());
                    for (BluetoothGattDescriptor des : characteristic.getDescriptors()) {
                        Log.e(TAG, "DesUUID ---- " + des.getUuid().toString());
                    }
                }
            }
        }
    }

    /**
     * @方法名 getService
     * @返回类型 BluetoothGattService
     * @方法描述 得到服务
     */
    public static BluetoothGattService getService(BluetoothGatt gatt, String serviceUUid) {
        BluetoothGattService gattSevice = null;
        // The first service whose UUID string equals the argument wins, and null is returned when
        // none does; UUID.toString() gives lowercase hex, so serviceUUid must be lowercase to
        // match.
        for (BluetoothGattService service : gatt.getServices()) {
            String gattServiceUUID = service.getUuid().toString();
            if (gattServiceUUID.equals(serviceUUid)) {
                gattSevice = service;
                break;
            }
        }

        return gattSevice;
    }

    /**
     * @方法名 getCharacteristic
     * @返回类型 BluetoothGattCharacteristic
     * @方法描述 得到蓝牙特征
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService gattSevice, String charUUid) {
        BluetoothGattCharacteristic cha = null;
        if (gattSevice != null) {
            // UUID.fromString throws IllegalArgumentException on a malformed string; unlike
            // getService, letter case does not matter here.
            cha = gattSevice.getCharacteristic(UUID.fromString(charUUid));
        }
        return cha;
    }

    /**
     * @方法名 getCharacteristic
     * @返回类型 BluetoothGattCharacteristic
     * @方法描述 得到蓝牙特征
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String serviceUUid, String charUUid) {
        BluetoothGattCharacteristic cha = null;

        // The service is matched by string and the characteristic by parsed UUID, so only
        // serviceUUid has to be lowercase.
        BluetoothGattService gattService = getService(gatt, serviceUUid);
        if (gattService != null) {
            // 先找到服务，再从服务中取特征
            cha = gattService.getCharacteristic(UUID.fromString(charUUid));
        }
        return cha;
    }

    /**
     * @category 开启或关闭某特征（Characteristic）的通知
     */
    public static boolean enableCharNotification(BluetoothGatt gatt, String serviceUUid, String charUUid, boolean isEnabled) {
        boolean ret = false;
        BluetoothGattCharacteristic cha = getCharacteristic(gatt, serviceUUid, charUUid);

        if (cha != null) {

            // This only turns on local delivery for the characteristic; the remote device sends
            // notifications only after its configuration descriptor is written, which
            // enableDescNotification does. Returns false when the characteristic is missing or the
            // call fails.
            ret = gatt.setCharacteristicNotification(cha, isEnabled);
        }
        return ret;
    }

    /**
     * @category 开启或关闭某特征（Characteristic）的通知
     */
    public static boolean enableCharNotification(BluetoothGatt gatt, BluetoothGattCharacteristic cha, boolean isEnabled) {
        boolean ret = false;

        // Takes a characteristic already at hand; a null one gives false without touching gatt.
        if (cha != null) {

            ret = gatt.setCharacteristicNotification(cha, isEnabled);
        }
        return ret;
    }

    /**
     * @category 获取某特征（Characteristic）上的某个描述（Descriptor）
     */
    public static BluetoothGattDescriptor getDescriptor(BluetoothGatt gatt, String serviceUUid, String charUUid, String desUUid) {
        BluetoothGattDescriptor des = null;

        BluetoothGattCharacteristic cha = getCharacteristic(gatt, serviceUUid, charUUid);

        if (cha != null) {
            // Null also when the characteristic exists but has no descriptor with that UUID.
            des = cha.getDescriptor(UUID.fromString(desUUid));
        }
        return des;
    }

    /**
     * @category 获取某特征（Characteristic）上的某个描述（Descriptor）
     */
    public static BluetoothGattDescriptor getDescriptor(BluetoothGattCharacteristic cha, String desUUid) {
        BluetoothGattDescriptor des = null;
        if (cha != null) {
            des = cha.getDescriptor(UUID.fromString(desUUid));
        }
        return des;
    }

    /**
     * @category 获取某特征（Characteristic）上的某个描述（Descriptor）进行写值
     */
    public static void enableDescNotification(BluetoothGatt gatt, String serviceUUid, String charUUid, String desUUid, boolean isEnabled) {

        BluetoothGattDescriptor des = getDescriptor(gatt, serviceUUid, charUUid, desUUid);

        if (des != null) {
            // ENABLE_NOTIFICATION_VALUE asks for notifications, not indications; disabling writes
            // DISABLE_NOTIFICATION_VALUE.
            des.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // writeDescriptor only starts the write and its boolean result is dropped; the outcome
            // arrives later in the gatt callback's onDescriptorWrite.
            gatt.writeDescriptor(des);
        }
    }

    /**
     * @category 获取某特征（Characteristic）上的某个描述（Descriptor）进行写值
     */
    public static void enableDescNotification(BluetoothGatt gatt, BluetoothGattCharacteristic cha, String desUUid, boolean isEnabled) {

        // Finds the descriptor directly on the given characteristic and skips the service lookup;
        // a null characteristic or missing descriptor means nothing is written.
        BluetoothGattDescriptor des = getDescriptor(cha, desUUid);

        if (des != null) {

            des.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(des);
        }
    }

    /**
     * @category 对某个描述（Descriptor）进行写值
     */
    public static void enableDescNotification(BluetoothGatt gatt, BluetoothGattDescriptor des, boolean isEnabled) {

        // Writes straight to a descriptor the caller already holds; a null descriptor means
        // nothing is written.
        if (des != null) {
            des.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(des);
        }
    }

}
