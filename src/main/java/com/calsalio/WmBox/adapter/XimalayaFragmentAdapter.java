/*
 * Pages a ViewPager over a list of Cover categories: each page is a new XimalayaFragment whose
 * argument bundle carries its Cover under a fixed key, and each tab title is that Cover's tag
 * name. The adapter keeps the list it was given, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.calsalio.WmBox.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calsalio.WmBox.fragment.XimalayaFragment;
import com.calsalio.WmBox.model.ximalaya.Cover;
import com.calsalio.common.utils.LogUtils;

import java.util.List;

/**
 * fragment切换
 */
public class XimalayaFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Cover> list;


    public XimalayaFragmentAdapter(FragmentManager fm, List<Cover> coverList) {
        super(fm);
        this.list = coverList;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so a data change rebuilds all fragments
        // instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.d("position:" + position + "name:" + list.get(position).getTag_name());
        XimalayaFragment fg = new XimalayaFragment();
        Bundle b = new Bundle();
        // The receiving fragment must read its Cover back under this same key.
        b.putSerializable("swifimusic.constant.music.tag", list.get(position));
        fg.setArguments(b);
        return fg;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogUtils.d("title:" + list.get(position).getTag_name());
        return list.get(position).getTag_name();
    }
}
