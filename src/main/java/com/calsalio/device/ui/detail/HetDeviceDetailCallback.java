/*
 * Implements IDeviceDetialCallback by routing each device detail action. Name and room edits open
 * their screens for a result, permissions open AccessControlActivity, and operation record and
 * service only show a placeholder toast. Disconnect picks unshare or unbind from the device's
 * share value, and version checks are handed to VersionManager with the device looked up by id.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.detail.VersionManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.ui.RoomListActivity;

public class HetDeviceDetailCallback implements IDeviceDetialCallback {
    @Override
    public void modifyName(Activity activity, String name,String deviceID,String roomId) {
        // roomId is not used here; the name screen is opened with request code 0 by its own
        // starter.
        ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(activity,name,deviceID);
    }

    @Override
    public void modifyRoom(Activity activity, String oldRoomId) {
        RoomListActivity.startRoomListActivityWithRoomIdForResult(activity,oldRoomId);
    }

    @Override
    public void operationRecord(Activity activity, String deviceId) {
        CommonToast.showShortToast(activity,activity.getResources().getString(R.string.expected));
    }

    @Override
    public void devicePermission(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, AccessControlActivity.class);
        // AccessControlActivity reads the device id under the key "DeviceId".
        intent.putExtra("DeviceId", deviceId);
        activity.startActivity(intent);
    }
    @Override
    public void deviceDisConn(final Activity activity, final String deviceId) {
        // The id must be present in DeviceManager's map, since getShare is called on the result
        // without a null check.
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceMap().get(deviceId);
        // A share value of "2" unbinds; any other value, null included, unshares. Example: share
        // "1" goes to unShared.
        if (!"2".equals(deviceModel.getShare())) {
            DeviceManager.getInstance().unShared(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_success));
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    // The error code and text are appended straight after the message with no
                    // separator, for example the failure string followed by "500timeout".
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_failure) + code + error);
                }
            },deviceId);
        } else {
            DeviceManager.getInstance().unBind(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_success));
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_failure) + code + error);
                }
            },deviceId);
        }
    }

    @Override
    public void deviceService(Activity activity, String deviceId) {
        CommonToast.showShortToast(activity,activity.getResources().getString(R.string.expected));
    }

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel versionUpgradeModel) {
        // The device model is looked up by id here and may be null if the id is not in the map.
        VersionManager.upgradHardware(activity, versionUpgradeModel, DeviceManager.getInstance().getDeviceMap().get(deviceId));
    }
}
