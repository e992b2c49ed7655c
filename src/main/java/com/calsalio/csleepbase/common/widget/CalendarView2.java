/*
 * Marks a set of day numbers instead of the single selected day of its parent.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Month calendar that marks the days given by setValues (days of the shown month that have data).
 */
public class CalendarView2 extends CalendarView {
    private int[] mValues = new int[0];

    public CalendarView2(Context context) {
        super(context);
    }

    public CalendarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(int[] values) {
        mValues = values != null ? values : new int[0];
        invalidate();
    }

    @Override
    protected boolean isMarked(int day) {
        for (int v : mValues) {
            if (v == day) return true;
        }
        return false;
    }
}
