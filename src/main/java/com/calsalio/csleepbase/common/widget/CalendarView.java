/*
 * Draws one month as a 7-by-7 grid: row 0 holds the week-day letters and rows 1 to 6 the days,
 * placed from the column of the month's first day. mMonth always sits on day 1 of the shown month,
 * and init and the two click methods move it and redraw. A tap on a day stores it in mSelected,
 * redraws and passes it on, while isMarked, which subclasses can replace, decides which day gets
 * the circle.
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

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar: a header row of week days and a grid of the month's days (weeks start on
 * Sunday). Tapping a day of the month tells the listener; days after today are drawn grey.
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        /**
         * A tap passes the same date for all three arguments.
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};

    protected final Calendar mMonth = Calendar.getInstance();
    private Date mSelected;
    private OnItemClickListener mOnItemClickListener;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mMarkPaint.setColor(0xFF4FC3F7);
        init(new Date());
    }

    /** Shows the month of the date and marks the date as selected. */
    public void init(Date date) {
        mSelected = date;
        mMonth.setTime(date);
        // Day 1 fixes firstColumn and keeps month paging exact; the time of day of the given date
        // stays in mMonth.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /** The shown month as "year-month", month without padding (e.g. "2016-3"). */
    public String getYearAndmonth() {
        // Calendar.MONTH counts from 0, hence the +1.
        return mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        mMonth.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int firstColumn() {
        // Sunday is 1 in DAY_OF_WEEK, so this gives 0 for Sunday up to 6 for Saturday, e.g. a
        // month starting on a Wednesday (4) begins in column 3.
        return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // Seven rows: the header plus six week rows, enough for any month.
        return getHeight() / 7f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width given, 280 dp is used, and the height asks for the same size, giving a
        // square unless the parent limits it.
        if (width == 0) width = (int) (280 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    /** True when the day of the shown month is to be marked. */
    protected boolean isMarked(int day) {
        if (mSelected == null) return false;
        Calendar s = Calendar.getInstance();
        s.setTime(mSelected);
        // Only the selected day's own month shows the circle, so paging to another month shows
        // none.
        return s.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR) && s.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)
                && s.get(Calendar.DAY_OF_MONTH) == day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth();
        float h = cellHeight();
        // ascent is negative, so subtracting the middle of ascent and descent centres each text on
        // its y.
        float baseline = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        mTextPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], w * i + w / 2, h / 2 - baseline, mTextPaint);
        }
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) mMonth.clone();
        for (int d = 1; d <= days; d++) {
            // cell counts grid slots from row 1, e.g. first = 3 and day 10 give cell 12, column 5
            // of the second day row.
            int cell = first + d - 1;
            float cx = w * (cell % 7) + w / 2;
            float cy = h * (1 + cell / 7) + h / 2;
            if (isMarked(d)) {
                canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, mMarkPaint);
            }
            day.set(Calendar.DAY_OF_MONTH, d);
            // Days are compared as moments using the time of day mMonth kept from init, so days
            // after now are grey.
            mTextPaint.setColor(day.after(today) ? Color.LTGRAY : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy - baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the later ACTION_UP reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        int row = (int) (event.getY() / cellHeight());
        int col = (int) (event.getX() / cellWidth());
        // Reverses the drawing layout, e.g. first = 3 and a tap in row 1, column 5 give day 3;
        // taps on the header, before day 1 or after the last day do nothing.
        int day = (row - 1) * 7 + col - firstColumn() + 1;
        if (row >= 1 && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            Calendar c = (Calendar) mMonth.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            mSelected = c.getTime();
            invalidate();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.OnItemClick(mSelected, mSelected, mSelected);
            }
        }
        return true;
    }
}
