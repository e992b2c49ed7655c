/*
 * Shows a sleep self-test result: a level name, a five-axis radar chart of scores, and a list of
 * five advice rows whose title markers are drawn by a DecorateView beside the list. The report
 * comes from an intent extra, from an asynchronous server call when the user is logged in, or from
 * SleepTestApi's synchronous no-argument lookup otherwise, and each path ends in refreshReportUI.
 * attachWidget must have filled the view fields before initData runs, and initData must create
 * mReportDesAdapter before refreshReportUI can notify it. Both the redo button and the link
 * appended to tvRedo log an event, reopen SleepTestActivity and close this screen.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.SleepTestApi;
import com.calsalio.c_sleep.model.SleepTestReportModel;
import com.calsalio.c_sleep.ui.widget.DecorateView;
import com.calsalio.c_sleep.ui.widget.ListViewForScrollView;
import com.calsalio.c_sleep.ui.widget.RadarGraph;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SleepTestReportActivity extends BaseActivity {

    private DecorateView decorateView;
    private TextView txt_level;
    private ListViewForScrollView lv_des;
    private Button btn_redo;
    private RadarGraph radar_view;
    private TextView tv_sleep_tips;

    /**
     * Report currently shown; it stays null until one of the sources in initData yields a non-null
     * model.
     */
    SleepTestReportModel mReportData;
    /**
     * Rows behind mReportDesAdapter; refreshReportUI clears and refills this same list before
     * notifying the adapter, so the list object itself is never replaced.
     */
    List<SleepTestReportItem> mReportDes = new ArrayList<SleepTestReportItem>();
    private TextView tvRedo;

    CommonAdapter<SleepTestReportItem> mReportDesAdapter;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sleep_test_report_new);
    }

    @Override
    protected void attachWidget() {
        txt_level = (TextView) findViewById(R.id.txt_level);
        lv_des = (ListViewForScrollView) findViewById(R.id.lv_des);
        btn_redo = (Button) findViewById(R.id.btn_redo);
        radar_view = (RadarGraph) findViewById(R.id.radar_view);
        decorateView = (DecorateView) findViewById(R.id.decorate);
        tv_sleep_tips = (TextView) findViewById(R.id.tv_sleep_tips);
        tvRedo = (TextView) findViewById(R.id.tv_redo);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    protected void initWidgetEvent() {
        btn_redo.setOnClickListener(this);
    }

    @Override
    public void initData() {

        scrollView.smoothScrollTo(0, 0);
        mCustomTitle.setBackgroundColor(Color.WHITE, getResources().getColor(R.color.home_title));
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_333333));
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        // The title's click listener only records an analytics event.
        mCustomTitle.setTilte("睡眠自测报告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mSelfActivity, "selfTestReturn");
            }
        });
        mReportDesAdapter = new CommonAdapter<SleepTestReportItem>(mSelfActivity, mReportDes, R.layout.item_report_des) {
            @Override
            public void convert(ViewHolder helper, SleepTestReportItem item, int position) {
                helper.setText(R.id.txt_title, item.getTitle());
                helper.setText(R.id.txt_des, item.getDesc());
            }
        };
        lv_des.setAdapter(mReportDesAdapter);
        // Runs after every layout pass of the list, so the decoration follows the rows whenever
        // they are re-laid out, including after notifyDataSetChanged. For each visible row it
        // records the vertical centre of its title in list coordinates: a row at top 120 with its
        // title at top 10 and height 40 gives y = 120 + 10 + 20 = 150. The last row's bottom
        // becomes the decoration's end, and with no children nothing is sent.
        lv_des.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int childCount = lv_des.getChildCount();
                if (childCount > 0) {
                    List<Point> points = new ArrayList<Point>();
                    for (int i = 0; i < childCount; i++) {
                        View child = lv_des.getChildAt(i);
                        TextView tvTitle = (TextView) child.findViewById(R.id.txt_title);
                        points.add(new Point(0, tvTitle.getTop() + child.getTop() + tvTitle.getHeight() / 2));
                        if (i == childCount - 1) {
                            decorateView.setEndDy(child.getBottom());
                        }
                    }
                    decorateView.setData(points);
                }
            }
        });

        // Extras take priority: when extras exist but hold no report under "reqReportParam",
        // nothing is loaded and neither of the other sources is tried.
        if (getIntent().getExtras() != null) {
            mReportData = (SleepTestReportModel) getIntent().getExtras().get("reqReportParam");
            if (mReportData != null) {
                refreshReportUI();
            }
        } else {
            // Logged-in users get the report from an asynchronous callback; others get one
            // returned synchronously, and a null result leaves the screen empty.
            if (LoginManager.isLogin()) {
                getLastReport();
            } else {
                mReportData = SleepTestApi.getLastTestReport();
                if (mReportData != null) {
                    refreshReportUI();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redo:
                MobclickAgent.onEvent(mSelfActivity, "selfTestRetest");
                Intent i = new Intent(mSelfActivity, SleepTestActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing SleepTestActivity in the task,
                // clearing the activities above it, instead of stacking a second one; finish()
                // then removes this report.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mSelfActivity.startActivity(i);
                finish();
                break;
        }
    }

    private void getLastReport() {
        SleepTestApi.getLastTestReport(new ICallback<SleepTestReportModel>() {

            @Override
            public void onSuccess(SleepTestReportModel sleepTestReportModel, int i) {
                mReportData = sleepTestReportModel;
                if (mReportData != null) {
                    refreshReportUI();
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                showTip("获取最近一次测试数据失败！");
            }
        });
    }

    /**
     * Fills every report widget from mReportData; a null report leaves all widgets unchanged.
     */
    private void refreshReportUI() {
        if (mReportData != null) {

            txt_level.setText(mReportData.getLevelName());
            // Radar axis order is body, other, environment, habit, mood, which differs from the
            // row order built by getTestReportData. Each score string is scaled by 10, so "7.5"
            // becomes 75.
            float[] values = new float[5];
            try {
                values[0] = Float.parseFloat(mReportData.getBody()) * 10;
                values[1] = Float.parseFloat(mReportData.getOther()) * 10;
                values[2] = Float.parseFloat(mReportData.getEnv()) * 10;
                values[3] = Float.parseFloat(mReportData.getHabit()) * 10;
                values[4] = Float.parseFloat(mReportData.getMood()) * 10;
                // The tip text and the redo link are set only when all five scores parse.
                tv_sleep_tips.setText(getString(R.string.cs_test_tip));
                initRedo();
            } catch (NumberFormatException e) {
                for (int i = 0; i < values.length; i++)
                    values[i] = 10;
            }
            radar_view.setValues(values);
            radar_view.invalidate();
            mReportDes.clear();
            mReportDes.addAll(SleepTestReportItem.getTestReportData(mReportData));
            mReportDesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the last six characters of the re-test tip string tappable and appends the whole
     * string to tvRedo; the string needs at least six characters for this span range.
     */
    private void initRedo() {
        SpannableString spannableString = new SpannableString(getString(R.string.cs_re_test_tip));
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ad52eb));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MobclickAgent.onEvent(mSelfActivity, "selfTestRetest");
                Intent i = new Intent(mSelfActivity, SleepTestActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mSelfActivity.startActivity(i);
                finish();
            }

        }, spannableString.length() - 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A zero, fully transparent, highlight colour keeps the tapped span from showing a
        // background flash.
        tvRedo.setHighlightColor(0);
        tvRedo.append(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
        // is drawn but never receives clicks.
        tvRedo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One advice row: a fixed category label plus the matching tip text from the report.
     */
    static class SleepTestReportItem {
        String title;
        String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public SleepTestReportItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        /**
         * Builds five rows in a fixed order, from the body, mood, habit, environment and other
         * tips; reportData must not be null.
         */
        public static List<SleepTestReportItem> getTestReportData(SleepTestReportModel reportData) {
            List<SleepTestReportItem> ret = new ArrayList<SleepTestReportItem>();

            ret.add(new SleepTestReportItem("身体", reportData.getBodyTips()));
            ret.add(new SleepTestReportItem("情绪", reportData.getMoodTips()));
            ret.add(new SleepTestReportItem("习惯", reportData.getHabitTips()));
            ret.add(new SleepTestReportItem("环境", reportData.getEnvTips()));
            ret.add(new SleepTestReportItem("其他", reportData.getOtherTips()));

            return ret;
        }
    }

    /**
     * Builds a fixed sample report with a level name, five score strings and five tips,
     * independent of the sources used by initData.
     */
    public static SleepTestReportModel getDemoData() {
        SleepTestReportModel ret = new SleepTestReportModel();
        ret.setLevelName("重");
        ret.setBody("80");
        ret.setMood("30");
        ret.setHabit("20");
        ret.setEnv("50");
        ret.setOther("20");
        ret.setBodyTips("清晨进行半小时的慢跑运动，每周至少有3个小时的运动时间");
        ret.setMoodTips("良好的心态是健康的保证");
        ret.setHabitTips("早睡早起的习惯应继续保持");
        ret.setEnvTips("舒适性好的床垫应能给睡眠中的人体提供良好的支撑");
        ret.setOtherTips("远离咖啡因、酒精和尼古丁");
        return ret;
    }
}
