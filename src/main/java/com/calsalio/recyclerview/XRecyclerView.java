/*
 * Wraps the caller's adapter so that extra rows sit around its items, and drives pull-to-refresh
 * from touch events and load-more from scroll state. The busy flags mRefreshing and mLoadingMore
 * keep either action from firing twice. They stay set until the caller reports back through
 * refreshComplete or loadMoreComplete. The grid span lookup reads mWrapAdapter only when asked, so
 * setAdapter and setLayoutManager may be called in either order.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a pull-to-refresh row at the top, header views under it and a load-more row
 * at the end. In a grid, those rows and the items the Sections listener names span the full
 * width. Positions seen by the Sections listener count the refresh row and the headers.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * onRefresh comes from a release past the pull threshold or from setRefreshing(true), and
     * onLoadMore from an idle scroll near the end. Neither fires again until its matching complete
     * method has been called.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The grid span lookup calls this with a wrapped position and always passes false for
     * isHeadview. Returning true makes that item span every column.
     */
    public interface Sections {
        boolean isSections(int position, boolean isHeadview);
    }

    /**
     * These types belong to the added rows. The inner adapter's view types must avoid -100, -101
     * and the range from -200 downward, one value per header, or its rows would be built as these
     * rows.
     */
    private static final int TYPE_REFRESH = -100;
    private static final int TYPE_FOOTER = -101;
    private static final int TYPE_HEADER_BASE = -200;

    private final List<View> mHeaders = new ArrayList<>();
    private final TextView mRefreshRow;
    private final TextView mFooterRow;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private Sections mSections;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 means the gesture has no starting Y yet. ACTION_DOWN or the first move supplies it.
     */
    private float mLastY = -1;
    /**
     * 56 dp converted to pixels, for example 168 at density 3. Pulling the refresh row to this
     * height arms a refresh, and a running refresh holds the row at this height.
     */
    private final int mRefreshDistance;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshDistance = (int) (56 * getResources().getDisplayMetrics().density);
        // row() gives both rows zero height. The footer is then switched to wrap its text and
        // hidden until a load starts, but it always stays the last adapter item.
        mRefreshRow = row(context);
        mFooterRow = row(context);
        mFooterRow.setText("Loading...");
        mFooterRow.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFooterRow.setVisibility(GONE);
    }

    private static TextView row(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(14);
        // RecyclerView.LayoutParams let the row be handed to the list directly as an item view. A
        // height of 0 keeps the refresh row out of sight until it is pulled.
        t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return t;
    }

    private void setRefreshRowHeight(int height, String text) {
        ViewGroup.LayoutParams lp = mRefreshRow.getLayoutParams();
        lp.height = height;
        mRefreshRow.setLayoutParams(lp);
        mRefreshRow.setText(text);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // Every wrapped position after the new header shifts, so the whole list is redrawn.
        // Headers added before setAdapter need no notify.
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    public void setListener(Sections sections) {
        mSections = sections;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) mFooterRow.setVisibility(GONE);
    }

    /** Shows the refresh row and asks the listener to refresh. */
    public void setRefreshing(boolean refreshing) {
        // A start request is ignored when pull refresh is off or no listener is set, so the row
        // never shows with nobody to finish the refresh.
        if (refreshing && mPullRefreshEnabled && mLoadingListener != null) {
            mRefreshing = true;
            setRefreshRowHeight(mRefreshDistance, "Refreshing...");
            mLoadingListener.onRefresh();
        } else if (!refreshing) {
            refreshComplete();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        setRefreshRowHeight(0, null);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        mFooterRow.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Inner notifications are forwarded with their positions moved past the refresh row and
        // the headers. For example, with two headers an insert at 0 becomes an insert at 3. The
        // adapter passed in must not be null.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mWrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.leading(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.leading(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.leading(), itemCount);
            }
        });
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only grids get a span lookup, because in other managers each row already fills the
        // width.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter == null) return 1;
                    boolean head = position < mWrapAdapter.leading();
                    // The last wrapped position is the footer, and it counts even while the footer
                    // is hidden.
                    boolean foot = position == mWrapAdapter.getItemCount() - 1;
                    if (head || foot) return grid.getSpanCount();
                    return mSections != null && mSections.isSections(position, false) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load can start only when the scroll has settled, a listener is set, loading is
        // enabled, and neither a load nor a refresh is running.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are covered too. The trigger is
        // the last inner item or the footer coming into view. With 2 headers and 10 items the
        // count is 14, so a last visible position of 12 or 13 starts loading.
        if (lm instanceof LinearLayoutManager && mWrapAdapter != null
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
            // The flag is set before the callback, so a scroll event during onLoadMore cannot
            // start a second load.
            mLoadingMore = true;
            mFooterRow.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    /**
     * True when the refresh row, which only ever sits at position 0, is attached and not scrolled
     * above the list's top edge. That means the list is showing its very start.
     */
    private boolean atTop() {
        return mRefreshRow.getParent() != null && mRefreshRow.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mPullRefreshEnabled || mRefreshing || mLoadingListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN may not reach this view, for example when a child took it. In that
                // case the first move supplies the baseline and a step of zero.
                if (mLastY < 0) mLastY = e.getRawY();
                // Finger travel is halved to feel like resistance, so dragging 100 px down grows
                // the row by 50 px. Moving up gives a negative step that shrinks the row.
                float dy = (e.getRawY() - mLastY) / 2;
                mLastY = e.getRawY();
                if (atTop() && (dy > 0 || mRefreshRow.getHeight() > 0)) {
                    int h = Math.max(0, mRefreshRow.getLayoutParams().height + (int) dy);
                    setRefreshRowHeight(h, h >= mRefreshDistance ? "Release to refresh" : "Pull to refresh");
                    // Consuming the move keeps RecyclerView from scrolling while the row is being
                    // pulled. Once the row is back at height 0 the event passes on and normal
                    // scrolling resumes.
                    if (h > 0) return true;
                }
                break;
            default:
                // Up, cancel and every other action end the gesture. A row pulled to the threshold
                // starts a refresh, and a shorter one snaps back to 0.
                mLastY = -1;
                if (atTop() && mRefreshRow.getLayoutParams().height > 0) {
                    if (mRefreshRow.getLayoutParams().height >= mRefreshDistance) {
                        setRefreshing(true);
                    } else {
                        refreshComplete();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Maps wrapped positions as follows: 0 is the refresh row, 1 up to leading()-1 are the
     * headers, then come the inner items, and the last position is the footer. For example, one
     * header and 3 items give a count of 6, items at 2 to 4 and the footer at 5.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        int leading() {
            return 1 + mHeaders.size();
        }

        @Override
        public int getItemCount() {
            return leading() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            // The type encodes the header index: position 1 gets -200 and position 2 gets -201.
            if (position < leading()) return TYPE_HEADER_BASE - (position - 1);
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return mAdapter.getItemViewType(position - leading());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) return new Simple(mRefreshRow);
            if (viewType == TYPE_FOOTER) return new Simple(mFooterRow);
            // Decodes the header index back from the type, so type -201 gives index 1.
            if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - mHeaders.size()) {
                View header = mHeaders.get(TYPE_HEADER_BASE - viewType);
                // A view can have only one parent, so a header still held by an earlier container
                // is detached before it is wrapped again.
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.addView(header);
                return new Simple(holder);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only inner items are bound, using their inner position. The refresh row, headers and
            // footer are fixed views with nothing to bind.
            if (position >= leading() && position < getItemCount() - 1) {
                mAdapter.onBindViewHolder(holder, position - leading());
            }
        }
    }

    private static class Simple extends ViewHolder {
        Simple(View itemView) {
            super(itemView);
        }
    }
}
