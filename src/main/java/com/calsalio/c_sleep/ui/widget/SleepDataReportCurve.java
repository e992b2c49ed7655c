/*
 * Turns times and sleep statuses into horizontal segments on a canvas. setData parses every time
 * string to milliseconds once and stores copies. onDraw maps each time to x by its share of the
 * start-to-end span and each status to a height, then prints the labels evenly spaced along the
 * bottom. The labels are spaced by count, not by time, so they line up with the segments only when
 * the caller spaces them evenly over the span.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The night's sleep status curve: the x axis runs from the start to the end time with the given
 * labels, each status (1 awake, 2 light sleep, 3 deep sleep) holds from its time to the next. Null
 * data clears the chart.
 */
public class SleepDataReportCurve extends View {

    private static final int MAX_STATUS = 3;
    private String[] mXAxis;
    private long[] mTimes;
    private int[] mStatus;
    private long mStart;
    private long mEnd;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SleepDataReportCurve(Context context) {
        this(context, null);
    }

    public SleepDataReportCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#3E55FF"));
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param xAxis   the labels under the axis
     * @param xValues each status's time, yyyy-MM-dd HH:mm:ss
     * @param yValues each status
     */
    public void setData(String[] xAxis, String[] xValues, int[] yValues, String startTime, String endTime) {
        // Only xAxis may be null without clearing the chart; the segments are then drawn without
        // labels.
        if (xValues == null || yValues == null || startTime == null || endTime == null) {
            mXAxis = null;
            mTimes = null;
            mStatus = null;
            invalidate();
            return;
        }
        mXAxis = xAxis;
        // mTimes is read by the same index as mStatus, so xValues must hold one time per status.
        mTimes = new long[xValues.length];
        for (int i = 0; i < xValues.length; i++) {
            mTimes[i] = time(xValues[i]);
        }
        mStatus = yValues.clone();
        mStart = time(startTime);
        mEnd = time(endTime);
        invalidate();
    }

    public boolean hasData() {
        return mStatus != null && mStatus.length > 0;
    }

    public int[] getStatus() {
        return mStatus == null ? new int[0] : mStatus.clone();
    }

    private static long time(String text) {
        try {
            // Locale.US keeps the digits readable whatever the device locale, and the default time
            // zone applies. A string that fails to parse yields 0, the epoch, which lands far left
            // of the plot.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            return;
        }
        // Leaves two text heights at the bottom for the labels.
        float bottom = getHeight() - mTextPaint.getTextSize() * 2;
        // the plot is inset by half the first and half the last label, so every label centred on its time shows whole
        String[] axis = mXAxis == null || mXAxis.length == 0 ? new String[]{""} : mXAxis;
        float left = mTextPaint.measureText(String.valueOf(axis[0])) / 2;
        float width = getWidth() - left - mTextPaint.measureText(String.valueOf(axis[axis.length - 1])) / 2;
        // At least 1, so start and end times that are equal or swapped do not divide by zero.
        long span = Math.max(1, mEnd - mStart);
        for (int i = 0; i < mStatus.length; i++) {
            // For a 22:00 to 06:00 night, a status at 02:00 starts at left + width / 2.
            float x1 = left + width * (mTimes[i] - mStart) / span;
            // The last status runs to the right edge, which is the end time.
            float x2 = left + (i + 1 < mStatus.length ? width * (mTimes[i + 1] - mStart) / span : width);
            // Status s sits at bottom * (1 - s / 4): awake at three quarters of the height from
            // the top, deep sleep at one quarter, so deeper sleep is drawn higher.
            float y = bottom - bottom * mStatus[i] / (MAX_STATUS + 1);
            canvas.drawLine(x1, y, x2, y, mLinePaint);
        }
        if (mXAxis != null && mXAxis.length > 0) {
            for (int i = 0; i < mXAxis.length; i++) {
                // A single label sits at the left edge; n labels split the width into n - 1 equal
                // gaps.
                float x = left + (mXAxis.length == 1 ? 0 : width * i / (mXAxis.length - 1));
                String label = String.valueOf(mXAxis[i]);
                canvas.drawText(label, x - mTextPaint.measureText(label) / 2, getHeight() - mTextPaint.getTextSize() / 2, mTextPaint);
            }
        }
    }
}
