/*
 * Shows the device's recorded daily data as a paged list, fetching 14 rows per request. initData
 * shows a loading dialog and fetches page 1. Pulling down clears the rows and fetches page 1
 * again, while pulling up fetches the next page only when the last pager says there is one. Each
 * successful page is appended to mListViewData and handed to the adapter again, and
 * mDayDataPageListModel keeps the latest page for the next pull-up. Tapping a row opens
 * BedroomDataDetailActivity with that row's date and level.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.AllRecordDataAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;

import java.util.ArrayList;
import java.util.List;

public class AllBedroomDataActivity extends BaseDeviceActivity{

    private PullToRefreshListView    mListView;
    private AllRecordDataAdapter     mAdapter;                //数据列表适配器
    /**
     * Holds every page fetched since the last pull-down; the click handler indexes into it, so it
     * must stay in step with the adapter's rows.
     */
    private List<DayDataPageListModel.DayData> mListViewData = new ArrayList<DayDataPageListModel.DayData>() ;                      //数据源
    private TextView                 mDataEmpty ;             //提示文本
    /**
     * Null until the first successful response, and pull-up treats null as having no next page.
     */
    private DayDataPageListModel     mDayDataPageListModel ;       //分页实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bedroom_data);
    }

    @Override
    protected void attachWidget() {
        mListView = (PullToRefreshListView) findViewById(R.id.all_data_listview);
        mDataEmpty = (TextView) findViewById(R.id.data_empty);

        // BOTH turns on the pull-down gesture, which reloads, and the pull-up gesture, which loads
        // more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new AllRecordDataAdapter();
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initWidgetEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data index is position - 1, one less than the list position. Only the first
                // ten characters after trimming are passed on, and a value shorter than ten throws
                // StringIndexOutOfBoundsException.
                String dataTime = mListViewData.get(position - 1).getDataTime().trim().substring(0,10) ;
                Intent intent = new Intent(AllBedroomDataActivity.this , BedroomDataDetailActivity.class);
                intent.putExtra("dataTime" , dataTime);
                intent.putExtra("level" ,mListViewData.get(position - 1).getLevel());
                intent.putExtra("deviceModel",mDeviceModel);
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request keeps page 1 from being appended after rows already
                // shown.
                mListViewData.clear();
                mAdapter.setListViewData(mListViewData);
                getData(1, 14);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after page 2 arrives with hasNextPage true, a pull-up requests page
                // 3.
                if (mDayDataPageListModel != null && mDayDataPageListModel.getPager().isHasNextPage()){
                    getData(mDayDataPageListModel.getPager().getPageIndex() + 1 , 14 );
                }else {
                    // No request is made here, so ending the refresh directly is what stops the
                    // pull-up indicator.
                    mListView.onRefreshComplete();
                }
            }
        });


    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle("所有已记录的数据");
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
            mCustomTitle.getRightIv().setVisibility(View.GONE);
        }
        showDialog();
        getData(1 , 14);
    }

    private void getData(Integer pageIndex , Integer pageRows){
        // Page indexes are 1-based, as initData and pull-down show, and the current time in
        // milliseconds is passed as the last argument.
        SleepBoxApi.getDataPageList(new ICallback<DayDataPageListModel>() {
            @Override
            public void onSuccess(DayDataPageListModel workStatusModel, int id) {
                hideDialog();
                if(workStatusModel != null ){
                    mDayDataPageListModel = workStatusModel ;
                    // An empty page shows the empty prompt and leaves the rows already loaded,
                    // while a null model changes nothing but the refresh state.
                    if (mDayDataPageListModel.getDataList().size() > 0){
                        mListViewData.addAll(workStatusModel.getDataList()) ;
                        mAdapter.setListViewData(mListViewData);
                        mDataEmpty.setVisibility(View.GONE);
                    }else {
                        mDataEmpty.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every success, so the pull indicator stops even when the model is null.
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errcode, String errmsg, int id) {
                hideDialog();
                mListView.onRefreshComplete();
                PromptUtil.showShortToast(AllBedroomDataActivity.this,errmsg);
            }
        }, mDeviceModel.getDeviceId(), pageIndex, pageRows , System.currentTimeMillis());
    }

}
