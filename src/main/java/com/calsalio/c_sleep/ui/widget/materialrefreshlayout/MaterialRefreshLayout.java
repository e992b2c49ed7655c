/*
 * Turns a downward drag on content that is already scrolled to its top into a refresh.
 * onInterceptTouchEvent records the down point and takes the gesture once the finger has moved
 * down past the touch slop. onTouchEvent then reports the pull as a fraction of the trigger
 * distance, and on up or cancel it starts a refresh if that distance was reached. The app ends the
 * refresh with finishRefresh, and no new pull is taken before that.
 */
package com.calsalio.c_sleep.ui.widget.materialrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container: when its content is at the top and is pulled down further than
 * the trigger distance, a spinner shows and the listener's onRefresh runs until finishRefresh.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * In dp; at density 3 the trigger is 210 px.
     */
    private static final int TRIGGER_DP = 70;
    private MaterialRefreshListener mRefreshListener;
    private MaterialHeadListener mHeadListener;
    private ProgressBar mSpinner;
    private boolean mRefreshing;
    /**
     * Y of the last ACTION_DOWN; onTouchEvent measures the pull from it.
     */
    private float mDownY;
    /**
     * Set when the intercept takes the gesture and cleared on up or cancel; while it is false,
     * onTouchEvent hands events to the default handling.
     */
    private boolean mPulling;
    private final int mTouchSlop;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here so it is added after the inflated children and draws above them; a layout
        // built only in code keeps mSpinner null, which the null checks allow.
        mSpinner = new ProgressBar(getContext());
        mSpinner.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
        addView(mSpinner, lp);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setMaterialHeadListener(MaterialHeadListener headListener) {
        mHeadListener = headListener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mSpinner != null) {
            mSpinner.setVisibility(VISIBLE);
        }
        if (mHeadListener != null) {
            mHeadListener.onRefreshing(this);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        // No guard: each call hides the spinner and notifies both listeners, even with no refresh
        // running.
        mRefreshing = false;
        if (mSpinner != null) {
            mSpinner.setVisibility(GONE);
        }
        if (mHeadListener != null) {
            mHeadListener.onComlete(this);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onfinish();
        }
    }

    private View getContent() {
        // Null when only the spinner is present, which the touch code treats as content at its
        // top.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                // With a slop of 24 px and a down at y 100, a move to y 130 (30 > 24) is taken,
                // and an upward move never is. Returning true cancels the child's gesture and
                // sends the rest of it to onTouchEvent.
                if (atTop && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                    if (mHeadListener != null) {
                        mHeadListener.onBegin(this);
                    }
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
        float distance = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mHeadListener != null) {
                    // Floored at 0 but not capped: at density 2 the trigger is 140 px, so a 70 px
                    // pull gives 0.5 and a 280 px pull gives 2.0.
                    mHeadListener.onPull(this, Math.max(0, distance) / trigger);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (mHeadListener != null) {
                    mHeadListener.onRelease(this, distance);
                }
                // E.g. with a trigger of 140 px, a release at 150 px refreshes and a release at
                // 139 px does not.
                if (distance >= trigger) {
                    startRefresh();
                }
                return true;
        }
        return true;
    }
}
