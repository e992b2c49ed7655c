/*
 * Hosts three pages, RecomFragment, ClassifyFragment and LiveFragment, in a ViewPager linked to a
 * fixed-mode TabLayout with a fixed title at each matching index. initData builds the fragments,
 * titles and adapter, using the tab bar and pager that attachWidget found. setSelectItem lets
 * other code switch pages.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.roome.R;
import com.calsalio.roome.soundbox.adapter.XmlyFragmentAdapter;
import com.calsalio.roome.soundbox.ui.fragment.ClassifyFragment;
import com.calsalio.roome.soundbox.ui.fragment.LiveFragment;
import com.calsalio.roome.soundbox.ui.fragment.RecomFragment;

import java.util.ArrayList;
import java.util.List;

public class XmlyMusicActivity extends RoomeBaseAcitivity {

    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmly_music);
        initPlayStateLayout(R.id.playt_state_layout);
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
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.setTilte("喜马拉雅");
        mCustomTitle.getTitleTv().setTextColor(0xFF303030);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        RecomFragment recomFragment = new RecomFragment();
        ClassifyFragment classifyFragment = new ClassifyFragment();
        LiveFragment liveFragment = new LiveFragment();
        // The fragment and title lists are parallel: indexes 0, 1 and 2 pair each fragment with
        // its tab title.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(recomFragment);
        fragmentList.add(classifyFragment);
        fragmentList.add(liveFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("推荐");
        titleList.add("分类");
        titleList.add("主播");
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addTab(mTab.newTab().setText(titleList.get(0)));
        mTab.addTab(mTab.newTab().setText(titleList.get(1)));
        mTab.addTab(mTab.newTab().setText(titleList.get(2)));
        XmlyFragmentAdapter fragAdapter =
                new XmlyFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(fragAdapter);
        // A limit of 2 with three pages keeps all three fragments alive whichever page is showing.
        mViewPager.setOffscreenPageLimit(2);
        // Links tab taps and page swipes so that each follows the other.
        mTab.setupWithViewPager(mViewPager);
    }

    public void setSelectItem(int position) {
        // Positions outside 0 to the tab count minus one are ignored; with three tabs, 3 or -1
        // does nothing.
        if (position >= 0 && position < mTab.getTabCount()) {
            mViewPager.setCurrentItem(position);
        }
    }
}
