/*
 * Draws the letters array top to bottom in equal slots and turns a touch position into a slot
 * index. Each time a moving touch enters a new slot, the listener gets that letter, the optional
 * indicator TextView shows it, and the slot is highlighted. Lifting the finger clears the
 * highlight and hides the indicator. The choose field links the touch path to onDraw, which paints
 * that slot in blue.
 */
package com.calsalio.device.sleepbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar on the right of a sorted list: touching a letter reports it and shows it in
 * the indicator view.
 */
public class SideBar extends View {
    public static String[] letters = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted; any other value is an index into letters.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicatorDialog(TextView textDialog) {
        mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels collect at the bottom; for example, a height of 600
        // gives 600 / 28 = 21 pixels per slot with 12 pixels spare.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            paint.setAntiAlias(true);
            // Text is 70 percent of the slot height but never below 10 pixels, so on a short bar
            // the letters can overlap.
            paint.setTextSize(Math.max(10, singleHeight * 0.7f));
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom edge of slot i, which keeps each letter inside its
            // own slot.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears the color, size and anti-alias settings, which is why all three are set
            // again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int oldChoose = choose;
        // Example: with a height of 560, y = 45 gives 45 / 560 * 28 = 2.25, truncated to 2, which
        // is "B". A y slightly above the top truncates toward zero and still gives 0.
        final int index = (int) (y / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != index && index >= 0 && index < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        // Returning true takes every event, so the bar keeps receiving the move and up events
        // after the first down.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
