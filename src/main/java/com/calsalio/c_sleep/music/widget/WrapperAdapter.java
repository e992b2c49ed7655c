/*
 * Lets code reach the RecyclerView adapter that a wrapping adapter delegates to.
 */
package com.calsalio.c_sleep.music.widget;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
    public RecyclerView.Adapter getWrappedAdapter();
}
