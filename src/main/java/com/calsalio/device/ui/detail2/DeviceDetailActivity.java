/*
 * Shows a device's detail screen for a DeviceModel passed as a serializable intent extra under the
 * key "DeviceModel". The static starter rejects a null model. onCreate reads the extra back before
 * initView binds the views. Tapping the header row forwards the same model to
 * DeviceLocationActivity.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;
import com.calsalio.device.model.DeviceModel;

public class DeviceDetailActivity extends BaseActivityWithProxy {
    public final static String TAG = DeviceDetailActivity.class.getSimpleName();
    RelativeLayout mDeviceDetailHead;
    CommonTopBar mCommonTopBar;
    SimpleDraweeView mPlugIcon;
    DeviceModel mDeviceModel;

    /**
     * Throws IllegalArgumentException before any intent is built, so this starter never opens the
     * screen without a model.
     */
    public static void startDeviceDetailActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail2);
        if (getIntent() != null) {
            // The key must match the one written in startDeviceDetailActivity.
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }
        initView();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPlugIcon = (SimpleDraweeView) findViewById(R.id.plugin_icon);
        mDeviceDetailHead = (RelativeLayout) findViewById(R.id.device_detail_head);

        // The icon is loaded only when the model carries an icon string; otherwise the view keeps
        // what the layout gives it.
        if (mDeviceModel.getProductIcon() != null) {
            mPlugIcon.setImageURI(Uri.parse(mDeviceModel.getProductIcon()));
        }
        // The activity itself is the listener, so header taps arrive in onClick below.
        mDeviceDetailHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_detail_head) {
            DeviceLocationActivity.startDeviceLocationActivity(this, mDeviceModel);
        }
    }
}
