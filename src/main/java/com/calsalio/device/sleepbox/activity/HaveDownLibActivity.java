/*
 * Lists the infrared appliances already bound to this box, fetched once by the box's device id.
 * When nothing comes back or the fetch fails, an empty-state label is shown instead.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.BindDeviceAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;

import java.util.ArrayList;
import java.util.List;

public class HaveDownLibActivity extends BaseDeviceActivity {
    private ListView mDevList;

    /**
     * Shared by reference with the adapter, so the callback refills it in place rather than
     * replacing it.
     */
    private List<IRBindInfoModel> mDevListData = new ArrayList<IRBindInfoModel>();
    private BindDeviceAdapter mBindDeviceAdapter;
    private Context mContext;
    private TextView mTvDataEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_havedownlib);
    }

    @Override
    protected void attachWidget() {
        mDevList = (ListView) findViewById(R.id.device_list);
        mTvDataEmpty = (TextView) findViewById(R.id.tv_empty_data);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(getResources().getString(R.string.down_lib));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
            mCustomTitle.getRightIv().setVisibility(View.GONE);
        }

        // Created before getData runs, because the success callback notifies this adapter.
        mBindDeviceAdapter = new BindDeviceAdapter(mContext, mDevListData, R.layout.adatper_bind_device, "");
        mDevList.setAdapter(mBindDeviceAdapter);

        // Fetched only here, not on resume, so the list is not refreshed when the user comes back
        // to this screen.
        getData();
    }

    private void getData() {
        SleepBoxApi.getBindInfraredList(new ICallback<List<IRBindInfoModel>>() {
            @Override
            public void onSuccess(List<IRBindInfoModel> irBindInfoModels, int id) {
                // Clears before adding so each result replaces the old rows. A non-empty result
                // hides the empty label, and a null or empty one shows it.
                mDevListData.clear();
                if (irBindInfoModels != null && irBindInfoModels.size() > 0) {
                    mDevListData.addAll(irBindInfoModels);
                    mBindDeviceAdapter.notifyDataSetChanged();
                    mTvDataEmpty.setVisibility(View.GONE);
                } else {
                    mTvDataEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the empty label and the server message are shown, and the list
                // contents are left as they were.
                mTvDataEmpty.setVisibility(View.VISIBLE);
                PromptUtil.showShortToast(HaveDownLibActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId());
    }
}
