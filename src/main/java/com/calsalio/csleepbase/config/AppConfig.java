/*
 * Stores per-device values as strings in one private SharedPreferences file, each key made of a
 * fixed prefix and the device id or MAC. Every read and write goes through getValue and setValue,
 * which fetch the file from the application context on each call. Numbers are stored as text, so
 * readers parse them back.
 */
package com.calsalio.csleepbase.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.csleepbase.BaseAppContext;

/**
 * Small per-device settings (battery level, last sync day, link state) and free key/values,
 * kept in SharedPreferences.
 */
public class AppConfig {
    /**
     * ConfigManager uses the same file name, and its cached copy sees these writes only after
     * refreshData.
     */
    private static final String NAME = "csleep_app_config";
    private static AppConfig instance;

    public static AppConfig getIntance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return BaseAppContext.appContext().context().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply writes to disk in the background, but a getValue right after already sees the new
        // value.
        sp().edit().putString(key, value).apply();
    }

    /** Battery level (percent) last read from the device. */
    public void setBlePower(String deviceId, int power) {
        setValue("power_" + deviceId, String.valueOf(power));
    }

    /** Battery level (percent, as text) last read from the device; "0" when none was read. */
    public String getSnoringPower(String deviceId) {
        // Reads the key that setBlePower writes.
        return getValue("power_" + deviceId, "0");
    }

    public void setBleVer(String mac, String version) {
        setValue("ble_ver_" + mac, version);
    }

    /**
     * Empty when no version was stored.
     */
    public String getBleVer(String mac) {
        return getValue("ble_ver_" + mac, "");
    }

    /** Day (UTC "yyyy-MM-dd") on which the low-battery prompt was last shown. */
    public void setPowerPrompt(String deviceId, String day) {
        setValue("power_prompt_" + deviceId, day);
    }

    public String getPowerPrompt(String deviceId) {
        return getValue("power_prompt_" + deviceId, "");
    }

    /** Day (UTC "yyyy-MM-dd") of the last upload of the device's data. */
    public void setUploadTime(String deviceId, String day) {
        setValue("upload_time_" + deviceId, day);
    }

    public String getUploadTime(String deviceId) {
        return getValue("upload_time_" + deviceId, "");
    }

    /** "1" when the device is linked with another, "0" when not. */
    public void setLinkStatus(String deviceId, String status) {
        setValue("link_" + deviceId, status);
    }

    public String getLinkStatus(String deviceId) {
        // Devices with nothing stored count as not linked.
        return getValue("link_" + deviceId, "0");
    }
}
