/*
 * Shows a value from 0 to 100 as an arc over a grey ring and sets it from the finger's angle
 * around the centre. setProgress clamps the value and redraws, and onDraw reads the current value.
 * onTouchEvent turns each down or move through progressAt and then tells the listener. Release
 * reports the last value again without recomputing it.
 */
package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar, 0..100 clockwise from the top; the thumb follows the finger and the listener
 * hears every change and the value at release.
 */
public class CircleSeekBar extends View {
    private static final int MAX = 100;
    private Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    /**
     * Stays within 0 to MAX because every write goes through setProgress.
     */
    private int mProgress;
    private OnProgressListener mOnProgressListener;

    public interface OnProgressListener {
        void currentProgress(int currentProgress);

        void completeProgress(int currentProgress);
    }

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(12);
        mTrackPaint.setColor(Color.parseColor("#dddddd"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(12);
        mProgressPaint.setColor(Color.parseColor("#2ccaff"));
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, not rejected: -5 becomes 0 and 130 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = mTrackPaint.getStrokeWidth();
        // The 12 px stroke straddles the rectangle's edge, so insetting by the stroke width keeps
        // it inside the view.
        mRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90 degree arc
        // that ends at the right.
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()));
                if (mOnProgressListener != null) {
                    mOnProgressListener.currentProgress(mProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mOnProgressListener != null) {
                    mOnProgressListener.completeProgress(mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int progressAt(float x, float y) {
        // The atan2 arguments are swapped from the usual order, so 0 degrees is straight up and
        // angles grow clockwise. A touch right of centre gives 90; one left of centre gives -90,
        // which becomes 270.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // Angles near a full turn round up: 358.5 degrees gives 99.58, which rounds to 100.
        return (int) Math.round(angle / 360 * MAX);
    }
}
