/*
 * Lets a list row be dragged left and deletes it when released far enough. ACTION_DOWN records the
 * start point and the row under it. Later moves turn into a swipe once the finger goes left past
 * the touch slop and more sideways than up or down. The swipe then cancels the list's own handling
 * once and moves the row with translationX. On up or cancel the row snaps back, and only an up
 * past a third of the row's width calls the listener. The down fields are shared by all the events
 * of one gesture and are reset on each ACTION_DOWN.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows are deleted by swiping them to the left by a third of the row's width: the
 * OnItemDeleteListener is told the row and its position.
 */
public class LeftSlideListView extends ListView {

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    private OnItemDeleteListener mOnItemDeleteListener;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;
    /**
     * Minimum leftward travel, in pixels, before a drag counts as a swipe.
     */
    private final int mTouchSlop;

    public LeftSlideListView(Context context) {
        this(context, null);
    }

    public LeftSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                // The child index is the adapter position minus the first visible position:
                // position 12 with 10 first visible is child 2. When the touch is outside any row
                // this is null, and no swipe can start for the whole gesture.
                mDownView = mDownPosition == INVALID_POSITION ? null : getChildAt(mDownPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Once a swipe has started, every further move continues it, even if the finger
                // turns back right or moves vertically.
                if (mDownView != null && (mSwiping || (dx < -mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)))) {
                    // A single ACTION_CANCEL copy lets ListView drop its pressed row and scroll
                    // tracking. The copy from obtain is recycled because it came from the event
                    // pool.
                    if (!mSwiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mSwiping = true;
                    // Clamped to 0 so the row never moves right of its place.
                    mDownView.setTranslationX(Math.min(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping && mDownView != null) {
                    // A cancel never deletes. With a row 900 px wide the threshold is 300:
                    // releasing 320 px left of the start deletes, and releasing 250 px left does
                    // not.
                    boolean delete = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mDownX - ev.getX() > mDownView.getWidth() / 3f;
                    // The row is put back before the listener runs, so the listener sees it in its
                    // normal place.
                    mDownView.setTranslationX(0);
                    mSwiping = false;
                    if (delete && mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onItemDelete(mDownView, mDownPosition);
                    }
                    // Consumed so the release is not also handled by ListView.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
