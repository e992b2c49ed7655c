/*
 * Stores and reads per-device settings as strings in shared preferences through
 * SharePreferencesUtil. Each key is built from a fixed prefix plus a device identifier and is
 * lowercased before every read, write or delete. Reads fall back to a default when the lookup
 * gives null: "1.0.0" for firmware versions, "" for upload times and "20" for the power value.
 */
package com.calsalio.device.biz.conf;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

public class Config {

    final static String KEY_PUB_USER = "pub_user";
    final static String KEY_BLE_VER = "ble_ver_";
    final static String KEY_WIFI_VER = "wifi_ver_";
    final static String KEY_BLE_UPLOAD = "ble_upload_";
    final static String KEY_BLE_POWER = "ble_power_";

    /**
     * 根据key获取值,如果value为空，设置为默认值;如果默认值为空返回空
     *
     * @param key
     * @param defVal
     * @return: String
     */
    public static String getValue(String key, String defVal) {
        // Keys are lowercased, so one MAC in different cases reaches the same entry; ble_ver_AA:BB
        // and ble_ver_aa:bb are the same key.
        String value = SharePreferencesUtil.getString(AppContext.getInstance().getAppContext(), key.toLowerCase());
        // Only a null result falls back to defVal; an empty string from the lookup is returned as
        // is.
        if (value == null)
            value = defVal;
        return value;
    }


    /**
     * 设置key的值
     *
     * @param key
     * @param value
     * @return: void
     */
    public static void setValue(String key, String value) {
        // A null value is ignored and leaves any stored value in place; delKey is the way to
        // remove one.
        if (value != null)
            SharePreferencesUtil.putString(AppContext.getInstance().getAppContext(), key.toLowerCase(), value);
    }


    public static void delKey(String key) {
        SharePreferencesUtil.removeKey(AppContext.getInstance().getAppContext(), key.toLowerCase());
    }


    /**
     * 获取蓝牙固件版本号
     *
     * @param mac
     * @return
     */
    public static String getBleVer(String mac) {
        // Gives "1.0.0" when the lookup for this MAC yields null.
        String ver = getValue(KEY_BLE_VER + mac, "1.0.0");
        if (ver == null) {
            ver = "1.0.0";
        }
        return ver;
    }


    /**
     * 设置蓝牙固件版本号
     *
     * @param mac
     * @param ver
     */
    public static void setBleVer(String mac, String ver) {
        setValue(KEY_BLE_VER + mac, ver);
    }


    /**
     * 获取wifi固件版本号
     *
     * @param mac
     * @return
     */
    public static String getWifiVer(String mac) {
        String ver = getValue(KEY_WIFI_VER + mac, "1.0.0");
        if (ver == null) {
            ver = "1.0.0";
        }
        return ver;
    }


    /**
     * 设置wifi固件版本号
     *
     * @param mac
     * @param ver
     */
    public static void setWifiVer(String mac, String ver) {
        setValue(KEY_WIFI_VER + mac, ver);
    }


    /**
     * 设置上传时间
     *
     * @param key
     * @param time
     */
    public static void setUploadTime(String key, String time) {
        setValue(KEY_BLE_UPLOAD + key, time);

    }

    /**
     * 获取上传时间
     *
     * @param key
     * @return
     */
    public static String getUploadTime(String key) {
        // Defaults to an empty string when no upload time is stored.
        return getValue(KEY_BLE_UPLOAD + key, "");
    }


    /**
     * 删除上传时间
     *
     * @param key
     */
    public static void deleteUploadTime(String key) {
        delKey(KEY_BLE_UPLOAD + key);
    }



    public static void setBlePower(String devId, int value) {
        // Stored as the decimal string of value, so 35 becomes "35".
        setValue(KEY_BLE_POWER + devId, value + "");

    }



    /**
     * Reads the same ble_power_ entry that setBlePower writes and returns "20" when none is
     * stored; callers get a string they must parse themselves.
     */
    public static String getSnoringPower(String devId) {
        return Config.getValue(KEY_BLE_POWER + devId, "20");
    }


}
