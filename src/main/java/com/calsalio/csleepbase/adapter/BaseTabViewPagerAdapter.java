package com.calsalio.csleepbase.adapter;

/**
 * Tab names and tab views of a tab pager; the same as the app's
 * com.calsalio.c_sleep.adapter.BaseTabViewPagerAdapter.
 */
public abstract class BaseTabViewPagerAdapter extends com.calsalio.c_sleep.adapter.BaseTabViewPagerAdapter {
}
