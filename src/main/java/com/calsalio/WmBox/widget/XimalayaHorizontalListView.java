/*
 * Lays out every adapter item as a child of one horizontal LinearLayout inside the scroll view,
 * with no view recycling. setAdapter moves the data-set observer to the new adapter and builds the
 * row. Each later notifyDataSetChanged on the adapter calls fill, which throws away all children
 * and asks the adapter for fresh views. Clicks reach the item listener with a null parent, so
 * listeners must not use the AdapterView argument.
 */
package com.calsalio.WmBox.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list of the catalogue laid out in one row that scrolls sideways; clicks go to the item listener.
 */
public class XimalayaHorizontalListView extends HorizontalScrollView {
    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Kept in a field so the same object can be unregistered from the old adapter in setAdapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public XimalayaHorizontalListView(Context context) {
        this(context, null);
    }

    public XimalayaHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops changes in the old adapter from rebuilding this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fill() {
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter makes a new view for every item on every
            // fill.
            View child = mAdapter.getView(i, null, mContainer);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is the copy captured for this item; the listener is read at
                        // click time, so setting it after fill still works.
                        mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
            mContainer.addView(child);
        }
    }
}
