/*
 * Draws mItemCount numbers, starting at 1, left to right in fixed slots of item width plus margin,
 * each centred vertically. The number at mSelectedItem is opaque white and the rest are
 * translucent white. Callers set the count and the selection, and each setter schedules a redraw.
 */
package com.calsalio.alarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of numbered marks, one per page of the alarm pager, the selected one highlighted.
 */
public class HorizontalPicker extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slot width and gap are in pixels, fixed at construction from 24 and 5 dp. At a density of
     * 2.0 they are 48 and 10.
     */
    private final int mItemWidth;
    private final int mItemMargin;
    private int mItemCount;
    private int mSelectedItem;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemWidth = dp(24);
        mItemMargin = dp(5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(12));
    }

    /**
     * Converts dp to pixels and truncates, so 12 dp at density 1.5 gives 18.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Width of one slot in pixels, not dp.
     */
    public int getmItemWidth() {
        return mItemWidth;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
        // The count changes the width the row needs, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * There is no range check: an index outside 0..count-1 leaves every number translucent.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mItemCount; i++) {
            // Slot i starts at i times the stride. With 48 px slots and 10 px gaps, number 3 (i =
            // 2) is centred at 2*58+24 = 140.
            float cx = i * (mItemWidth + mItemMargin) + mItemWidth / 2f;
            mPaint.setColor(i == mSelectedItem ? Color.WHITE : Color.argb(120, 255, 255, 255));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent puts the middle of the text on
            // the middle of the view.
            canvas.drawText(String.valueOf(i + 1), cx, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
