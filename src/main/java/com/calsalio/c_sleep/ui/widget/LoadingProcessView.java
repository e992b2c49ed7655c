/*
 * Draws a progress ring: a full grey track, then an arc over it from twelve o'clock whose sweep is
 * the share of progress in max. The setters clamp their input and redraw.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to max).
 */
public class LoadingProcessView extends View {

    private int mProgress;
    private int mMax = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public LoadingProcessView(Context context) {
        this(context, null);
    }

    public LoadingProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide, converted to pixels with the screen density.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // Zero or a negative value falls back to 100, which keeps the divisor in onDraw from being
        // zero.
        mMax = max <= 0 ? 100 : max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // Inset by the stroke width on every side, because the stroke is centred on the oval and
        // would otherwise be cut at the view's edges.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#2196F3"));
        // Starts at -90 degrees, the top; progress 25 of 100 sweeps 90 degrees, round to three
        // o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
