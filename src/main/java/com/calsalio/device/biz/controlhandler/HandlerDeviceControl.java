/*
 * Hands out, per device id, one HandlerDeviceSubmit and one HandlerDeviceUpdate that share a
 * single DeviceHandler, all held in concurrent maps of a lazily created singleton. Each getter
 * first makes sure the device's DeviceHandler exists, bound to the main looper, then builds or
 * returns the cached object. The parser passed with the first request for a device is the one
 * kept; later calls with another parser get the existing objects.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Looper;

import com.calsalio.device.biz.control.IUdpModelParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>文件描述：<b>控制显示的工厂类<b></p>
 */
public class HandlerDeviceControl {
    private static HandlerDeviceControl mInstance;
    /**
     * 控制系列生产类
     */
    private Map<String, HandlerDeviceSubmit> mDeviceSubmitMap;
    private Map<String, HandlerDeviceUpdate> mDeviceUpdateMap;
    private Map<String, DeviceHandler> mUpdateHandlerMap;

    private HandlerDeviceControl() {
        mDeviceSubmitMap = new ConcurrentHashMap<>();
        mDeviceUpdateMap = new ConcurrentHashMap<>();
        mUpdateHandlerMap = new ConcurrentHashMap<>();
    }

    public static HandlerDeviceControl getInstance() {
        if (mInstance == null) {
            synchronized (HandlerDeviceControl.class) {
                if (mInstance == null) {
                    mInstance = new HandlerDeviceControl();
                }
            }
        }

        return mInstance;
    }

    public void removeDeviceSubmit(String deviceId) {
        if (mDeviceSubmitMap.containsKey(deviceId)) {
            mDeviceSubmitMap.remove(deviceId);
        }
    }

    public void removeDeviceUpdate(String deviceId) {
        if (mDeviceUpdateMap.containsKey(deviceId)) {
            mDeviceUpdateMap.remove(deviceId);
        }
    }

    /**
     * Only the map entry is removed; the next getter call for the id builds a new DeviceHandler,
     * while submit and update objects already cached keep the old one.
     */
    public void removeDeviceHandle(String deviceId) {
        if (mUpdateHandlerMap.containsKey(deviceId)) {
            mUpdateHandlerMap.remove(deviceId);
        }
    }

    /**
     * Synchronized so that concurrent first requests for one id create just one DeviceHandler; the
     * main looper makes its messages run on the UI thread.
     */
    private synchronized void genericHandler(String deviceId, IUdpModelParser iDeviceUdpModelCallback) {
        if (!mUpdateHandlerMap.containsKey(deviceId)) {
            DeviceHandler updateHandler = new DeviceHandler(deviceId, Looper.getMainLooper(), iDeviceUdpModelCallback);
            mUpdateHandlerMap.put(deviceId, updateHandler);
        }
    }

    public HandlerDeviceSubmit getDeviceSubmit(String deviceId, IUdpModelParser iDeviceUdpModelCallback) {
        genericHandler(deviceId, iDeviceUdpModelCallback);
        HandlerDeviceSubmit result;
        if (!mDeviceSubmitMap.containsKey(deviceId)) {
            // The handler was put in the map by genericHandler just above, so this lookup finds
            // it.
            result = new HandlerDeviceSubmit(deviceId, iDeviceUdpModelCallback, mUpdateHandlerMap.get(deviceId));
            mDeviceSubmitMap.put(deviceId, result);
        } else {
            result = mDeviceSubmitMap.get(deviceId);
        }

        return result;
    }

    public HandlerDeviceUpdate getDeviceUpdate(String deviceId, IUdpModelParser iDeviceUdpModelCallback) {
        genericHandler(deviceId, iDeviceUdpModelCallback);
        HandlerDeviceUpdate result;
        if (!mDeviceUpdateMap.containsKey(deviceId)) {
            result = new HandlerDeviceUpdate(deviceId, iDeviceUdpModelCallback, mUpdateHandlerMap.get(deviceId));
            mDeviceUpdateMap.put(deviceId, result);
        } else {
            result = mDeviceUpdateMap.get(deviceId);
        }

        return result;
    }
}
