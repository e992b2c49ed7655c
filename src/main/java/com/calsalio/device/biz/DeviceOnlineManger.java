/*
 * Read-only view of device online status built on DeviceManager: it reads the same registry and
 * init bitmask, uses the same status values and applies the same UDP rules, holding no device
 * state of its own.
 */
package com.calsalio.device.biz;

import com.calsalio.device.model.DeviceModel;

import java.util.Map;

/**
 * 设备状态管理
 */

public class DeviceOnlineManger {
    /**
     * The init status is the one DeviceManager.initDeviceInfo records for the device.
     */
    private static DeviceOnlineManger mInstance;
    /**
     * These match DeviceManager's status strings, so statuses read from its registry compare
     * against them directly.
     */
    public static final String DEVICE_UDP_ONLINE = "0";//udp局域网在线
    public static final String DEVICE_WIFI_ONLINE = "1";//云端在线
    public static final String DEVICE_OFFLINE = "2";//不在线


    private DeviceOnlineManger() {
    }

    //单例模式
    public static DeviceOnlineManger getInstance() {
        if (mInstance == null) {
            synchronized (DeviceOnlineManger.class) {
                if (mInstance == null) {
                    mInstance = new DeviceOnlineManger();
                }
            }
        }
        return mInstance;
    }


    /**
     * 获取设备在线状态
     * 0代表局域网在线
     * 1代表云端在线(根据设备自身需求而定)
     * 2代表设备离线
     *
     * @param deviceID 设备id
     * @return 在线状态
     */
    public String getDeviceOnlineStatus(String deviceID) {
        // Null and unregistered IDs give "2"; otherwise the status is read from DeviceManager's
        // live map.
        return deviceID == null ? DEVICE_OFFLINE : !DeviceManager.getInstance().isDeviceExistInMap(deviceID) ?
                DEVICE_OFFLINE : DeviceManager.getInstance().getDeviceMap().get(deviceID).getOnlineStatus();
    }


    /**
     * 获取设备在线状态
     * 0代表局域网在线
     * 1代表云端在线(根据设备自身需求而定)
     * 2代表设备离线
     *
     * @param mDeviceModel 设备
     * @return 在线状态
     */
    public String getDeviceOnlineStatus(DeviceModel mDeviceModel) {
        // Checks the model, then its ID, then registration, falling back to "2" at each step.
        return mDeviceModel == null ? DEVICE_OFFLINE : mDeviceModel.getDeviceId() == null ? DEVICE_OFFLINE :
                !DeviceManager.getInstance().isDeviceExistInMap(mDeviceModel.getDeviceId())
                        ? DEVICE_OFFLINE : DeviceManager.getInstance().getDeviceMap().get(mDeviceModel.getDeviceId()).getOnlineStatus();
    }

    /**
     * 获取指定设备的初始化状态
     *
     * @param deviceId - 设备ID
     * @return 状态值
     */
    public byte getInitStatus(String deviceId) {
        return DeviceManager.getInstance().getInitStatus(deviceId);
    }

    /**
     * 是否Udp可用
     */
    public boolean isUdpEnable(String deviceID) {
        // Example: an init status of 0x01 or 0x03 has the 0x01 bit, so UDP counts as enabled; 0 or
        // 0x02 does not.
        return (getInitStatus(deviceID) & DeviceManager.INIT_SMART_LINK) == DeviceManager.INIT_SMART_LINK;
    }


    public boolean isUdpSupport(String deviceID) {
        Map<String, DeviceModel> mDeviceMap = DeviceManager.getInstance().getDeviceMap();
        if (mDeviceMap != null && mDeviceMap.containsKey(deviceID)) {
            // UDP support needs both status "0" and the smart link bit, the same rule as
            // DeviceManager.isUdpSupport.
            if (!mDeviceMap.get(deviceID).getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {//非udp在线
                return false;
            }
            return isUdpEnable(deviceID);
        }
        return false;
    }
}
