/*
 * Turns a two-child frame into a swipe-to-reveal row. Touches pass to the children until a
 * horizontal move passes the touch slop. From then on the frame intercepts the gesture and moves
 * the last child along x, between zero and the open offset. On release it settles the row open or
 * shut through setOpen. setOpen is the only place mOpen changes and the only place listeners hear
 * onOpened or onClosed, so opening from code and opening by gesture report alike. The click
 * listeners on the two children are attached once, at inflation.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row that slides open: its first child is the background (the actions, such as delete)
 * and its second the foreground. Swiping the foreground left by more than half the background's
 * width opens the row; swiping back or close() shuts it. Taps on either side are reported to the
 * listener; a tap on the closed row is the list's item click too.
 */
public class DragView extends FrameLayout {

    private DragStateListener mListener;
    /**
     * True from the moment setOpen is called, even while the slide animation is still running.
     */
    private boolean mOpen;
    private float mDownX;
    private float mDownY;
    /**
     * Set once a horizontal move wins the slop test in onInterceptTouchEvent; while it is true,
     * onTouchEvent moves the foreground instead of passing events to FrameLayout.
     */
    private boolean mDragging;
    /**
     * Distance in pixels a finger must travel before a move counts as a drag, scaled for the
     * screen density.
     */
    private final int mTouchSlop;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children no listeners are set; with one child, getChildAt(0) and
        // getChildAt(count - 1) are the same view.
        if (getChildCount() >= 2) {
            getBackgroundView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBackgroundViewClick(DragView.this, v);
                    }
                }
            });
            getForegroundView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an open row only shuts it, so the tap that hides the actions does
                    // not also count as a foreground or row click.
                    if (mOpen) {
                        closeAnim();
                    } else {
                        if (mListener != null) {
                            mListener.onForegroundViewClick(DragView.this, v);
                        }
                        performRowClick();
                    }
                }
            });
        }
    }

    /** A tap on the closed row also reaches its list's item listener, as a tap on a plain row does. */
    private void performRowClick() {
        View row = this;
        // Climbs through wrapping parents to the view whose parent is an AdapterView, since the
        // list knows positions only for its direct children; if there is none it stops at the
        // root, and no item click is sent.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    public void setOnDragStateListener(DragStateListener listener) {
        mListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    private View getBackgroundView() {
        return getChildAt(0);
    }

    private View getForegroundView() {
        return getChildAt(getChildCount() - 1);
    }

    private float openOffset() {
        View bg = getBackgroundView();
        int w = bg == null ? 0 : bg.getWidth();
        // Before layout the background width is 0, so the row then opens by a quarter of its own
        // width: a 200 px background gives -200, while an unmeasured one in a 1080 px row gives
        // -270.
        return -(w > 0 ? w : getWidth() / 4f);
    }

    public void open() {
        setOpen(true, false);
    }

    public void close() {
        setOpen(false, false);
    }

    public void openAnim() {
        setOpen(true, true);
    }

    public void closeAnim() {
        setOpen(false, true);
    }

    private void setOpen(boolean open, boolean animate) {
        View fg = getForegroundView();
        if (fg == null) {
            return;
        }
        // Open shifts the foreground left by the whole background width, uncovering it; closed
        // means no shift.
        float target = open ? openOffset() : 0;
        if (animate) {
            fg.animate().translationX(target).setDuration(200).start();
        } else {
            // Cancelling first stops a running slide, which would otherwise keep writing
            // translationX after the jump.
            fg.animate().cancel();
            fg.setTranslationX(target);
        }
        // Listeners hear only real changes, so closing an already closed row is silent.
        boolean changed = mOpen != open;
        mOpen = open;
        if (changed && mListener != null) {
            if (open) {
                mListener.onOpened(this);
            } else {
                mListener.onClosed(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The horizontal travel must beat both the slop and the vertical travel, so
                // vertical scrolls still reach the list.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops the list from taking the gesture over for scrolling once the row owns
                    // it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        View fg = getForegroundView();
        // The finger's travel since the press is added to the shift the row already had, so
        // dragging an open row starts from its open position.
        float base = mOpen ? openOffset() : 0;
        // Clamped between the open offset and 0: the foreground never slides right of its rest
        // place, nor further left than the background width.
        float offset = Math.max(openOffset(), Math.min(0, base + ev.getX() - mDownX));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                fg.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Settles open when the drag passed half the open offset. With a 200 px
                // background, a release at -120 opens (-120 < -100) and one at -80 shuts. Starting
                // open, a 50 px drag back leaves -150, so the row stays open.
                setOpen(offset < openOffset() / 2, true);
                return true;
        }
        return true;
    }

    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View view);

        void onBackgroundViewClick(DragView dragView, View view);
    }
}
