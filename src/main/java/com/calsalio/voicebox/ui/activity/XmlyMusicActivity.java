/*
 * Shows three pages (recommend, classify and anchors) in a ViewPager that is linked to a
 * TabLayout. initData builds the fragments and the titles in matching order, passes both to
 * XmlyFragmentAdapter, and then links the tabs to the pager. setSelectItem lets callers switch the
 * page by index.
 */
package com.calsalio.voicebox.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.voicebox.R;
import com.calsalio.roome.soundbox.adapter.XmlyFragmentAdapter;
import com.calsalio.voicebox.ui.fragment.ClassifyFragment;
import com.calsalio.voicebox.ui.fragment.LiveFragment;
import com.calsalio.voicebox.ui.fragment.RecomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅首页
 *
 */

public class XmlyMusicActivity extends VoiceBoxBaseAcitivity {

    private TabLayout mTab;
    private ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_xmly_music);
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
        mCustomTitle.setBackgroundColor(0xFFFFFFFF, 0xFF000000);

        mCustomTitle.setTilte("喜马拉雅");
        mCustomTitle.getTitleTv().setTextColor(0xFF303030);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);

        //初始化各页Fragment
        RecomFragment recomFragment = new RecomFragment();//推荐
        ClassifyFragment classifyFragment = new ClassifyFragment();//分类
        LiveFragment liveFragment = new LiveFragment();//主播
        // The order here must match titleList, so that index 0 to 2 pairs each fragment with its
        // title.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(recomFragment);
        fragmentList.add(classifyFragment);
        fragmentList.add(liveFragment);

        List<String> titleList = new ArrayList<>();
        titleList.add("推荐");
        titleList.add("分类");
        titleList.add("主播");

        // MODE_FIXED spreads the three tabs evenly across the width instead of letting them
        // scroll.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        //添加tab选项卡
        mTab.addTab(mTab.newTab().setText(titleList.get(0)));
        mTab.addTab(mTab.newTab().setText(titleList.get(1)));
        mTab.addTab(mTab.newTab().setText(titleList.get(2)));

        XmlyFragmentAdapter fragAdapter = new XmlyFragmentAdapter(getSupportFragmentManager(),
                fragmentList, titleList);
        mViewPager.setAdapter(fragAdapter);
        //默认预先加载两个页面
        mViewPager.setOffscreenPageLimit(2);
        //这里必须在设置adapter之后才可以这么做
        mTab.setupWithViewPager(mViewPager);
    }

    /**
     * Ignores indexes outside the tab range. With three tabs only 0, 1 and 2 change the page, so
     * -1 or 3 does nothing.
     */
    public void setSelectItem(int index) {
        if (index >= 0 && index < mTab.getTabCount()) {
            mViewPager.setCurrentItem(index);
        }

    }
}
