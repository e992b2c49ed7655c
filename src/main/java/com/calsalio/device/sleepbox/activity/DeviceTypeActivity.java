/*
 * Loads the list of infrared appliance types from SleepBoxApi and shows it in a ListView. Tapping
 * a row stores the type name in DownloadLibraryActivity.mTypeName and opens the brand picker with
 * that type's id and name. The adapter wraps getList directly, so the fetch callback refills that
 * same list in place and then notifies the adapter. The success callback uses mDeviceTypeAdapter,
 * which initWidgetEvent creates.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.DeviceTypeAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRTypeMode;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeActivity extends BaseActivity {

    /**
     * Points at the most recently created instance so other screens can reach it; nothing in this
     * class clears it.
     */
    public static DeviceTypeActivity mDeviceTypeActivity;

    private Context mContext;
    private ListView device_list;
    /**
     * Owned by this activity and shared with the adapter by reference, so it must be changed in
     * place (clear/addAll), not reassigned, or the adapter keeps showing the old list.
     */
    private List<IRTypeMode> getList = new ArrayList<IRTypeMode>();
    private DeviceTypeAdapter mDeviceTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mDeviceTypeActivity=this;
        setContentView(R.layout.activity_devicetype);
    }


    @Override
    protected void attachWidget() {
        device_list = (ListView) findViewById(R.id.device_list);
    }

    @Override
    protected void initWidgetEvent() {
        mDeviceTypeAdapter = new DeviceTypeAdapter(mContext, getList, R.layout.adapter_devicetype);
        device_list.setAdapter(mDeviceTypeAdapter);
        device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes getList, which matches the adapter's rows because both
                // use the same list.
                DownloadLibraryActivity.mTypeName = getList.get(position).getName();
                SelectBrandActivity.startSelectBrandActivity(mContext, getList.get(position).getId(), getList.get(position).getName());

            }
        });
    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(getResources().getString(R.string.type));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
        }
        getData();
    }

    private void getData() {
        showDialog();
        SleepBoxApi.getIRType(new ICallback<List<IRTypeMode>>() {
            @Override
            public void onSuccess(List<IRTypeMode> irTypeMode, int id) {
                hideDialog();
                // Clearing first makes each fetch replace the rows instead of appending; a null or
                // empty result leaves an empty list, and the adapter is still notified.
                getList.clear();
                if (irTypeMode != null && irTypeMode.size() > 0) {
                    getList.addAll(irTypeMode);
                }

                mDeviceTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // On failure the earlier rows stay as they were and only the server message is
                // shown.
                PromptUtil.showShortToast(DeviceTypeActivity.this, msg);
            }
        });
    }
}
