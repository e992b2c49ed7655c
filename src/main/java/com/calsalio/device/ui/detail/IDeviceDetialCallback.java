/*
 * Declares the actions a device detail screen hands to its implementer; each method receives the
 * Activity it runs from, along with the device or room identifiers it needs.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;

import com.calsalio.device.model.DeviceVersionUpgradeModel;

/**
 * 设备详情页各项操作
 */
public interface IDeviceDetialCallback {
    void modifyName(Activity activity, String name, String deviceID, String roomId);

    void modifyRoom(Activity activity, String oldRoomId);

    void operationRecord(Activity activity, String deviceId);

    void devicePermission(Activity activity, String deviceId);

    void deviceDisConn(Activity activity, String deviceId);

    void deviceService(Activity activity, String deviceId);

    /**
     * The upgrade model carries the version details along with the device id.
     */
    void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel versionUpgradeModel);
}
