/*
 * Descriptor UUID strings shared as public static fields. They are not final, so an assignment
 * anywhere changes the value for every user.
 */
package com.calsalio.bluetoothbase.common;

public class BleConstant {
    /**
     * 通知描述
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * 旧的描述
     */
    public static String OLD_CLIENT_CHARACTERISTIC_CONFIG = "00002901-0000-1000-8000-00805f9b34fb";
}
