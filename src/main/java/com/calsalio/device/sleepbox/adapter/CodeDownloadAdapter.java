/*
 * Feeds a ViewPager from a fixed list of fragments, so page i is the fragment at index i and the
 * page count is the list size.
 */
package com.calsalio.device.sleepbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the code library download: brand selection, code matching and appliances by type.
 */
public class CodeDownloadAdapter extends FragmentPagerAdapter {
    /**
     * Holds the same list the caller passed in, not a copy; its order is the page order.
     */
    private List<? extends Fragment> mFragments;

    public CodeDownloadAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
