/*
 * Draws a line chart of sleep values over a time window. setData stores the axis labels, the point
 * times and values, the window ends and the normal range, then asks for a redraw. onDraw works out
 * the plot box and draws the horizontal grid with its y labels and the x labels, then the range
 * band, and last the line. The y scale comes from the first and last y labels. Each point's x
 * comes from its time within the window, so the x labels are only spread evenly and do not set
 * where points fall.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 睡眠数据折线图：x轴为时间（startTime 到 endTime），y轴为 yAixs 自上而下的数值刻度，
 * 每个点由 xValues 的时间与 yValues 的值定位；isRange 时画出 bottom 到 top 的正常范围带。
 */
public class SleepDataReportView extends View {
    /**
     * Formats are tried in order and the first that parses wins; a time-only string parses to that
     * time on the epoch day, so the window ends and the point times need the same style to line
     * up.
     */
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};

    private String[] mXAixs;
    private String[] mYAixs;
    private String[] mXValues;
    private String[] mYValues;
    private String mStartTime;
    private String mEndTime;
    private int mTopValue;
    private int mBottomValue;
    private boolean mIsRange;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRangePaint = new Paint();

    public SleepDataReportView(Context context) {
        this(context, null);
    }

    public SleepDataReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(10 * density);
        mLinePaint.setColor(Color.parseColor("#4f9bef"));
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(Color.LTGRAY);
        // The same blue as the line, with 0x20 alpha, so the band stays faint behind the line.
        mRangePaint.setColor(Color.parseColor("#204f9bef"));
    }

    public void setData(String[] xAixs, String[] yAixs, String[] xValues, String[] yValues,
                        String startTime, String endTime, int topValue, int bottomValue) {
        // The short form always draws the range band.
        setData(xAixs, yAixs, xValues, yValues, startTime, endTime, topValue, bottomValue, true);
    }

    public void setData(String[] xAixs, String[] yAixs, String[] xValues, String[] yValues,
                        String startTime, String endTime, int topValue, int bottomValue, boolean isRange) {
        mXAixs = xAixs;
        mYAixs = yAixs;
        mXValues = xValues;
        mYValues = yValues;
        mStartTime = startTime;
        mEndTime = endTime;
        mTopValue = topValue;
        mBottomValue = bottomValue;
        mIsRange = isRange;
        invalidate();
    }

    public String[] getXValues() {
        // Returns the held array itself, not a copy.
        return mXValues;
    }

    public String[] getYValues() {
        return mYValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textH = mTextPaint.getTextSize();
        // A left margin of three text heights holds the y labels, which are drawn from x = 0.
        float left = textH * 3;
        String lastX = mXAixs == null || mXAixs.length == 0 ? "" : mXAixs[mXAixs.length - 1];
        // Leaves room on the right for half of the last x label, and always at least one text
        // height.
        float right = getWidth() - Math.max(textH, mTextPaint.measureText(lastX) / 2);
        float top = textH;
        float bottom = getHeight() - textH * 2;
        // A view too small for its margins draws nothing at all.
        if (right <= left || bottom <= top) {
            return;
        }
        // The y labels run from top to bottom, so the first is the largest and the last the
        // smallest: with {"120", "90", "60", "30"}, yMax is 120 and yMin is 30, and the grid lines
        // sit at the top, one third down, two thirds down and the bottom.
        float yMin = number(mYAixs, mYAixs == null ? 0 : mYAixs.length - 1);
        float yMax = number(mYAixs, 0);
        if (mYAixs != null) {
            for (int i = 0; i < mYAixs.length; i++) {
                float y = mYAixs.length == 1 ? bottom : top + (bottom - top) * i / (mYAixs.length - 1);
                canvas.drawLine(left, y, right, y, mAxisPaint);
                canvas.drawText(mYAixs[i], 0, y + textH / 3, mTextPaint);
            }
        }
        if (mXAixs != null) {
            for (int i = 0; i < mXAixs.length; i++) {
                float x = mXAixs.length == 1 ? left : left + (right - left) * i / (mXAixs.length - 1);
                canvas.drawText(mXAixs[i], x - mTextPaint.measureText(mXAixs[i]) / 2, getHeight() - textH / 2, mTextPaint);
            }
        }
        // When the scale has no span, as with one y label or none, the grid and labels stay but
        // the band and the line are skipped, which also avoids dividing by zero in valueY.
        if (yMax == yMin) {
            return;
        }
        // Drawn only when the top value is above the bottom value; reversed or equal values give
        // no band.
        if (mIsRange && mTopValue > mBottomValue) {
            canvas.drawRect(left, valueY(mTopValue, yMin, yMax, top, bottom), right,
                    valueY(mBottomValue, yMin, yMax, top, bottom), mRangePaint);
        }
        Date start = parse(mStartTime);
        Date end = parse(mEndTime);
        // The window must end after it starts; with time-only strings, a night that crosses
        // midnight has its end before its start and draws no line.
        if (mXValues == null || mYValues == null || start == null || end == null || !end.after(start)) {
            return;
        }
        Path path = new Path();
        boolean first = true;
        // Pairs entries up to the length of the shorter array; a point whose time does not parse
        // is dropped, and the line joins its neighbours.
        for (int i = 0; i < mXValues.length && i < mYValues.length; i++) {
            Date t = parse(mXValues[i]);
            if (t == null) {
                continue;
            }
            // Linear in time: in a window from 22:00 to 23:00, a point at 22:15 lands a quarter of
            // the way from left to right.
            float x = left + (right - left) * (t.getTime() - start.getTime()) / (end.getTime() - start.getTime());
            float y = valueY(number(mYValues, i), yMin, yMax, top, bottom);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, mLinePaint);
    }

    private static float valueY(float value, float yMin, float yMax, float top, float bottom) {
        // Maps yMax to top and yMin to bottom: on a 30 to 120 scale, a value of 75 lands halfway.
        return bottom - (bottom - top) * (value - yMin) / (yMax - yMin);
    }

    private static float number(String[] values, int index) {
        // A null array or an index out of range counts as 0.
        if (values == null || index < 0 || index >= values.length) {
            return 0;
        }
        try {
            return Float.parseFloat(values[index].trim());
        } catch (Exception e) {
            // An entry that does not parse counts as its own index; for example, "--" at index 3
            // becomes 3.
            return index;
        }
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        for (String format : TIME_FORMATS) {
            try {
                // Creates a new formatter for each call, so no formatter state is shared between
                // calls or threads; parsing uses the default time zone.
                return new SimpleDateFormat(format, Locale.US).parse(time.trim());
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }
}
