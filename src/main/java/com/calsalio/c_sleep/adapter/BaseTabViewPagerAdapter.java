/*
 * Base for a row of tab titles above a pager. Subclasses supply the tab count and names, and each
 * tab view is a text view inflated from the tab title layout, showing the name at text size 19.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;

/**
 * viewpager 数据适配器
 *
 */

public abstract class BaseTabViewPagerAdapter {


    protected abstract String getTabName(int pos);

    public abstract int getTabSize();


    public LinearLayout.LayoutParams getTabNameLayoutParams() {
        // A width of 0 with weight 1 makes every tab take an equal share of the row.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    public View getTabView(Context ctx, int pos) {

        return createTabNameView(ctx, getTabName(pos));
    }


    protected View createTabNameView(Context ctx, String name) {
        TextView view = null;
        // With a null context nothing is inflated and null is returned.
        if (ctx != null) {

            view = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_tab_title_text, null);
            view.setTextSize(19);
            view.setText(name);
        }
        return view;
    }

    /**
     * 是否保存屏幕外的tabview
     */
    public boolean saveOffscreenPage() {

        return true;
    }
}
