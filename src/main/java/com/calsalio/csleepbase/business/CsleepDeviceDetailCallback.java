/*
 * Overrides only deviceVersion of the common device detail callback. When a new firmware version
 * is available, it opens CsleepFirmwareUpgradeActivity and passes the upgrade info and the device
 * model as extras; all other actions keep the inherited behaviour.
 */
package com.calsalio.csleepbase.business;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.csleepbase.ui.CsleepFirmwareUpgradeActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;

/**
 * The device detail screen's actions for the sleep devices: a new firmware version opens the
 * sleep firmware upgrade screen; the other actions are those of every device.
 */
public class CsleepDeviceDetailCallback extends HetDeviceDetailCallback {

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel versionUpgradeModel) {
        Intent intent = new Intent(activity, CsleepFirmwareUpgradeActivity.class);
        intent.putExtra("deviceFirmVersion", versionUpgradeModel);
        // The model is looked up by id in DeviceManager's map. An id missing from the map puts
        // null into the "deviceModel" extra.
        intent.putExtra("deviceModel", DeviceManager.getInstance().getDeviceMap().get(deviceId));
        activity.startActivity(intent);
    }
}
