/*
 * Animates expanding rings by keeping only each ring's start time. A self-reposting runnable adds
 * a start time every mSpeed ms while the wave runs. onDraw turns each ring's age into a fraction
 * of mDuration and derives its radius and alpha from that fraction. It also drops finished rings
 * and schedules the next frame while any remain. Appearance setters take effect from the next
 * drawn frame.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rings that grow from the centre to maxRadius and fade out, a new one every speed ms while the
 * wave runs.
 */
public class WaveView extends View {

    private float mInitialRadius;
    private float mMaxRadius;
    private long mDuration = 2000;
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Start time in ms of each live ring, oldest first; onDraw removes rings from it as they
     * expire.
     */
    private final List<Long> mCircleStarts = new ArrayList<>();
    private boolean mIsRunning;
    /**
     * Time the last ring was added, which newCircle uses to keep rings at least mSpeed apart.
     */
    private long mLastCreateTime;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // Reposts itself, so rings keep coming until stop clears mIsRunning and removes
                // the pending post.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs the first step at once, so a ring appears without waiting mSpeed.
            mCreateCircle.run();
        }
    }

    /**
     * Stops making rings; the ones shown finish growing.
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Skips when called sooner than mSpeed after the last ring, so a quick stop and start does
        // not bunch two rings together.
        if (now - mLastCreateTime < mSpeed) {
            return;
        }
        mCircleStarts.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max radius of 0 or less falls back to half the smaller side.
        float max = mMaxRadius > 0 ? mMaxRadius : Math.min(getWidth(), getHeight()) / 2f;
        Iterator<Long> it = mCircleStarts.iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) {
            // Age as a share of the duration: with 2000 ms, a ring 500 ms old is at 0.25.
            float fraction = (now - it.next()) * 1f / mDuration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(fraction);
            // Fades as it grows: at 0.25 with the linear interpolator, alpha is 191 and the radius
            // is a quarter of the way from the initial to the max radius. This replaces any alpha
            // that came with setColor.
            mPaint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mInitialRadius + (max - mInitialRadius) * value, mPaint);
        }
        if (!mCircleStarts.isEmpty()) {
            // Redraws about every 16 ms while rings remain; once all have expired, drawing stops
            // until newCircle invalidates again.
            postInvalidateDelayed(16);
        }
    }
}
