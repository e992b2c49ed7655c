/*
 * Hosts three sleep-report pages (day, week and month) in a ViewPager under fixed tabs. It keeps
 * the device ids passed at launch for the fragments, which read them through getRelateDeviceIds.
 * initData uses the views that attachWidget looks up, so attachWidget has to run first. The share
 * icon in the title bar forwards to whichever page is on screen.
 */
package com.calsalio.c_sleep.ui.activity.sleepChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.SleepDataFragmentAdapter;
import com.calsalio.c_sleep.ui.fragment.sleepChart.DayDataFragment;
import com.calsalio.c_sleep.ui.fragment.sleepChart.MonthDataFragment;
import com.calsalio.c_sleep.ui.fragment.sleepChart.WeekDataFragment;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SleepDataActivity extends BaseActivity {

    private TabLayout mTab;//标题
    private ViewPager mViewPager;
    private String mRelateDeviceIds;
    private DayDataFragment mDayDataFragment;
    private WeekDataFragment mWeekDataFragment;
    private MonthDataFragment mMonthDataFragment;

    /**
     * Launch helper. The "relateDeviceIds" key must match the one initData reads.
     */
    public static void startSleepDataActivity(Context context, String relateDeviceIds) {
        Intent intent = new Intent(context, SleepDataActivity.class);
        intent.putExtra("relateDeviceIds", relateDeviceIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_data);
    }

    @Override
    protected void attachWidget() {
        mTab = (TabLayout) findViewById(R.id.tab_title);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.parseColor("#130D27"));
        mCustomTitle.setTitle("数据报表");
        mCustomTitle.setRightImage(R.drawable.icon_buckle_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        Intent intent = getIntent();
        // If there is no intent, the ids stay null and getRelateDeviceIds returns null.
        if (intent != null) {
            mRelateDeviceIds = intent.getStringExtra("relateDeviceIds");
        }

        mDayDataFragment = new DayDataFragment();
        mWeekDataFragment = new WeekDataFragment();
        mMonthDataFragment = new MonthDataFragment();

        // Position is shared by fragmentList, titleList and the switch in share: 0 is day, 1 is
        // week, 2 is month. Reordering one without the others makes share act on the wrong page.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(mDayDataFragment);
        fragmentList.add(mWeekDataFragment);
        fragmentList.add(mMonthDataFragment);

        List<String> titleList = new ArrayList<>();
        titleList.add("日");
        titleList.add("周");
        titleList.add("月");

        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addTab(mTab.newTab().setText(titleList.get(0)));
        mTab.addTab(mTab.newTab().setText(titleList.get(1)));
        mTab.addTab(mTab.newTab().setText(titleList.get(2)));

        SleepDataFragmentAdapter fragmentAdapter = new SleepDataFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(2); // 保持前后2页的状态
        mTab.setupWithViewPager(mViewPager);
    }

    /**
     * 分享当前页
     */
    public void share() {
        // Positions outside 0 to 2 fall through the switch and nothing is shared.
        int currentItem = mViewPager.getCurrentItem();
        switch (currentItem) {
            case 0:
                mDayDataFragment.share();
                break;
            case 1:
                mWeekDataFragment.share();
                break;
            case 2:
                mMonthDataFragment.share();
                break;
        }
    }

    public String getRelateDeviceIds() {
        return mRelateDeviceIds;
    }
}
