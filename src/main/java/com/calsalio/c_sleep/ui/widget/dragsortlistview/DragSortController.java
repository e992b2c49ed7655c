/*
 * Turns raw touch events on the list into two calls on DragSortListView: moveItem when a drag
 * ends, and removeItem when a sideways swipe ends. mDragFrom marks a drag in progress. ACTION_DOWN
 * sets it when the press qualifies, ACTION_MOVE only keeps consuming events, and ACTION_UP or
 * ACTION_CANCEL clears it. No row moves on screen while the finger travels; the drop happens all
 * at once on release.
 */
package com.calsalio.c_sleep.ui.widget.dragsortlistview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Reads the gestures on a DragSortListView: a press on a row's drag handle (drag init mode 1; mode
 * 0 is the whole row) starts a drag that drops the row where the finger lifts; with removing
 * enabled, a sideways fling (remove mode 1) longer than a third of the list's width removes the
 * row.
 */
public class DragSortController implements View.OnTouchListener {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView mListView;
    private int mDragHandleId;
    private boolean mRemoveEnabled;
    private int mDragInitMode = ON_DOWN;
    private int mRemoveMode = FLING_REMOVE;
    private int mDragFrom = AdapterView.INVALID_POSITION;
    /**
     * The row under the last ACTION_DOWN, kept for the swipe-to-remove test at ACTION_UP.
     */
    private int mTouchRow = AdapterView.INVALID_POSITION;
    private float mDownX;

    public DragSortController(DragSortListView listView) {
        mListView = listView;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mTouchRow = mListView.pointToPosition(x, y);
                mDragFrom = AdapterView.INVALID_POSITION;
                // Dragging needs the list's drag switch on, a row under the finger and, in ON_DRAG
                // mode, a press inside the handle; returning true then claims the gesture from the
                // list.
                if (mListView.isDragEnabled() && mTouchRow != AdapterView.INVALID_POSITION
                        && (mDragInitMode == ON_DOWN || onDragHandle(mTouchRow, x, y))) {
                    mDragFrom = mTouchRow;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Consumes moves during a drag so the list does not scroll.
                return mDragFrom != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_UP:
                if (mDragFrom != AdapterView.INVALID_POSITION) {
                    int to = mListView.pointToPosition(x, y);
                    if (to == AdapterView.INVALID_POSITION) {
                        // Released above the list, the row drops on the first position; released
                        // below it or in a gap between rows, on the last.
                        to = y < 0 ? 0 : mListView.getCount() - 1;
                    }
                    int from = mDragFrom;
                    // Cleared before the move, so the finished drag leaves no state behind for the
                    // next gesture.
                    mDragFrom = AdapterView.INVALID_POSITION;
                    mListView.moveItem(from, to);
                    return true;
                }
                // Reached only when no drag started. A horizontal travel of more than a third of
                // the width removes the touched row: in a 900 px list, more than 300 px. Vertical
                // travel and speed are not checked.
                if (mRemoveEnabled && mRemoveMode == FLING_REMOVE && mTouchRow != AdapterView.INVALID_POSITION
                        && Math.abs(ev.getX() - mDownX) > mListView.getWidth() / 3f) {
                    mListView.removeItem(mTouchRow);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = AdapterView.INVALID_POSITION;
                return false;
        }
        return false;
    }

    private boolean onDragHandle(int position, int x, int y) {
        // pointToPosition gives adapter positions while getChildAt takes on-screen indexes, so the
        // first visible position is subtracted.
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        // An id of 0 means no handle, so in ON_DRAG mode nothing can be dragged until
        // setDragHandleId is called.
        View handle = mDragHandleId == 0 ? null : row.findViewById(mDragHandleId);
        if (handle == null) {
            return false;
        }
        int[] listLoc = new int[2];
        int[] handleLoc = new int[2];
        mListView.getLocationOnScreen(listLoc);
        handle.getLocationOnScreen(handleLoc);
        // The screen positions of handle and list are subtracted to get the handle's box in the
        // list's own coordinates, where the touch x and y are measured.
        int left = handleLoc[0] - listLoc[0];
        int top = handleLoc[1] - listLoc[1];
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
