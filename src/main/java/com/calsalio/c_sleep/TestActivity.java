/*
 * Test screen that lists the signed-in user's devices and opens a device's screen on tap.
 * attachWidget must find the button and list before initWidgetEvent wires their listeners.
 * initData sets the title and attaches the adapter, then fetches the device list only when a user
 * is logged in. The fetched list replaces dataList, which the inner adapter reads for its count
 * and rows. A tapped row's device is passed to SleepDeviceManager, which opens the matching
 * screen.
 */
package com.calsalio.c_sleep;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener{

    private Button loginBtn;
    private ListView listview;

    private DeviceAdapter deviceAdapter;


    private ArrayList<DeviceModel> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);
    }

    @Override
    protected void attachWidget() {

        loginBtn = (Button) findViewById(R.id.loginBtn);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initWidgetEvent() {
        loginBtn.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes dataList directly, because each adapter row is the list
                // entry at the same index.
                SleepDeviceManager.getIntance().gotoTargetActivity(mSelfActivity,dataList.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTilte("测试");
        deviceAdapter = new DeviceAdapter();
        // The adapter is attached before any fetch, so the list shows empty until the callback
        // arrives, and stays empty when no user is logged in.
        listview.setAdapter(deviceAdapter);

        if(LoginManager.isLogin()){
            DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
                @Override
                public void onSuccess(List<DeviceModel> deviceModels, int code) {
                    // The callback's list replaces the field rather than filling the old list. The
                    // adapter reads dataList on every call, so notifyDataSetChanged shows the new
                    // entries.
                    dataList = (ArrayList<DeviceModel>) deviceModels;
                    deviceAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String msg, int code1) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Only the login button is wired to this listener.
        switch (v.getId()){
            case R.id.loginBtn:
                LoginActivity.startLoginActivity(mSelfActivity);
                break;
        }
    }


    public class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row and convertView is ignored, so each row shows
            // just the device name with 20 pixels of padding.
            TextView textView = new TextView(mSelfActivity);
            textView.setPadding(20,20,20,20);
            textView.setText(dataList.get(position).getDeviceName());
            return textView;
        }
    }

}
