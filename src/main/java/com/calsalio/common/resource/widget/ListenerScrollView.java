/*
 * Passes every scroll offset change on to one optional listener, along with the view itself, so
 * one listener can serve several scroll views.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener when it scrolls.
 */
public class ListenerScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(ListenerScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private OnScrollListener mOnScrollListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so ScrollView's own bookkeeping is done before the listener
        // sees the new offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        // Without a listener the view behaves as a plain ScrollView.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
