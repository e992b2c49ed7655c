/*
 * Keeps one device's configuration, run data and error data as JSON strings in ACache storage
 * named after the device id. A single shared instance is rebuilt whenever a different device id is
 * requested. The constructor derives the names "CONF", "DATA" and "ERROR" plus the id and opens an
 * ACache for each. The put and get methods store and read strings using those names as keys.
 * Callers call getInstance(deviceId) before each read or write, so alternating between two devices
 * replaces the instance each time.
 */
package com.calsalio.device.biz.control;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

/**
 * 设备 相关的缓存管理
 *
 */
public class DeviceLocalCacheManager {
    /**
     * 设备配置的缓存
     */
    public final String DEVICE_CONF_CACHE;
    /**
     * 设备数据的缓存
     */
    public final String DEVICE_DATA_CACHE;
    /**
     * 设备异常
     */
    public final String DEVICE_ERROR_CACHE;
    /**
     * Opened in the constructor under the three derived names; every put and get method below goes
     * through mDeviceDataCache.
     */
    private ACache mDeviceConfCache;
    private ACache mDeviceDataCache;
    private ACache mDeviceErrorCache;

    /**
     * Holds the manager for only one device id at a time; getInstance replaces it when another id
     * is asked for.
     */
    private static DeviceLocalCacheManager instance;

    /**
     * A call with another deviceId than the current instance's creates a new instance with that
     * device's cache names.
     */
    public static DeviceLocalCacheManager getInstance(String deviceId) {
        // The current device is recognised by its stored conf name: id "A7" needs
        // DEVICE_CONF_CACHE "CONFA7", and a null id concatenates to "CONFnull". The check is
        // repeated inside the lock so that two threads asking for the same new id build only one
        // instance.
        if (instance == null || !instance.DEVICE_CONF_CACHE.equals("CONF" + deviceId)) {
            synchronized (DeviceLocalCacheManager.class) {
                if (instance == null || !instance.DEVICE_CONF_CACHE.equals("CONF" + deviceId)) {
                    instance = new DeviceLocalCacheManager(deviceId);
                }
            }
        }

        return instance;
    }

    private DeviceLocalCacheManager(String deviceId) {
        DEVICE_CONF_CACHE = "CONF" + deviceId;
        DEVICE_DATA_CACHE = "DATA" + deviceId;
        DEVICE_ERROR_CACHE = "ERROR" + deviceId;

        mDeviceConfCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_CONF_CACHE);
        mDeviceDataCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_DATA_CACHE);
        mDeviceErrorCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_ERROR_CACHE);
    }

    /**
     * Stored under the key DEVICE_CONF_CACHE in mDeviceDataCache; getConf reads that same key from
     * that same cache, so any change must keep the pair matched.
     */
    public synchronized void putConf(String jsonStr) {
        mDeviceDataCache.put(DEVICE_CONF_CACHE, jsonStr);
    }

    public synchronized void putError(String jsonStr) {
        mDeviceDataCache.put(DEVICE_ERROR_CACHE, jsonStr);
    }

    public synchronized String getError() {
        return mDeviceDataCache.getAsString(DEVICE_ERROR_CACHE);
    }

    public synchronized void putData(String jsonStr) {
        mDeviceDataCache.put(DEVICE_DATA_CACHE, jsonStr);
    }

    public synchronized String getConf() {
        return mDeviceDataCache.getAsString(DEVICE_CONF_CACHE);
    }

    public synchronized String getData() {
        return mDeviceDataCache.getAsString(DEVICE_DATA_CACHE);
    }
}
