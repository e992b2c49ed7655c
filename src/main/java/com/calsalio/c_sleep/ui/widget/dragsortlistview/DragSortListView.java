/*
 * Holds the drag and remove switches and listeners, and turns the controller's requests into
 * listener calls after range checks. It never changes the adapter itself: DropListener and
 * RemoveListener must update the data and notify the adapter for the rows to change.
 */
package com.calsalio.c_sleep.ui.widget.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place (DropListener gets from and to, to being the
 * index after the row was taken out) and flung sideways to remove them (RemoveListener). The
 * gestures are read by a DragSortController set as float view manager and touch listener.
 */
public class DragSortListView extends ListView {

    private boolean mDragEnabled = true;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    /**
     * Only stored here; gestures are read only once the same controller is also passed to
     * setOnTouchListener.
     */
    private DragSortController mFloatViewManager;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setFloatViewManager(DragSortController manager) {
        mFloatViewManager = manager;
    }

    public DragSortController getFloatViewManager() {
        return mFloatViewManager;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * Moves the row at from to to, as a drag that ends there does.
     */
    public void moveItem(int from, int to) {
        // Ignored while dragging is off, when there is no listener, or for negative positions; to
        // is capped at the last index.
        if (mDragEnabled && mDropListener != null && from >= 0 && to >= 0) {
            mDropListener.drop(from, Math.min(to, getCount() - 1));
        }
    }

    /**
     * Removes the row at which, as a fling does.
     */
    public void removeItem(int which) {
        // Only positions inside the current count reach the listener.
        if (mRemoveListener != null && which >= 0 && which < getCount()) {
            mRemoveListener.remove(which);
        }
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
