/*
 * Stacks a header line, the refreshable view and a footer line in a vertical LinearLayout and
 * turns a vertical drag at either edge of that view into a refresh request. onInterceptTouchEvent
 * uses the drag direction, the Mode and the subclass's isReady checks to decide whether a gesture
 * is a pull. onTouchEvent then grows the header or footer with the pull and, on a release past the
 * refresh distance, calls startRefresh, which notifies the one registered listener. While
 * mRefreshing is set all touch handling is off, so the owner must call onRefreshComplete to
 * collapse the lines and allow pulling again.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that can be pulled down from its start (or up from its end) to ask for a refresh. The
 * refreshable view of type T fills it; a header and a footer line show the pull state. The owner
 * calls onRefreshComplete when the new data is in.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /**
         * Maps the ptrMode attribute: 0, 2 and 3 pick their modes, and every other value, 1
         * included, falls back to PULL_FROM_START.
         */
        static Mode fromInt(int value) {
            switch (value) {
                case 0:
                    return DISABLED;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                default:
                    return PULL_FROM_START;
            }
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Told how far (px) the header has been pulled out. */
    public interface OnHeaderScrollListener {
        void onHeaderScrollChanged(int scrollValue);
    }

    /**
     * Divides finger travel into line height: moving the finger 200px grows the line by 100px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is set, both touch
     * handlers return false.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Direction of the current drag, fixed when the drag starts; it picks the header (true) or the
     * footer (false).
     */
    private boolean mPullFromStart;
    /**
     * Y where the gesture started; every pull height is measured from here, not from the previous
     * move.
     */
    private float mInitialY;
    private float mLastY;
    private final int mTouchSlop;
    /**
     * Line height needed to refresh: 64dp, e.g. 128px at density 2, so the finger must travel
     * 256px.
     */
    private final int mRefreshDistance;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // Reads ptrMode by raw name from the res-auto namespace; a missing attribute gives -1 and
        // keeps the default PULL_FROM_START.
        if (attrs != null) {
            int mode = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "ptrMode", -1);
            if (mode >= 0) mMode = Mode.fromInt(mode);
        }
        // Both lines exist before any addView call so the identity checks in addView can route
        // them; they start at height 0 and so are hidden.
        mHeader = stateLine(context);
        mFooter = stateLine(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Weight 1 with a height of 0 makes the refreshable view fill all space between the two
        // lines.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView stateLine(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(14);
        return t;
    }

    /**
     * Children declared in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // mRefreshableView is still null while the header is added in the constructor, so that
        // call reaches this layout; later only the three own views do. Any other child, such as
        // one inflated from XML, goes into the refreshable view with its params, and the index is
        // dropped.
        if (mRefreshableView == null || child == mRefreshableView || child == mHeader || child == mFooter) {
            super.addView(child, index, params);
        } else if (mRefreshableView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mRefreshableView).addView(child, params);
        } else {
            throw new UnsupportedOperationException("refreshable view cannot hold children");
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Setting either listener kind clears the other, so at most one is ever called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the refreshing state and tells the listener, as after a pull from the start.
     */
    public void setRefreshing() {
        // Takes the same path as a finished pull, so the listener is called at once and touches
        // stay off until onRefreshComplete.
        startRefresh(true);
    }

    public void onRefreshComplete() {
        // Collapses both lines whichever side refreshed and turns touch handling back on; the
        // header scroll listener receives 0.
        mRefreshing = false;
        setLineHeight(mHeader, 0, null);
        setLineHeight(mFooter, 0, null);
    }

    private void setLineHeight(TextView line, int height, String text) {
        LayoutParams lp = (LayoutParams) line.getLayoutParams();
        lp.height = height;
        line.setLayoutParams(lp);
        line.setText(text);
        // Only header heights are reported, the 0 on collapse included.
        if (line == mHeader && mOnHeaderScrollListener != null) {
            mOnHeaderScrollListener.onHeaderScrollChanged(height);
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        TextView line = fromStart ? mHeader : mFooter;
        // The line stays at half the refresh distance, e.g. 64px at density 2, until
        // onRefreshComplete.
        setLineHeight(line, mRefreshDistance / 2, "Loading...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No intercept while refreshing or disabled, so the child gets every touch.
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the whole travel since DOWN, so even a slow drag starts once it passes the
                // touch slop.
                float dy = event.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop) {
                    // A downward drag counts only if the mode allows pulls from the start and the
                    // view shows its start; an upward drag needs the mirrored conditions.
                    // Otherwise the gesture stays with the child.
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullFromStart = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullFromStart = false;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events arrive in
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                // Claims the gesture when no child took the DOWN, so the following moves come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    // Runs the intercept checks for gestures this view got directly, which may
                    // start the drag now.
                    onInterceptTouchEvent(event);
                }
                if (mBeingDragged) {
                    mLastY = event.getY();
                    // E.g. 300px of travel gives 150px; at density 2 that passes 128px and the
                    // text asks to release.
                    int pulled = (int) (Math.abs(mLastY - mInitialY) / FRICTION);
                    setLineHeight(mPullFromStart ? mHeader : mFooter, pulled,
                            pulled >= mRefreshDistance ? "Release to refresh" : "Pull to refresh");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mLastY comes from the last MOVE, so the release decision uses that position, not
                // the point of the UP.
                if (mBeingDragged) {
                    mBeingDragged = false;
                    int pulled = (int) (Math.abs(mLastY - mInitialY) / FRICTION);
                    // A refresh needs both enough pull and a real UP; a CANCEL or a short pull
                    // collapses the line through onRefreshComplete.
                    if (pulled >= mRefreshDistance && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh(mPullFromStart);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
