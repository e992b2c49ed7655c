/*
 * Shows the user's bound devices in a grid whose first cell is an empty DeviceModel acting as the
 * "add device" entry. Each time the screen resumes, the list is reloaded from DeviceManager behind
 * a progress dialog. Tapping the first cell starts binding and, on success, opens
 * BleBindSucActivity with the new device id. Tapping any other cell hands that device to
 * SleepDeviceManager. Cell width is set once, after the first layout, to a third of the screen
 * width.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.MyDeviceAdapter;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Des :我的设备
 */
public class MyDeviceActivity extends BaseActivity {
    private GridView mGvDevices;
    private MyDeviceAdapter mDeviceAdapter;
    /**
     * The adapter is given this same list instance, so updates clear and refill it in place and
     * then notify the adapter, rather than assigning a new list.
     */
    private List<DeviceModel> mDeviceList = new LinkedList<>();

    public static void startMyDeviceActivity(Context context) {
        Intent targetIntent = new Intent(context, MyDeviceActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices);
    }

    @Override
    protected void attachWidget() {
        mGvDevices = (GridView) findViewById(R.id.mydevice_gridvide);
        mDeviceAdapter = new MyDeviceAdapter(this, mDeviceList);
        mGvDevices.setAdapter(mDeviceAdapter);
        mGvDevices.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the width is set only once, on the first
                // layout pass.
                mGvDevices.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This uses the screen width, not the grid's own width; on a 1080 px wide screen
                // each child gets 360 px.
                int width = getResources().getDisplayMetrics().widthPixels;
                // three items per row
                mDeviceAdapter.setChildWidth((int) (width * 1.0f / 3.0f));
            }
        });
    }

    @Override
    protected void initWidgetEvent() {
        mGvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first item is the "add device" entry
                if (position == 0) {
                    try {
                        // On success the device id is passed to BleBindSucActivity under the
                        // "devId" key; a failure callback does nothing, and an exception thrown
                        // while starting is only printed.
                        DeviceBindManager.startBind(mSelfActivity, new ICallback<DeviceModel>() {
                            @Override
                            public void onSuccess(DeviceModel deviceModel, int code) {
                                Log.e("onSuccess1111", deviceModel.getDeviceId() + "  111111111");
                                Intent intent = new Intent(mSelfActivity, BleBindSucActivity.class);
                                intent.putExtra("devId", deviceModel.getDeviceId());
                                mSelfActivity.startActivity(intent);
                            }

                            @Override
                            public void onFailure(int code, String msg, int id) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any position from 1 up is a real device, because index 0 always holds the
                    // placeholder.
                    SleepDeviceManager.getIntance().gotoTargetActivity(MyDeviceActivity.this, (DeviceModel) parent.getItemAtPosition(position));
                }
            }
        });

    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle("我的设备");
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate means the grid is refreshed whenever this
        // screen comes back to the foreground.
        getBindDeviceList();

    }

    private void getBindDeviceList() {
        // The dialog is hidden in both the success and the failure callbacks.
        showDialog();
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> list, int code) {
                hideDialog();
                // A null list leaves the grid showing its previous contents.
                if (list != null) {
                    mDeviceList.clear();
                    // The placeholder goes in before the real devices, so two bound devices
                    // produce three cells.
                    mDeviceList.add(new DeviceModel());
                    mDeviceList.addAll(list);
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // On failure the old list stays in place and the server message is shown as a
                // toast.
                PromptUtil.showShortToast(MyDeviceActivity.this, msg);
            }
        });
    }
}
