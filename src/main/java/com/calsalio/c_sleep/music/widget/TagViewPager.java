/*
 * ViewPager sized to show several pages across the screen: each page gets an equal share of the
 * display width after the page margins are removed, and the pager itself is made that wide.
 * Changing the page count takes effect on the next measure pass.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class TagViewPager extends ViewPager {

    /**
     * Must be positive, since onMeasure divides by it.
     */
    private int pageCount=3;
    private int width;


    public TagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        width = wm.getDefaultDisplay().getWidth();
    }

    public TagViewPager(Context context) {
        this(context, null);
    }


    public void setMPageCount(int mPageCount){
        pageCount = mPageCount;
    }

    public int getMPageCount(){
        return pageCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 1080, margin 30 and 3 pages give (1080 - 60) / 3 = 340px per page.
        int w = (width - getPageMargin() * (pageCount - 1)) / pageCount;
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int ww=0;
        //遍历子控件，将宽度设置为最宽子view宽度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            int w1 = child.getMeasuredWidth();
            if (w1 > ww) {
                ww = w1;
            }
        }
        // The pager is measured at the widest child, usually the per-page width; with no children
        // it is 0 wide.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ww, MeasureSpec.EXACTLY),heightMeasureSpec);
    }
}
