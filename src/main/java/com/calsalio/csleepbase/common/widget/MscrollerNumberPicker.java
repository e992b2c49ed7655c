/*
 * Draws a list of strings as a five-row wheel centred on the selected index and turns vertical
 * drags into whole-row steps. mDownY and mDragOffset carry a drag between touch events: whole rows
 * change mSelected through select, and the leftover pixels shift the drawing. select keeps the
 * index inside the list and reports each real change through selecting; endSelect follows when a
 * drag ends or autoMove is called.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the middle row is the selection. Dragging moves it one row per
 * item height; the listener hears each change (selecting) and the final choice (endSelect).
 */
public class MscrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        /**
         * Optional for listeners; by default changes during a drag go unheard.
         */
        default void selecting(int id, String text) {
        }
    }

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mData = new ArrayList<>();
    private int mSelected;
    private OnSelectListener mOnSelectListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    /**
     * Pixels the wheel is drawn away from rest; after a move it is always less than one row.
     */
    private float mDragOffset;

    public MscrollerNumberPicker(Context context) {
        this(context, null);
    }

    public MscrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(textSize * 1.2f);
        mSelectedPaint.setColor(Color.BLACK);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        // Pulls the selection back to the last item when the new list is shorter, e.g. index 5
        // with a 3-item list becomes 2.
        if (mSelected >= mData.size()) mSelected = Math.max(0, mData.size() - 1);
        invalidate();
    }

    public List<String> getData() {
        // Returns the internal list itself, so changing it skips the redraw and the selection
        // check in setData.
        return mData;
    }

    /** Selects the item at the index without telling the listener. */
    public void setDefault(int index) {
        // Out-of-range indexes, such as -1 from a failed indexOf, leave the selection as it was.
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            invalidate();
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        return mSelected >= 0 && mSelected < mData.size() ? mData.get(mSelected) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /** Moves the selection by the number of rows (negative moves up) and tells the listener. */
    public void autoMove(int rows) {
        select(mSelected + rows);
        // endSelect is sent even when clamping leaves the selection unchanged.
        if (mOnSelectListener != null) mOnSelectListener.endSelect(mSelected, getSelectedText());
    }

    private void select(int index) {
        if (mData.isEmpty()) return;
        int clamped = Math.max(0, Math.min(mData.size() - 1, index));
        if (clamped != mSelected) {
            mSelected = clamped;
            if (mOnSelectListener != null) mOnSelectListener.selecting(mSelected, getSelectedText());
        }
        invalidate();
    }

    private float itemHeight() {
        // Five rows share the height; before layout, twice the selected text size stands in.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : mSelectedPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of twice the selected text size each; width falls back to half that
        // height.
        int height = (int) (mSelectedPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth() > 0 ? getSuggestedMinimumWidth() : height / 2,
                widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cx = getWidth() / 2f;
        float centerY = getHeight() / 2f + mDragOffset;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * h;
            // Rows more than one row beyond either edge are not drawn.
            if (y < -h || y > getHeight() + h) continue;
            Paint p = i == mSelected ? mSelectedPaint : mPaint;
            canvas.drawText(mData.get(i), cx, y - (p.descent() + p.ascent()) / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Truncates toward zero, so a row changes only after a full row height of
                // movement.
                int rows = (int) (dy / itemHeight());
                if (rows != 0) {
                    // Dragging down shows earlier items, so the index drops, e.g. with 40 px rows
                    // a 100 px drag gives rows = 2, selects two items earlier and leaves a 20 px
                    // offset.
                    select(mSelected - rows);
                    // mDownY moves even when select clamps, so dragging past an end does not pile
                    // up rows.
                    mDownY += rows * itemHeight();
                }
                mDragOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                invalidate();
                if (mOnSelectListener != null) mOnSelectListener.endSelect(mSelected, getSelectedText());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
