/*
 * Puts a ListView with a non-selectable empty header row into the pull-to-refresh frame and
 * answers the frame's edge checks from the list's scroll position. A scroll listener tracks
 * whether the end of the list is in view and, once scrolling stops there, tells the
 * OnLastItemVisibleListener, so an owner can load more. The adapter, item click and empty view
 * setters pass straight to the inner list.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // the loading row sits in the list as its header, so item positions start at 1
        listView.addHeaderView(new View(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling comes to rest with the end in view, not on every
                // scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the end as visible one row early: with 20 rows, the first at 15 and 4
                // visible, 19 >= 19 is true. An empty list never counts as at its end.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // With no rows at all, a pull down is always allowed.
        if (mRefreshableView.getCount() == 0) return true;
        View first = mRefreshableView.getChildAt(0);
        // Ready only when position 0 is shown and its top is not above the top padding, i.e. the
        // list is scrolled fully up.
        return mRefreshableView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = mRefreshableView.getCount();
        if (count == 0) return true;
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // Ready when the last position is shown and its bottom lies within the bottom padding,
        // i.e. the list is scrolled fully down.
        return mRefreshableView.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
    }
}
