/*
 * Base for tab pagers whose subclasses supply the Fragment shown as each tab's page.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class TabViewFrgPagerAdapter extends BaseTabViewPagerAdapter {

    /**
     * 返回指定位置的Tab页面
     */
    public abstract Fragment getTabViewPagerContent(Context context, int position);

}
