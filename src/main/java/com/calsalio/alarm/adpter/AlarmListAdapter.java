/*
 * Serves a list of fragments to a JazzyViewPager and tells the pager which object sits at each
 * position whenever a page is created.
 */
package com.calsalio.alarm.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calsalio.alarm.widget.JazzyViewPager.JazzyViewPager;

import java.util.List;

/**
 * Pages of the alarm pager: the given fragments, rebuilt whenever the list changes.
 */
public class AlarmListAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is stored directly, so changes to it show up after notifyDataSetChanged.
     */
    private final List<Fragment> mFragments;
    private final JazzyViewPager mViewPager;

    public AlarmListAdapter(FragmentManager fm, List<Fragment> fragments, JazzyViewPager viewPager) {
        super(fm);
        mFragments = fragments;
        mViewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page object is passed to the pager with its position every time it is created or
        // restored.
        Object item = super.instantiateItem(container, position);
        mViewPager.setObjectForPosition(item, position);
        return item;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, at the cost of
     * recreating all fragments on each change.
     */
    @Override
    public int getItemPosition(Object object) {
        // the fragments are made anew on each change, so no page is kept
        return POSITION_NONE;
    }
}
