/*
 * Shows the sleep-environment index page: the city, level and refresh time passed in the launching
 * intent, two random sleep tips, and a line chart that compares this device's daily levels with
 * the national ones for matching dates. initData shows a loading dialog, sets mRefreshCount to 2
 * and starts two asynchronous API requests. Each request posts END_GET_DATA to mStableHandler when
 * it finishes, whether it succeeds or fails. The listener counts down on each message, and when
 * the count reaches zero it builds the chart, sets the comparison text and hides the dialog. The
 * share button passes the mShareView layout to ShareManager.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.DayDataDetailModel;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;
import com.calsalio.device.sleepbox.model.EnvironmentValueModel;
import com.calsalio.device.sleepbox.widget.LineChartView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Desc 睡眠环境指数对比页面
 */

public class SleepIndexActivity extends BaseDeviceActivity {

    /**
     * Message code that each finished request sends to mStableHandler, one message per request.
     */
    private static final int END_GET_DATA = 1;
    private TextView mTvCity, mTvLevel, mTvRefreshTime,mGradeRank,mPrompt1,mPrompt2,mTvDate;
    /**
     * Assigned only when the page-list response has at least one entry, so it stays null after a
     * failure or an empty result; setCompareResult reads index 0.
     */
    private List<DayDataPageListModel.DayData> mMyDataList;
    /**
     * National rows, assigned under the same non-empty rule as mMyDataList.
     */
    private List<DayDataDetailModel> mCountDataList;
    private LineChartView2 mChartView;
    /**
     * Number of requests still pending; the chart is drawn only when this drops to zero.
     */
    private int mRefreshCount;
    private LinearLayout mShareView;
    private ImageView mTopBarBack,mTopBarShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_sleep_index);

    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status-bar spacer is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }

        mShareView = (LinearLayout) findViewById(R.id.share_view);
        mTvCity = (TextView) findViewById(R.id.sleepIndex_tv_location);
        mTvLevel = (TextView) findViewById(R.id.sleepIndex_tv_index);
        mTvRefreshTime = (TextView) findViewById(R.id.sleepIndex_tv_refresh);
        mGradeRank = (TextView) findViewById(R.id.sleepIndex_tv_rank);
        mPrompt1 = (TextView) findViewById(R.id.prompt1);
        mPrompt2 = (TextView) findViewById(R.id.prompt2);
        mTvDate = (TextView) findViewById(R.id.sleepIndex_tv_date);

        mTopBarBack = (ImageView)findViewById(R.id.sleepIndex__topbar_back);
        mTopBarShare = (ImageView)findViewById(R.id.sleepIndex__topbar_share);

        mChartView = (LineChartView2) findViewById(R.id.sleepbox_sleepindex_linechart);
    }

    @Override
    protected void initWidgetEvent() {
        mTopBarBack.setOnClickListener(this);
        mTopBarShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sleepIndex__topbar_back) {
            onBackPressed();
        } else if (i == R.id.sleepIndex__topbar_share) {
            // Sharing is skipped if the share layout was not found.
            if (mShareView != null) {
                ShareManager shareManager = new ShareManager(this);
                shareManager.Share(mShareView);
            }
        }
    }

    @Override
    protected void initData() {
        showDialog();
        Intent intent = getIntent();
        String city = intent.getStringExtra("city");
        String level = intent.getStringExtra("level");
        String refreshTime = intent.getStringExtra("refreshTime");
        mTvCity.setText(city);
        mTvLevel.setText(level);
        mTvRefreshTime.setText("刷新时间:" + refreshTime);

        setPrompt();
        mTvDate.setText(getDate());

        // This must be set before either request starts, because the callbacks decrement it; it
        // must match the number of requests started below.
        mRefreshCount = 2;
        getMyDataList(1,7);
        // getDate yields today's date in yyyy-MM-dd form, used as the key for the national query.
        getCountDataList(getDate());

    }

    private void setPrompt() {
        String[] mPrompts = {"颜色：蓝色和绿色是海和树的颜色，对安定情绪有利",
                "光亮：人在睡眠时，光亮会造成眼皮刺激是神经，而且抑制松果体分泌褪黑素，故睡眠时寝室光线宜暗不宜亮“静”和“暗”是睡眠的两大要素",
                "温度：夏天22.3℃较合适。","湿度：40%～60%为宜","床宽：以肩宽2.5～3倍为宜，太宽易产生不安心理","枕头：不宜太高也不宜太低。以自己拳头高为宜，硬度适中；其长度和肩宽相等，头凉足热是最舒畅的睡眠方法"};
        Set<String> set = new HashSet<>();
        Random ran=new Random();
        // The HashSet drops repeated picks, so the loop runs until two different tips are held;
        // the array must keep at least two distinct strings or this never ends.
        while(set.size()<2){
            set.add(mPrompts[ran.nextInt(mPrompts.length)]);
        }
        // The order comes from HashSet iteration, not from the order the tips were picked.
        String[] temp = set.toArray(new String [2]);
        mPrompt1.setText(temp[0]);
        mPrompt2.setText(temp[1]);


    }

    /**
     * 展示折线图
     */
    private void initChart() {
        ArrayList<EnvironmentValueModel> mChartDatas = new ArrayList<>();
        if (mMyDataList != null && mCountDataList != null) {
            for (int x = 0; x < mMyDataList.size(); x++) {
                // Index size-1-x walks the list from last to first, so for [d3, d2, d1] the chart
                // gets d1, d2, d3.
                DayDataPageListModel.DayData dataModel = mMyDataList.get(mMyDataList.size()-1-x);
                for (DayDataDetailModel countDataModel : mCountDataList) {
                    // Dates are matched by exact string equality; a day with no national row of
                    // the same dataTime adds no point.
                    if (dataModel.getDataTime().equals(countDataModel.getDataTime())) {
                        mChartDatas.add(new EnvironmentValueModel(dataModel.getDataTime(), countDataModel.getLevel(), dataModel.getLevel()));
                    }
                }
            }
        }
        // This also runs when either list is null, which leaves the chart with an empty data set.
        mChartView.setChartDatas(mChartDatas);
    }

    /**
     * 设置睡眠环境优于或差于平均值
     */
    private void setCompareResult() {
        // Both lists are only assigned when non-empty, so index 0 exists once both are non-null.
        if (mMyDataList != null && mCountDataList != null) {
            String myLevel = mMyDataList.get(0).getLevel();
            String countLevel = mCountDataList.get(0).getLevel();
            // A lower rank means a better level. For example, mine "良" (1) and national "中" (2)
            // gives 1 < 2, so the "better" text is shown; equal ranks fall to the else branch.
            if(switchVaule(myLevel) < switchVaule(countLevel) ){
                mGradeRank.setText("睡眠环境优于全国平均值，继续保持哦！");
            }else{
                mGradeRank.setText("睡眠环境拖累了全国指数，快去改善吧！");
            }
        }
    }

    private int switchVaule(String value) {
        int vaule;
        switch (value) {
            case "优":
                vaule = 0;
                break;
            case "良":
                vaule = 1;
                break;
            case "中":
                vaule = 2;
                break;
            case "差":
                vaule = 3;
                break;
            case "糟":
                vaule = 4;
                break;
            default:
                // Any unrecognised level ranks 5, below "糟".
                vaule = 5;
                break;
        }
        return vaule;
    }

    private void getMyDataList(Integer pageIndex, Integer pageRows) {
        SleepBoxApi.getDataPageList(new ICallback<DayDataPageListModel>() {
            @Override
            public void onSuccess(DayDataPageListModel dayDataPageListModel, int id) {
                if (dayDataPageListModel != null && dayDataPageListModel.getDataList().size() > 0) {
                    mMyDataList = dayDataPageListModel.getDataList();
                }
                // This message is sent even when the result is empty, so the countdown still
                // reaches zero.
                mStableHandler.sendEmptyMessage(END_GET_DATA);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_GET_DATA);
                PromptUtil.showShortToast(SleepIndexActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId(), pageIndex, pageRows, System.currentTimeMillis());
    }

    private void getCountDataList(String dataTime) {
        SleepBoxApi.getListCountryData(new ICallback<List<DayDataDetailModel>>() {
            @Override
            public void onSuccess(List<DayDataDetailModel> dayDataDetailModels, int id) {
                if (dayDataDetailModels != null && dayDataDetailModels.size() > 0) {
                    mCountDataList = dayDataDetailModels;
                }
                mStableHandler.sendEmptyMessage(END_GET_DATA);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Failures also count down before the toast, so the dialog is still hidden after
                // an error.
                mStableHandler.sendEmptyMessage(END_GET_DATA);
                PromptUtil.showShortToast(SleepIndexActivity.this, msg);
            }
        }, dataTime, 1, 14, System.currentTimeMillis());
    }

    /**
     * 获取当前日期
     */
    private String getDate(){
        Date date = new Date();//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first ten characters of "yyyy-MM-dd HH:mm:ss" are the yyyy-MM-dd part.
        return formatter.format(date).trim().substring(0,10);
    }

    /**
     * 页面加载数据回调
     */
    private HandlerUtil.MessageListener mMessageListener = msg -> {
        // The chart and the comparison run only on the message that brings the counter to zero,
        // which means both requests have reported.
        if (msg.what == END_GET_DATA) {
            mRefreshCount--;
            if (mRefreshCount == 0) {
                initChart();
                setCompareResult();
                hideDialog();
            }
        }
    };
    /**
     * Fields initialise in declaration order, so mMessageListener is already set when it is passed
     * here.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);
}
