/*
 * Replaces only the firmware version action of the common device detail callback. It opens
 * WmBoxUgradeActivity with the version model and the device looked up by id, and leaves every
 * other action to CsleepDeviceDetailCallback.
 */
package com.calsalio.WmBox;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.WmBox.activity.WmBoxUgradeActivity;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceVersionUpgradeModel;

/**
 * The device detail screen's actions for the music box: a firmware version opens the box's own
 * upgrade screen; the rest as for every device.
 */
public class WmBoxDeviceDetailCallback extends CsleepDeviceDetailCallback {

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel versionUpgradeModel) {
        Intent intent = new Intent(activity, WmBoxUgradeActivity.class);
        // The upgrade screen reads both extras under these exact keys; deviceModel is null when
        // deviceId is not in DeviceManager's map.
        intent.putExtra("deviceFirmVersion", versionUpgradeModel);
        // the upgrade screen starts only with the device it upgrades
        intent.putExtra("deviceModel", DeviceManager.getInstance().getDeviceMap().get(deviceId));
        activity.startActivity(intent);
    }
}
