/*
 * Shows a whole number with one TextView per character. setNumber rebuilds the cells, starts each
 * digit at 0 and posts one delayed update per step, STEP_MS apart, so all digits start together
 * and a 9 ends at 270 ms. Text size and color are read when a cell is created, so their setters
 * only affect the cells built by the next setNumber or setEmptyData.
 */
package com.calsalio.c_sleep.ui.widget.scrollnumber;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a whole number one digit per cell; the digits roll up from 0 to their value when a new
 * number is set. setEmptyData shows dashes.
 */
public class MultiScrollNumber extends LinearLayout {

    private static final int STEP_MS = 30;
    private int mTextSize = 30;
    private int mTextColor = Color.WHITE;
    /**
     * -1 marks the dashes shown by setEmptyData; getText reads any negative value as "--".
     */
    private int mNumber = -1;

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Called here, before any setter can run, so the first dashes use the default size and
        // color.
        setEmptyData();
    }

    public void setTextSize(int sp) {
        mTextSize = sp;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
        String digits = String.valueOf(number);
        removeAllViews();
        for (int i = 0; i < digits.length(); i++) {
            final TextView cell = newCell();
            final int target = digits.charAt(i) - '0';
            addView(cell);
            // The minus sign of a negative number falls outside 0..9 and is shown as it is.
            if (target < 0 || target > 9) {
                cell.setText(String.valueOf(digits.charAt(i)));
                continue;
            }
            cell.setText("0");
            // E.g. a target of 3 posts "1" at 30 ms, "2" at 60 ms and "3" at 90 ms, while a 0
            // posts nothing.
            for (int d = 1; d <= target; d++) {
                final int value = d;
                cell.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cell.setText(String.valueOf(value));
                    }
                }, (long) d * STEP_MS);
            }
        }
    }

    public void setEmptyData() {
        mNumber = -1;
        removeAllViews();
        TextView cell = newCell();
        cell.setText("--");
        addView(cell);
    }

    /**
     * The number as the user reads it once the roll has ended ("--" when empty).
     */
    public String getText() {
        return mNumber < 0 ? "--" : String.valueOf(mNumber);
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        cell.setTextColor(mTextColor);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }
}
