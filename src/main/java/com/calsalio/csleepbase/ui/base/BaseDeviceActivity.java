/*
 * Base activity for a single device screen that reads a DeviceModel from the launching intent's
 * "deviceModel" extra and can open the device detail screen for that device's id. A result
 * carrying request code 0x0B and RESULT_OK is handed to onDeviceModelChange for subclasses to
 * handle. On each resume, if a title bar and model exist and checking has not been turned off
 * through setIsCheck, it asks the ROM upgrade API about the device. It then swaps the title's
 * right icon to a red-dot variant when a newer version is reported.
 */
package com.calsalio.csleepbase.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;

import java.lang.reflect.Type;

public abstract class BaseDeviceActivity extends BaseActivity {
    /**
     * Only results with this request code and RESULT_OK are read as a returned device model; every
     * other result goes to the superclass.
     */
    private static final int REQUEST_CODE_DETAILPAGE = 0x0B;
    protected DeviceModel mDeviceModel;
    /**
     * Defaults to true, so the firmware check runs on every resume until setIsCheck(false) is
     * called.
     */
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserDeviceModel();

    }

    private void parserDeviceModel() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("deviceModel")) {
            // mDeviceModel stays null when the extra is absent, which is why later callers check
            // it.
            mDeviceModel = (DeviceModel) intent.getSerializableExtra("deviceModel");
        }
    }

    protected void gotoDetailPage() {
        if (mDeviceModel != null && mDeviceModel.getDeviceId() != null) {
            // The callback is set statically on the detail screen before it starts, and the screen
            // receives only the device id.
            DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
            DeviceDetailActivity.startDeviceDetailActivity(mSelfActivity, mDeviceModel.getDeviceId());
        } else {
            PromptUtil.showToast(mSelfActivity, "gotoDetailPage fail[DeviceModel null !]");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DETAILPAGE) {
            // The returned model is read under the same "deviceModel" key used when launching;
            // mDeviceModel itself is not replaced here.
            DeviceModel newInfo = (DeviceModel) data.getSerializableExtra("deviceModel");
            onDeviceModelChange(newInfo);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onDeviceModelChange(DeviceModel newInfo) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCustomTitle is required because both check callbacks write to its right icon.
        if (mCustomTitle != null && mDeviceModel != null && isCheck)
            checkFirmwareUpgradeVersion();
    }

    /**
     * 取消rom检测
     *
     * @param isCheck
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private void checkFirmwareUpgradeVersion() {
        DeviceRomUpgradeApi.check(new ICallback<String>() {

            @Override
            public void onSuccess(String result, int code) {
                Type type = new TypeToken<DeviceVersionUpgradeModel>() {
                }.getType();
                // A result whose parsed model is null, or lacks a new device version, shows the
                // plain icon.
                DeviceVersionUpgradeModel dev = GsonUtil.getGsonInstance().fromJson(result, type);
                // 红点
                if (dev != null && dev.getNewDeviceVersion() != null) {
                    mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more_red);
                } else {
                    mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more);
                }
            }

            @Override
            public void onFailure(int code, String message, int errorCode) {
                // Failure also restores the plain icon, so a red dot from an earlier check does
                // not remain.
                mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more);
            }
        }, mDeviceModel.getDeviceId());
    }

}
