/*
 * Fills the tab pager base class from a TabViewFrgPagerAdapter supplied by the caller. A
 * FragmentStatePagerAdapter on the child fragment manager hosts the pages, and it takes the page
 * count and page fragments from that adapter. The first time a page becomes primary, the base
 * class cursor and title style are moved onto it.
 */
package com.calsalio.smallble.ui.buckle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.csleepbase.adapter.TabViewFrgPagerAdapter;

public class BuckleHistoryTabPagerFrg extends BaseBuckleTabViewPagerFrg {
    private IOnClickListener mIOnClickListener;

    public interface IOnClickListener {
        void performClick(View v);
    }

    public void setOnClickListener(IOnClickListener iOnClickListener) {
        this.mIOnClickListener = iOnClickListener;
    }

    /**
     * Must be called before the pager asks for pages: while no adapter is set, getCount returns 0
     * and getItem returns null.
     */
    public void setTabViewPagerAdapter(TabViewFrgPagerAdapter adapter) {
        mTabViewPagerAdapter = adapter;
        initUIData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected PagerAdapter getViewPagerAdapter() {
        return new FragmentStatePagerAdapter(getChildFragmentManager()) {
            // Kept per adapter instance, so each adapter from getViewPagerAdapter places the
            // cursor once and does nothing on later setPrimaryItem calls.
            private boolean isFirst = true;

            @Override
            public int getCount() {
                return null == mTabViewPagerAdapter ? 0 : mTabViewPagerAdapter.getTabSize();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (isFirst) {
                    // Places the selection cursor and title style on the initial page, with -1 as
                    // the first argument.
                    moveSelCursorViewToPosition(-1, position);
                    setTabTitleStyle(-1, position);

                    isFirst = false;

                }
            }

            @Override
            public Fragment getItem(int position) {
                // getTabViewPagerContent exists only on TabViewFrgPagerAdapter, so any other
                // adapter type yields no page.
                if (null == mTabViewPagerAdapter || !(mTabViewPagerAdapter instanceof TabViewFrgPagerAdapter)) {
                    return null;
                }

                TabViewFrgPagerAdapter frgTabViewPagerAdapter = (TabViewFrgPagerAdapter) mTabViewPagerAdapter;
                return frgTabViewPagerAdapter.getTabViewPagerContent(getActivity(), position);
            }

            @Override
            public int getItemPosition(Object object) {

                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so pages are rebuilt from the adapter.
                return POSITION_NONE;
            }
        };

    }

}
