/*
 * A plain RecyclerView subclass that only passes its constructors through; scrolling, layout and
 * adapter handling are all RecyclerView's own.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the track selection screen.
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
