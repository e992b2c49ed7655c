/*
 * Short UUID strings for a service and its W and R characteristics; they are not final, so they
 * can be reassigned.
 */
package com.calsalio.ble.util;

public class Consts {

    public static class BlueToothServiceUUID {
        public static String serviceUUid = "ff12";
        public static String characteristicUUID_W = "ff01";
        public static String characteristicUUID_R = "ff02";
    }
}
