/*
 * GridLayoutManager variant that turns on auto-measure and reports no vertical scrolling, so the
 * RecyclerView sizes itself to all its rows and an enclosing scroll container handles the gesture.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that lays out all its items at full height, for a list inside a ScrollView (the
 * ScrollView scrolls, not the grid).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Auto-measure lets the RecyclerView take a wrap_content height from its laid-out
        // children.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
