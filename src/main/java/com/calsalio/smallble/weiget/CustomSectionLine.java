/*
 * Draws a horizontal bar split into coloured segments placed left to right in list order. Each
 * segment is as wide as its percent of the view's width. setValues copies the list and redraws.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段横条：每段按其占比的宽度依次画出（如清醒、浅睡、深睡）
 */
public class CustomSectionLine extends View {

    public static class Value {
        /**
         * Not used when drawing; only percent sets the width.
         */
        public float value;
        public int color;
        /**
         * A fraction of the whole width, not a number out of 100: 0.25 on a 400-pixel view gives a
         * 100-pixel segment.
         */
        public float percent;

        public Value(float value, int color, float percent) {
            this.value = value;
            this.color = color;
            this.percent = percent;
        }
    }

    private List<Value> mValues = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSectionLine(Context context) {
        this(context, null);
    }

    public CustomSectionLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(List<Value> values) {
        mValues = values != null ? new ArrayList<>(values) : new ArrayList<Value>();
        invalidate();
    }

    public List<Value> getValues() {
        // Returns the held list itself, so changes made to it show on the next redraw.
        return mValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = 0;
        for (Value v : mValues) {
            // A NaN or infinite percent is skipped without moving x, so the next segment starts
            // where the last drawn one ended.
            if (Float.isNaN(v.percent) || Float.isInfinite(v.percent)) {
                continue;
            }
            float w = getWidth() * v.percent;
            mPaint.setColor(v.color);
            canvas.drawRect(x, 0, x + w, getHeight(), mPaint);
            x += w;
        }
    }
}
