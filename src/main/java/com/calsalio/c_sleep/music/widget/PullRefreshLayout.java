/*
 * A SwipeRefreshLayout with only its two constructors, so layouts can use it under this name; it
 * adds no behaviour of its own.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list (OnRefreshListener is SwipeRefreshLayout's).
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
