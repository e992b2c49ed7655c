/*
 * Hosts the main screen's tab pager. A TabViewFrgPagerAdapter passed to setTabViewPagerAdapter
 * supplies the tab count and each page fragment, and the pager adapter built in
 * getViewPagerAdapter reads it on every call, reporting zero pages until one is set. Pages live in
 * the child fragment manager and are all rebuilt on every data change. The top bar opens the slide
 * menu directly and hands add-device clicks to whatever IOnClickListener was registered.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.TabViewFrgPagerAdapter;
import com.calsalio.c_sleep.ui.widget.menudrawer.MenuDrawerManager;

/**
 *  描述：主页面的viewPager填充
 */
public class MainTabViewPagerFrg extends BaseTabViewPagerFrg {

    /**
     * Receives add-device clicks. It is read at click time, so it may be registered before or
     * after the view exists; while it is null those clicks do nothing.
     */
    private IOnClickListener mIOnClickListener;

    public interface IOnClickListener {
        void performClick(View v);
    }

    public void setOnClickListener(IOnClickListener iOnClickListener) {
        this.mIOnClickListener = iOnClickListener;

    }

    /**
     * 设置主界面的页面内容切换适配器
     *
     * @param tabViewPagerAdapter
     */
    public void setTabViewPagerAdapter(TabViewFrgPagerAdapter tabViewPagerAdapter) {
        this.mTabViewPagerAdapter = tabViewPagerAdapter;
        // Stored before initUIData runs; the pager's getCount and getItem read this field each
        // time they are asked.
        initUIData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView ivSlideMenu = (ImageView) view.findViewById(R.id.iv_slide_menu);
        ImageView ivAddDev = (ImageView) view.findViewById(R.id.iv_add_dev);

        ivSlideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuDrawerManager.openMenu();

            }
        });

        ivAddDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mIOnClickListener != null) {
                    mIOnClickListener.performClick(v);
                }
            }
        });
    }

    @Override
    protected PagerAdapter getViewPagerAdapter() {
        return new FragmentStatePagerAdapter(getChildFragmentManager()) {
            // isFirst makes the cursor and title setup run once per adapter instance. mPrimary
            // remembers the page last made primary, so the scenes page is notified only when the
            // primary page really changes.
            private boolean isFirst = true;
            private Object mPrimary;

            @Override
            public int getCount() {
                return mTabViewPagerAdapter != null ? mTabViewPagerAdapter.getTabSize() : 0;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (isFirst) {
                    // Passing -1 as the previous position marks that no tab was selected before.
                    // If the pager opens on position 0, the cursor moves from -1 to 0 and tab 0
                    // gets the selected title style.
                    moveSelCursorViewToPosition(-1, position);
                    setTabTitleStyle(-1, position);
                    isFirst = false;
                }
                // The scenes tab loads and polls only while it is the tab shown.
                if (object != mPrimary) {
                    if (mPrimary instanceof ScenesFragment) {
                        ((ScenesFragment) mPrimary).notifiSelected(false);
                    }
                    if (object instanceof ScenesFragment) {
                        ((ScenesFragment) object).notifiSelected(true);
                    }
                    mPrimary = object;
                }
            }

            @Override
            public Fragment getItem(int position) {
                return (mTabViewPagerAdapter!=null&&mTabViewPagerAdapter instanceof TabViewFrgPagerAdapter) ? ((TabViewFrgPagerAdapter) mTabViewPagerAdapter).getTabViewPagerContent(getActivity(),position) : null;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells the pager that no existing page keeps its position, so after
                // notifyDataSetChanged every page fragment is destroyed and requested again from
                // getItem.
                return POSITION_NONE;
            }
        };
    }
}
