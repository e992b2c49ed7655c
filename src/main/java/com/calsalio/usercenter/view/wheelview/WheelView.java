/*
 * A vertical picker that shows the current item with visibleItems/2 rows above and below it. All
 * rows are rebuilt from the adapter whenever the index, adapter, visible count or adapter data
 * changes. The wheel takes every touch itself: a drag moves the index by one for each row height
 * of travel, and a tap without dragging selects the tapped row. Change listeners hear each index
 * change, and scroll listeners hear when a drag starts and ends.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示当前项及其上下各visibleItems/2项，上下拖动一项的高度换一项
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 36;

    private WheelViewAdapter mViewAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem = 0;

    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    private float mLastY;
    private float mScrollDistance;
    private boolean mScrolling;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
            // The index is clamped to the new list, so index 7 with a 5-item adapter becomes 4,
            // and an empty adapter gives 0. Listeners are not told of this change.
            if (mCurrentItem >= mViewAdapter.getItemsCount()) {
                mCurrentItem = Math.max(0, mViewAdapter.getItemsCount() - 1);
            }
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuildItems();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 超出范围的index取最近的一项；当前项改变时通知监听者
     */
    public void setCurrentItem(int index, boolean animated) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indices snap to the nearest end; for example, -3 becomes 0.
        index = Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuildItems();
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // notified.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        // With 5 visible items half is 2, so index 0 yields two empty rows above items 0, 1 and 2.
        // An even count such as 4 still draws 5 rows.
        int half = mVisibleItems / 2;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item = null;
            if (i >= 0 && i < mViewAdapter.getItemsCount()) {
                item = mViewAdapter.getItem(i, null, this);
            } else {
                item = mViewAdapter.getEmptyItem(null, this);
            }
            if (item == null) {
                item = new TextView(getContext());
            }
            item.setMinimumHeight(itemHeight());
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int itemHeight() {
        // Converts 36 dp to pixels; at density 2 a row is 72 px. Drag steps are measured in this
        // same height.
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps touches away from the row views, so the wheel handles all of them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mScrollDistance = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move, however small, marks the gesture as a drag. The tap branch therefore
                // runs only when no move arrives between down and up.
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Finger travel upward counts as positive and moves toward later items.
                mScrollDistance += mLastY - event.getY();
                mLastY = event.getY();
                // The cast truncates toward zero and the remainder carries over. At 72 px per row,
                // 80 px gives one step and keeps 8, and -80 px gives -1 and keeps -8.
                int steps = (int) (mScrollDistance / itemHeight());
                if (steps != 0) {
                    mScrollDistance -= steps * itemHeight();
                    setCurrentItem(mCurrentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
                    // 点击上下的项时选中它
                    int clicked = (int) (event.getY() / (getHeight() / (float) getChildCount()));
                    // The tapped row is found by splitting the view's height evenly among its
                    // rows. For example, 360 px with 5 rows and a tap at y=300 gives row 4, which
                    // moves the index by 4 - 2 = +2; setCurrentItem clamps the result.
                    setCurrentItem(mCurrentItem + clicked - mVisibleItems / 2);
                }
                break;
        }
        return true;
    }
}
