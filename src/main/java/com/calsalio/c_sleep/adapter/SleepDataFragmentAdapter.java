/*
 * Feeds a pager its pages from two parallel lists: the fragment list fixes the page count and
 * supplies each page, and the title list only labels them.
 */
package com.calsalio.c_sleep.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.util.List;

/**
 * The day, week and month pages of the sleep data, each with its tab title.
 */
public class SleepDataFragmentAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;
    private final List<String> mTitles;

    public SleepDataFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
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
    public CharSequence getPageTitle(int position) {
        // Titles are optional: a missing list, or e.g. 3 pages with 2 titles, gives a null title
        // for each uncovered page.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
