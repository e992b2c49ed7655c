/*
 * Draws a horizontal bar with fully rounded ends. A light gray track spans the whole view, and a
 * fill is drawn over it whose width is currentCount as a fraction of maxCount. Each setter stores
 * its value and calls invalidate, so onDraw repaints with the new state.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量进度条：按 currentCount / maxCount 填充，低于 20% 显示为红色
 */
public class SpringProgressView extends View {
    private float maxCount = 100;
    private float currentCount;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SpringProgressView(Context context) {
        this(context, null);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Clamping uses maxCount as it is at the time of the call, so with maxCount 100 a value of
        // 130 is stored as 100 and -5 as 0. A later setMaxCount does not re-clamp the stored
        // value.
        this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
        invalidate();
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // When maxCount is 0 or below, the ratio is forced to 0, so no width is computed from a
        // zero divisor. Example: 15 of 100 gives 0.15, which is below 0.2, so the fill is red and
        // covers 15% of the width.
        float section = maxCount > 0 ? currentCount / maxCount : 0;
        mPaint.setColor(section < 0.2f ? Color.RED : Color.parseColor("#15b9c9"));
        mRect.set(0, 0, getWidth() * section, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
