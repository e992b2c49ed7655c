/*
 * Draws a bar chart from a list of Bar items. setBarLists copies the list and redraws. onDraw
 * scales every bar against the largest value, then writes a label under the bar and its text above
 * it. Each bar sits centred in an equal-width slot across the view.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图：每根柱子高度按其值与最大值之比，下方写标签，上方写值文字
 */
public class BuckleBarView extends View {

    /**
     * An inner, non-static class, so code outside the view creates one through a view instance, as
     * in view.new Bar(...); num plays no part in drawing.
     */
    public class Bar {
        public int num;
        public int value;
        public int color;
        public String label;
        public String text;

        public Bar(int num, int value, int color, String label, String text) {
            this.num = num;
            this.value = value;
            this.color = color;
            this.label = label;
            this.text = text;
        }
    }

    /**
     * 月视图：柱子不带标签，按日期每5天标一次（1、5、10…）
     */
    public boolean isMonth;

    private List<Bar> mBars = new ArrayList<>();
    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BuckleBarView(Context context) {
        this(context, null);
    }

    public BuckleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.GRAY);
        // A text size of 10 dp, converted to pixels with the screen density.
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
    }

    public void setBarLists(List<Bar> bars) {
        mBars = bars != null ? new ArrayList<>(bars) : new ArrayList<Bar>();
        invalidate();
    }

    public List<Bar> getBarLists() {
        // Returns the held list itself, so changes made to it show on the next redraw.
        return mBars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBars.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the division safe when every value is 0; with values 2 and 4, max is
        // 4 and the first bar gets half the chart height.
        int max = 1;
        for (Bar bar : mBars) {
            max = Math.max(max, bar.value);
        }
        float textH = mTextPaint.getTextSize();
        // One and a half text heights are kept free at the bottom for labels and at the top for
        // value texts.
        float bottom = getHeight() - textH * 1.5f;
        float top = textH * 1.5f;
        float slot = getWidth() / (float) mBars.size();
        for (int i = 0; i < mBars.size(); i++) {
            Bar bar = mBars.get(i);
            float cx = slot * i + slot / 2;
            float h = (bottom - top) * bar.value / max;
            mBarPaint.setColor(bar.color);
            // The bar fills the middle half of its slot, from a quarter slot left of cx to a
            // quarter slot right of it.
            canvas.drawRect(cx - slot / 4, bottom - h, cx + slot / 4, bottom, mBarPaint);
            String label = bar.label;
            // At indexes 0, 4, 9 and 14 the label becomes the day number 1, 5, 10 or 15; other
            // bars keep their own label, and a null label draws nothing.
            if (isMonth && (i == 0 || (i + 1) % 5 == 0)) {
                label = String.valueOf(i + 1);
            }
            if (label != null) {
                canvas.drawText(label, cx - mTextPaint.measureText(label) / 2, getHeight() - textH / 3, mTextPaint);
            }
            if (bar.text != null && bar.text.length() > 0) {
                canvas.drawText(bar.text, cx - mTextPaint.measureText(bar.text) / 2, bottom - h - textH / 3, mTextPaint);
            }
        }
    }
}
