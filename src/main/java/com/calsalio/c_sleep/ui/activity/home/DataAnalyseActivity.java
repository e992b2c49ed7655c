/*
 * Shows the sleep analysis and improvement page for one date and set of related devices. A caller
 * opens it through startAnalyseActivity, which packs the device ids, sleep type, tip text and date
 * into the intent. initData binds two list adapters, shows the sleep type and tip straight from
 * those extras, then requests the analysis with the ids and date. A successful non-null reply is
 * stored and rendered by updateView, and a failure shows the server message as a toast.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.GradeCauseAdapter;
import com.calsalio.c_sleep.adapter.GradeDetailAdapter2;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.DataAnalysisModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

/**
 * @desc 睡眠改善界面
 */
public class DataAnalyseActivity extends BaseActivity {
    private TextView mTvSleepAssess;
    private TextView mTvSleepType;
    private LinearLayout mLlySleepTypeTips;
    private TextView mTvSleepTypeTips;
    private CustomListView mGradeDetialList;
    private LinearLayout mLlyGradeCause;
    private CustomListView mGradeCauseList;

    private GradeDetailAdapter2 mGradeDetailAdapter;
    private GradeCauseAdapter mGradeCauseAdapter;

    /**
     * Assigned only in the success callback; updateView reads it without a null check, so it runs
     * only after this is set.
     */
    private DataAnalysisModel mDataAnalysisModel;

    /**
     * 跳转页面
     */
    public static void startAnalyseActivity(Context context, String relateDeviceIds, String sleeptype, String sleepTypeTips, String dateTime) {
        Intent intent = new Intent(context, DataAnalyseActivity.class);
        intent.putExtra("relateDeviceIds", relateDeviceIds);
        intent.putExtra("sleeptype", sleeptype);
        intent.putExtra("sleepTypeTips", sleepTypeTips);
        intent.putExtra("dateTime", dateTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analyse);
    }

    @Override
    protected void attachWidget() {
        mTvSleepAssess = (TextView) findViewById(R.id.tv_sleep_assess);
        mTvSleepType = (TextView) findViewById(R.id.tv_sleep_type);
        mLlySleepTypeTips = (LinearLayout) findViewById(R.id.lly_sleep_type_tips);
        mTvSleepTypeTips = (TextView) findViewById(R.id.tv_sleep_type_tips);
        mGradeDetialList = (CustomListView) findViewById(R.id.lv_grade_detail);
        mLlyGradeCause = (LinearLayout) findViewById(R.id.lly_grade_cause);
        mGradeCauseList = (CustomListView) findViewById(R.id.lv_grade_cause);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setTilte("数据分析及改善");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));

        mGradeDetailAdapter = new GradeDetailAdapter2(this);
        mGradeDetialList.setAdapter(mGradeDetailAdapter);
        mGradeDetialList.setFocusable(false);
        mGradeCauseAdapter = new GradeCauseAdapter(this);
        mGradeCauseList.setAdapter(mGradeCauseAdapter);
        mGradeCauseList.setFocusable(false);

        Intent intent = getIntent();
        String relateDeviceIds = intent.getStringExtra("relateDeviceIds");
        String sleepType = intent.getStringExtra("sleeptype");
        // The sleep type line keeps its layout default when the extra is empty, while an empty tip
        // hides its whole block.
        if (!TextUtils.isEmpty(sleepType)) {
            mTvSleepType.setText("您的睡眠类型：" + sleepType);
        }
        String sleepTypeTips = intent.getStringExtra("sleepTypeTips");
        if (!TextUtils.isEmpty(sleepTypeTips)) {
            mTvSleepTypeTips.setText(sleepTypeTips);
        } else {
            mLlySleepTypeTips.setVisibility(View.GONE);
        }
        String dateTime = intent.getStringExtra("dateTime");
        // Sends the request after the adapters exist, so the callback can fill them directly.
        getDataAnalysis(relateDeviceIds, dateTime);
    }

    /**
     * 获取分析报告
     */
    private void getDataAnalysis(String relateDeviceIds, String dataTime) {
        // The callback is passed first, then device ids and date, in the order
        // MainApi.getDataAnalysis takes them.
        MainApi.getDataAnalysis(new ICallback<DataAnalysisModel>() {
            @Override
            public void onSuccess(DataAnalysisModel dataAnalysisModel, int code) {
                // A null reply is ignored silently, leaving the screen showing only the intent
                // extras.
                if (dataAnalysisModel != null) {
                    mDataAnalysisModel = dataAnalysisModel;
                    updateView();
                }
            }

            @Override
            public void onFailure(int code, String msg, int subCode) {
                PromptUtil.showShortToast(DataAnalyseActivity.this, msg);
            }
        }, relateDeviceIds, dataTime);
    }

    /**
     * 更新界面
     */
    private void updateView() {
        if (!TextUtils.isEmpty(mDataAnalysisModel.sleepQuality)) {
            mTvSleepAssess.setText("睡眠质量" + mDataAnalysisModel.sleepQuality);
        }
        // An empty or missing list leaves the detail adapter as it was, and its section stays
        // visible.
        if (mDataAnalysisModel.analysisDataList != null && mDataAnalysisModel.analysisDataList.size() > 0) {
            mGradeDetailAdapter.setGradeDetailData(mDataAnalysisModel.analysisDataList);
        }
        // The cause section is shown only when there is at least one item and is hidden otherwise,
        // so a later reply can switch it either way.
        if (mDataAnalysisModel.sleepMilieuList != null && mDataAnalysisModel.sleepMilieuList.size() > 0) {
            mLlyGradeCause.setVisibility(View.VISIBLE);
            mGradeCauseAdapter.setGradeMilieuData(mDataAnalysisModel.sleepMilieuList);
        } else {
            mLlyGradeCause.setVisibility(View.GONE);
        }
    }
}
