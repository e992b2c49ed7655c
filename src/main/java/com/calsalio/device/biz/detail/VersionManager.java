/*
 * Starts FirmwareUpgradeActivity and passes it the version check result and the device id as
 * extras.
 */
package com.calsalio.device.biz.detail;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;

/**
 * 固件升级入口
 */
public class VersionManager {

    /**
     * 打开固件升级页;没有新版本或设备时不做任何事
     */
    public static void upgradHardware(Activity activity, DeviceVersionUpgradeModel versionUpgradeModel, DeviceModel deviceModel) {
        if (activity == null || versionUpgradeModel == null || deviceModel == null) {
            return;
        }
        Intent intent = new Intent(activity, FirmwareUpgradeActivity.class);
        // The model goes in as a Serializable extra under "deviceVersion" and the id goes in as a
        // String under "deviceId"; the started activity must read the same keys.
        intent.putExtra("deviceVersion", versionUpgradeModel);
        intent.putExtra("deviceId", deviceModel.getDeviceId());
        activity.startActivity(intent);
    }
}
