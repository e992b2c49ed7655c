/*
 * Adds to the tab pager adapter a factory that subclasses implement to build the Fragment shown at
 * each tab position.
 */
package com.calsalio.csleepbase.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Tab pager adapter whose subclasses supply one Fragment for each tab position.
 */
public abstract class TabViewFrgPagerAdapter extends BaseTabViewPagerAdapter {

    public abstract Fragment getTabViewPagerContent(Context context, int position);
}
