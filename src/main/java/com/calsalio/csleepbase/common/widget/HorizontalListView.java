/*
 * Shows a ListAdapter's rows in a horizontal RecyclerView by wrapping the adapter: Wrapper asks
 * the ListAdapter for each row and hosts it in a recycled FrameLayout. Changes the ListAdapter
 * reports through its DataSetObserver are forwarded as a full notifyDataSetChanged.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling list of the rows of a ListAdapter; rows are made only while visible.
 */
public class HorizontalListView extends RecyclerView {

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * This overload takes a ListAdapter, which must not be null because an observer is registered
     * on it at once; both change and invalidation lead to a full rebind.
     */
    public void setAdapter(final ListAdapter adapter) {
        final Wrapper wrapper = new Wrapper(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }

    /** Scrolls back to the first row. */
    public void scrollLeft() {
        // Jumps there without animation.
        scrollToPosition(0);
    }

    private static class Wrapper extends Adapter<Holder> {
        private final ListAdapter mAdapter;

        Wrapper(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Rows take their own width and the list's full height.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new Holder(frame);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            // The frame's current child is passed back as the convertView, so ListAdapter
            // recycling works as in a ListView; when the adapter returns another view, it replaces
            // the old one.
            View row = mAdapter.getView(position, old, frame);
            if (row != old) {
                frame.removeAllViews();
                frame.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter.getCount();
        }
    }

    private static class Holder extends ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
