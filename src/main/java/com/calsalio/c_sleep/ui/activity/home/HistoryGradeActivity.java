/*
 * Lists the sleep-score history for the devices named in the "relateDeviceIds" extra, 20 entries
 * per page, and opens a score breakdown for a tapped entry. getGradeList appends each page to
 * mGradeListData, which item clicks also read from. A pull-down clears the list and restarts at
 * page 1; a pull-up asks for the page after mGradePager's index while the pager reports more. A
 * tap fetches that day's summary through getGradeDetail and turns it into label/value rows in
 * model2ListItem. It then shows the detail overlay, which the back button hides before it lets the
 * activity close.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.GradeDetailAdapter;
import com.calsalio.c_sleep.adapter.GradeListAdapter;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.GradeDetailItem;
import com.calsalio.c_sleep.model.HistoryGradeModel;
import com.calsalio.c_sleep.model.SummaryDataModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史评分
 *
 * @Package com.calsalio.c_sleep.ui.activity.home
 */
public class HistoryGradeActivity extends BaseActivity {
    private ImageView mIconBack;
    private PullToRefreshListView mGradeList;
    private LinearLayout mDetailContainer;
    private TextView mGrade;
    private TextView mGradeDate;
    private TextView mDataEmpty;
    private ListView mDetailList;

    private GradeListAdapter mGradeListAdapter;
    private GradeDetailAdapter mGradeDetailAdapter;

    //评分列表分页信息
    private HistoryGradeModel.GradePager mGradePager;
    //评分列表数据
    private List<HistoryGradeModel.Grade> mGradeListData = new ArrayList<>();

