/*
 * Lists the devices linked to this sleep box. The list is reloaded from the server on a pull-down,
 * and also when the adapter calls back through refreshLinkedDevs. The adapter is built in initData
 * with the device id and this activity as its listener, and the first load runs right after it is
 * attached. A non-empty response is handed to the adapter and hides the empty prompt, while an
 * empty or null one shows the prompt.
 */
package com.calsalio.device.sleepbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.LinkmacListAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.LinkedDeviceModel;

import java.util.List;

/**
 * 绑定设备
 */
public class BlueToothDeviceActivity extends BaseDeviceActivity implements LinkmacListAdapter.UpdateFailureListener {

    private PullToRefreshListView    mListView;
    private LinkmacListAdapter       mAdapter;
    private TextView                 mEmptyTv ;                           //提示文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_device);
    }

    @Override
    protected void attachWidget() {
        mListView = (PullToRefreshListView) findViewById(R.id.sleepbox_device_listview);
        // Only pull-down is enabled, since this list has no paging.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mEmptyTv = (TextView) findViewById(R.id.data_empty);
    }

    @Override
    protected void initWidgetEvent() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDeviceListData();
            }
        });

    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle(getResources().getString(R.string.bluetooth_device));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
        mCustomTitle.getRightIv().setVisibility(View.GONE);
        // The adapter must exist before getDeviceListData runs, because its success path calls
        // setData on it; it is built here because it needs the device id.
        mAdapter = new LinkmacListAdapter(this, this , mDeviceModel.getDeviceId());
        mListView.setAdapter(mAdapter);

        getDeviceListData();
    }

    private void getDeviceListData() {
        SleepBoxApi.getLinkmacList(new ICallback<List<LinkedDeviceModel>>() {
            @Override
            public void onSuccess(List<LinkedDeviceModel> linkedDeviceModels, int id) {
                if (linkedDeviceModels != null && linkedDeviceModels.size() > 0) {
                    mAdapter.setData(linkedDeviceModels);
                    mEmptyTv.setVisibility(View.GONE);
                } else {
                    mEmptyTv.setVisibility(View.VISIBLE);
                }
                // Both callbacks end the refresh, so the pull indicator stops whether the request
                // succeeded or failed.
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errcode, String errmsg, int id) {
                mListView.onRefreshComplete();
                PromptUtil.showShortToast(BlueToothDeviceActivity.this, errmsg);
            }
        }, mDeviceModel.getDeviceId());
    }

    /**
     * Implements the adapter's listener callback by reloading the whole list from the server.
     */
    @Override
    public void refreshLinkedDevs() {
        getDeviceListData();
    }

}
