/*
 * Shows and edits a device's name and room, starting from a DeviceModel passed as the
 * "DeviceModel" intent extra. initView fills the room label and the name field from the model. A
 * rename is sent through DeviceManager when the name field loses focus. Tapping the room label
 * opens the room list for a result. Both edits depend on the model's share value.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.ui.RoomListActivity;

public class DeviceLocationActivity extends BaseActivityWithProxy {
    TextView mDeviceLocation;
    ClearEditText mDeviceName;
    DeviceModel mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_location);
        if (getIntent() != null) {
            // Same key as written by startDeviceLocationActivity below and by
            // DeviceDetailActivity's starter.
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }
        initView();
    }

    private void initView() {
        mDeviceLocation = (TextView) findViewById(R.id.plugin_location);
        mDeviceName = (ClearEditText) findViewById(R.id.plugin_nick_name);
        mDeviceLocation.setText(mDeviceModel.getRoomName());
        mDeviceName.setText(mDeviceModel.getDeviceName());
        // The activity is the click listener, so taps on the room label are handled in onClick.
        mDeviceLocation.setOnClickListener(this);
        // The rename listener is attached only when share equals "2". With any other share value,
        // edits to the name field are never sent.
        if (mDeviceModel != null && "2".equals(mDeviceModel.getShare())) {
            mDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus with an empty field shows a toast and requests focus back, so
                    // the field is pulled back into focus until it has text.
                    if (!hasFocus && TextUtils.isEmpty(mDeviceName.getText().toString())) {
                        Toast.makeText(DeviceLocationActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                        mDeviceName.requestFocus();
                    } else if (!hasFocus && !mDeviceName.getText().toString().equals(mDeviceModel.getDeviceName())) {
                        // Both callbacks call hideDialog, which this class does not declare. On
                        // success the toast is shown before hideDialog runs; on failure it is
                        // shown after.
                        DeviceManager.getInstance().updateDeviceName(new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int id) {
                                CommonToast.showShortToast(DeviceLocationActivity.this, getString(R.string.successfully_changed_the_device_name));
                                hideDialog();
                            }

                            @Override
                            public void onFailure(final int errCode, String errMsg, int id) {
                                hideDialog();
                                CommonToast.showShortToast(DeviceLocationActivity.this, getString(R.string.failed_to_modify_the_device_name));
                            }
                        }, mDeviceModel, mDeviceName.getText().toString());
                    }
                }
            });
        }
    }

    public static void startDeviceLocationActivity(Context context, DeviceModel deviceModel) {

        // Null models are rejected with IllegalArgumentException before any intent is built.
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }
        Intent intent = new Intent(context, DeviceLocationActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The room list opens only when share equals "2", the same as the rename rule. Any
        // other value, or a missing model, shows the no-privilege toast.
        if (mDeviceModel != null && "2".equals(mDeviceModel.getShare())) {
            // Passes the model's current room id to the room list, which is started for a result.
            RoomListActivity.startRoomListActivityWithRoomIdForResult(this, mDeviceModel.getRoomId());
        } else {
            CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
        }
    }
}