    /**
     * Device ids from the launching intent, sent with both the list request and the detail
     * request.
     */
    private String mRelateDeviceIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_history_grade);

    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status spacer view is shown only on API level 19 and above; on lower levels it keeps
        // its layout visibility.
        if (Build.VERSION.SDK_INT >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }
        mIconBack = (ImageView) findViewById(R.id.icon_back);
        mGradeList = (PullToRefreshListView) findViewById(R.id.grade_list);
        // BOTH turns on the pull-down reload and the pull-up next-page callbacks set below.
        mGradeList.setMode(PullToRefreshBase.Mode.BOTH);
        mDetailContainer = (LinearLayout) findViewById(R.id.grade_container);
        mGrade = (TextView) findViewById(R.id.grade);
        mGradeDate = (TextView) findViewById(R.id.grade_date);
        mDetailList = (ListView) findViewById(R.id.detail_list);
        mDataEmpty = (TextView)findViewById(R.id.data_empty);
    }

    @Override
    protected void initWidgetEvent() {
        mIconBack.setOnClickListener(this);
        mGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list view counts one row ahead of mGradeListData, so position 1 maps to
                // index 0.
                HistoryGradeModel.Grade gradeLogItem = mGradeListData.get(position-1);
                // The detail request and the header text are set together; the rows fill in when
                // the request answers.
                getGradeDetail(gradeLogItem.getDataTime());
                mGrade.setText(gradeLogItem.getSleepQuality() + "");
                mGradeDate.setText(changeFormate(gradeLogItem.getDataTime()) + "睡眠总评分");
                mDetailContainer.setVisibility(View.VISIBLE);
            }
        });
        mGradeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request removes the old rows at once, so the new page 1 is
                // appended to an empty list.
                mGradeListData.clear();
                mGradeListAdapter.setGradeList(mGradeListData);
                getGradeList(1, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, a pager at index 2 that has a next page asks for page 3; otherwise
                // the refresh is simply ended.
                if (mGradePager != null && mGradePager.isHasNextPage()) {
                    getGradeList(mGradePager.getPageIndex() + 1, 20);
                } else {
                    mGradeList.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Read before the first request, because getGradeList sends it.
        mRelateDeviceIds = getIntent().getStringExtra("relateDeviceIds");
        mGradeListAdapter = new GradeListAdapter(this);
        mGradeList.setAdapter(mGradeListAdapter);
        mGradeDetailAdapter = new GradeDetailAdapter(this);
        mDetailList.setAdapter(mGradeDetailAdapter);
        // Initial load of page 1; later pages come only from pull-up.
        getGradeList(1, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取历史评分列表数据
     *
     * @param pageIndex
     * @param pageRows
     */
    private void getGradeList(int pageIndex, int pageRows) {
        MainApi.getHistoryScore(new ICallback<HistoryGradeModel>() {
            @Override
            public void onSuccess(HistoryGradeModel result, int id) {
                // A non-empty page replaces the pager and is appended. A null or empty one shows
                // the empty-data text and keeps the current rows.
                if (result != null && result.getList() != null && result.getList().size()>0) {
                    mGradePager = result.getPager();
                    mGradeListData.addAll(result.getList());
                    mGradeListAdapter.setGradeList(mGradeListData);
                    mDataEmpty.setVisibility(View.GONE);
                }else{
                    mDataEmpty.setVisibility(View.VISIBLE);
                }
                // Refresh is ended after either branch here and in onFailure, so the pull
                // indicator stops after every reply.
                mGradeList.onRefreshComplete();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                mGradeList.onRefreshComplete();
                PromptUtil.showShortToast(HistoryGradeActivity.this, errMsg);
            }
        }, mRelateDeviceIds, pageIndex, pageRows);
    }

    /**
     * 根据条目获取评分详情
     * @param dataTime
     */
    private void getGradeDetail(String dataTime) {
        // The dialog is hidden on both success and failure; a null result or a missing summary
        // score leaves the detail list unchanged.
        showDialog();
        MainApi.getSummaryDayData(new ICallback<SummaryDataModel>() {
            @Override
            public void onSuccess(SummaryDataModel result, int id) {
                if (result != null && result.getSummaryScore()!= null) {
                    model2ListItem(result.getSummaryScore());
                }
                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                hideDialog();
                PromptUtil.showShortToast(HistoryGradeActivity.this, errMsg);
            }
        }, mRelateDeviceIds, dataTime);
    }

    /**
     * 将GradeDetailModel对象转化为listItem对象
     * @param gradeDetailModel
     */
    private void model2ListItem(SummaryDataModel.GradeDetailModel gradeDetailModel) {
        List<GradeDetailItem> details = new ArrayList<>();
        String totalScore = gradeDetailModel.getTotalScore();
        // Each field is skipped when it is null or holds the text "null", so only present values
        // become rows, in this fixed order.
        if(totalScore!=null && !totalScore.equals("null")) {
            details.add(new GradeDetailItem("基础分", totalScore));
        }

        String sleepDuration = gradeDetailModel.getSleepDuration();
        if(sleepDuration!=null && !sleepDuration.equals("null")) {
            details.add(new GradeDetailItem("睡眠时长", sleepDuration));
        }

        String fallSleepDuration = gradeDetailModel.getFallSleepDuration();
        if(fallSleepDuration!=null && !fallSleepDuration.equals("null")) {
            details.add(new GradeDetailItem("入睡时长", fallSleepDuration));
        }

        String sleepDurationMatch = gradeDetailModel.getSleepDurationMatch();
        if(sleepDurationMatch!=null && !sleepDurationMatch.equals("null")) {
            details.add(new GradeDetailItem("睡眠时长匹配", sleepDurationMatch));
        }

        String bestGoToBedTime = gradeDetailModel.getBestGoToBedTime();
        if(bestGoToBedTime!=null && !bestGoToBedTime.equals("null")) {
            details.add(new GradeDetailItem("上床时间点", bestGoToBedTime));
        }

        String sleepEfficiency1 = gradeDetailModel.getSleepEfficiency1();
        if(sleepEfficiency1!=null && !sleepEfficiency1.equals("null")) {
            details.add(new GradeDetailItem("睡眠效率1", sleepEfficiency1));
        }

        String sleepEfficiency2 = gradeDetailModel.getSleepEfficiency2();
        if(sleepEfficiency2!=null && !sleepEfficiency2.equals("null")) {
            details.add(new GradeDetailItem("睡眠效率2", sleepEfficiency2));
        }

        String bedtimePointMatch = gradeDetailModel.getBedtimePointMatch();
        if(bedtimePointMatch!=null && !bedtimePointMatch.equals("null")) {
            details.add(new GradeDetailItem("上床时间匹配点", bedtimePointMatch));
        }

        String snoreTimes = gradeDetailModel.getSnoreTimes();
        if(snoreTimes!=null && !snoreTimes.equals("null")) {
            details.add(new GradeDetailItem("打鼾", snoreTimes));
        }

        String coughTimes = gradeDetailModel.getCoughTimes();
        if(coughTimes!=null && !coughTimes.equals("null")) {
            details.add(new GradeDetailItem("咳嗽", coughTimes));
        }

        String molarTimes = gradeDetailModel.getMolarTimes();
        if(molarTimes!=null && !molarTimes.equals("null")) {
            details.add(new GradeDetailItem("磨牙", molarTimes));
        }

        String apneaTimes = gradeDetailModel.getApneaTimes();
        if(apneaTimes!=null && !apneaTimes.equals("null")) {
            details.add(new GradeDetailItem("呼吸暂停", apneaTimes));
        }

        // 觉醒次数
        String lightWakeTimes = gradeDetailModel.getLightWakeTimes();
        String deepWakeTimes = gradeDetailModel.getDeepWakeTimes();
        float lightTimes = 0;
        float deepTimes = 0;
        // The wake-count row is always added: the light and deep counts are parsed as floats and
        // summed, so "2" and "3" give "5.0". A missing side counts as 0, and a non-numeric value
        // throws NumberFormatException.
        if(lightWakeTimes!=null && !lightWakeTimes.equals("null")) {
            lightTimes = Float.parseFloat(lightWakeTimes);
        }
        if(deepWakeTimes!=null && !deepWakeTimes.equals("null")) {
            deepTimes = Float.parseFloat(deepWakeTimes);
        }

        details.add(new GradeDetailItem("觉醒次数", (lightTimes + deepTimes) + ""));

        //觉醒时间
        String wakeDuration = gradeDetailModel.getWakeDuration();
        if(wakeDuration!=null && !wakeDuration.equals("null")) {
            details.add(new GradeDetailItem("觉醒时长", wakeDuration));
        }

        String score = gradeDetailModel.getScore();
        if(score!=null && !score.equals("null")) {
            details.add(new GradeDetailItem("合计", score));
        }

        if (details.size()<=0){
            //空数据提示
            mDataEmpty.setVisibility(View.VISIBLE);
        }else {
            mGradeDetailAdapter.setDetailList(details);
        }
    }

    /**
     * 日期格式化
     * @param dateTime
     * @return
     */
    private String changeFormate(String dateTime){
        // Expects at least three '-'-separated parts, as in yyyy-MM-dd, and returns the second and
        // third parts as written, as in "MM月dd日"; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] dateArr = dateTime.split("-");
        return dateArr[1] + "月" + dateArr[2] + "日";
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail overlay; only when the overlay is hidden does the
        // activity handle back normally.
        if(mDetailContainer.getVisibility() != View.VISIBLE){
            super.onBackPressed();
        }else{
            mDetailContainer.setVisibility(View.GONE);
        }
    }
}
