/*
 * A vertical text wheel. onDraw paints the rows around mCurrentSelected, shifted by the drag
 * offset mMoveLen, and makes text smaller and fainter away from the centre. onTouchEvent adds each
 * drag step to mMoveLen and moves the selection by a row whenever the offset passes half a row. On
 * release it resets the offset and reports the selected text to the listener.
 */
package com.calsalio.alarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (hours, minutes): the selected one in the middle, its neighbours above
 * and below, fainter; dragging up or down selects another.
 */
public class MyPickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int SHOWN_EACH_SIDE = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held by reference as given to setData, so later changes to that list show on the next draw.
     */
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private float mLastDownY;
    /**
     * Drag offset in pixels; a positive value means the rows moved down.
     */
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public MyPickerView(Context context) {
        this(context, null);
    }

    public MyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Starts at the middle item: 24 items select index 12, and one item selects index 0. The
     * listener is not called.
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    /**
     * Indices outside the list are ignored. Like setData, this does not notify the listener.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            invalidate();
        }
    }

    private float itemHeight() {
        // Five rows fill the height, two on each side of the selected one, so a 500 px view has
        // 100 px rows.
        return getHeight() / (2f * SHOWN_EACH_SIDE + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        // One extra row is drawn on each side, so a row sliding in during a drag appears at once.
        for (int i = -SHOWN_EACH_SIDE - 1; i <= SHOWN_EACH_SIDE + 1; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * h;
            // Distance is 0 at the centre and 1 at the top or bottom edge or beyond. With height
            // 500, row i = 1 sits at y 350 and gets 0.4, giving text of 100*(0.8-0.14) = 66 px and
            // alpha 183. The centre row gets 80 px and full alpha.
            float distance = Math.min(1f, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(h * (0.8f - 0.35f * distance));
            mPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture, so the move and up events arrive here.
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float h = itemHeight();
                // Keeps the offset within half a row: with 100 px rows, an offset of 60 selects
                // the previous item and leaves -40. At either end of the list the loops stop, so
                // the offset can keep growing there until release.
                while (mMoveLen > h / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= h;
                }
                while (mMoveLen < -h / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel jumps back to rest without animation. The listener fires on every
                // release, even a tap with no movement.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
