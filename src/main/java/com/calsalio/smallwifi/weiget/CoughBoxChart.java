/*
 * Bar chart drawn entirely in onDraw: horizontal grid lines with y labels, an x axis with evenly
 * spaced time labels, and one vertical bar per data value. setDatas supplies the axis labels, the
 * timestamped values and the time range, takes the last y label as the scale maximum, and asks for
 * a redraw. During onDraw, value2Point turns each value into a bar top. It places the bar
 * horizontally by its minutes since startTime over the whole range, via getMinute, and vertically
 * in proportion to the value. Measuring caps the height relative to the width.
 */
package com.calsalio.smallwifi.weiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CoughBoxChart extends View {
    private Paint mPaint;
    private Paint linePaint, textPaint;
    private int screenWidth;
    private int screenHeight;
    private int contentWidth;
    private int contentHeight;
    /**
     * Defaults used until setDatas replaces them. onDraw and value2Point read indices 0–2 of
     * yCoord, so at least three entries are needed.
     */
    private int[] yCoord = {10, 20, 30};
    private String[] xCoord = {"00:00", "04:00", "08:00", "12:00", "16:00",
            "20:00", "24:00"};
    private int mWidth, mHeight;
    private int xStart;
    /**
     * Scale maximum; setDatas sets it to the last y label.
     */
    private int yMaxValue = 120;
    private String[] xValues = new String[0];
    private int[] yValues = new int[0];

    private String startTime, endTime;

    public CoughBoxChart(Context context) {
        super(context);
        initView(context);
    }

    public CoughBoxChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoughBoxChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#16a2b4"));
        linePaint.setStrokeWidth(dipToPx(0.5f));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#686186"));
        textPaint.setTextSize(dipToPx(12));
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @TargetApi(11)
    private void setDashed() {

        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These values are worked out again on every draw, and value2Point reads xStart,
        // contentWidth and contentHeight afterwards, so it must run after these lines.
        xStart = dipToPx(20);

        contentWidth = mWidth - xStart * 2;
        // 30 dp under the axis is kept for the x labels, which are drawn 15 dp below it.
        contentHeight = mHeight - dipToPx(30);

        //文字下平均分
        float soberEnd = (yCoord[2] - yCoord[1]) * 1.0f / yMaxValue
                * contentHeight;
        float sumStep = soberEnd + (yCoord[1] - yCoord[0]) * 1.0f / yMaxValue
                * contentHeight;
        float heightF = contentHeight;
        int sum1 = 0;
        // soberEnd is the pixel height of one y step scaled against yMaxValue; with the defaults
        // {10,20,30}, yMaxValue 120 and contentHeight 300 it is 10/120*300 = 25 px. Each pass
        // draws one grid line going down from y 0. Because sum1 is an int, each += truncates, so a
        // 25.6 px step puts the lines at 0, 25 and 50.
        int i = yCoord.length - 1;
        while (i >= 0) {
            canvas.drawLine(xStart, sum1, mWidth - xStart, sum1, textPaint);
            sum1 += soberEnd;
            i--;
        }
        //画y轴
        canvas.drawLine(xStart, 0, xStart, contentHeight, textPaint);

        //y轴文字下平均分
        int sum = 0;
        // Labels run from the last yCoord entry down, so the largest value sits on the top line.
        // Each is drawn at x 8 dp and 13 dp below its line, since drawText places text by its
        // baseline.
        i = yCoord.length - 1;
        while (i >= 0) {
            canvas.drawText("" + yCoord[i], dipToPx(8), dipToPx(13) + sum,
                    textPaint);
            sum += soberEnd;
            i--;
        }
        // Needs at least two x labels. The integer division can leave the last tick short of the
        // right end: contentWidth 760 with seven labels gives 126 px steps and puts the last tick
        // at xStart + 756.
        int xDelt = contentWidth / (xCoord.length - 1);
        canvas.drawLine(xStart + 0, contentHeight, mWidth - xStart,
                contentHeight, textPaint);

        //x轴文字平分
        for (i = 0; i < xCoord.length; i++) {
            canvas.drawText(xCoord[i], xStart + i * xDelt, contentHeight + dipToPx(15), textPaint);
            canvas.drawLine(xStart + i * xDelt, contentHeight - dipToPx(5), xStart + i * xDelt, contentHeight, textPaint);
        }

        //画柱子
        ArrayList<MyPoint> points = value2Point();
        i = 0;
        while (i < points.size()) {
            // Each bar is a vertical line from the point's y down to the x axis, drawn with
            // linePaint's 0.5 dp stroke.
            canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i).x, contentHeight, linePaint);
            i++;
        }
    }


    private int dipToPx(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        if (widthModle == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mWidth = screenWidth;
        }
        if (heightModle == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Exact heights are capped at three quarters of the width, e.g. width 800 and height
            // 700 give 600.
            mHeight = mHeight > mWidth * 3 / 4 ? mWidth * 3 / 4 : mHeight;
        } else {
            // Otherwise the height is 5/8 of the width, e.g. 800 gives 500.
            mHeight = mWidth * 5 / 8;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * The arrays are kept by reference, not copied. yValues needs at least as many entries as
     * xValues, and yAixs must not be empty because its last entry becomes yMaxValue.
     */
    public void setDatas(String[] xAixs, int[] yAixs, String[] xValues, int[] yValues, String startTime, String endTime) {
        this.xCoord = xAixs;
        this.yCoord = yAixs;
        this.xValues = xValues;
        this.yValues = yValues;
        this.startTime = startTime;
        this.endTime = endTime;
        this.yMaxValue = yAixs[yAixs.length - 1];

        invalidate();

    }

    /**
     * Returns no points unless both startTime and endTime are non-empty. Example: a 600-minute
     * range, a value stamped 150 minutes after start, contentWidth 760 and xStart 40 give x = 40 +
     * 150/600*760 = 230.
     */
    public ArrayList<MyPoint> value2Point() {

        float soberEnd = (yCoord[2] - yCoord[1]) * 1.0f / yMaxValue * contentHeight;
        ArrayList<MyPoint> points = new ArrayList<>();
        int maxM;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            maxM = getMinute(startTime, endTime);
            int i = 0;
            while (i < this.xValues.length) {
                // Values above yMaxValue are clamped to it so that bars stay inside the chart.
                int value = this.yValues[i] > this.yMaxValue ? this.yMaxValue : this.yValues[i];
                MyPoint p = new MyPoint();
                p.x = xStart + getMinute(startTime, xValues[i]) * 1.0f / maxM * contentWidth;
                // The bar height is value/20 grid steps; with soberEnd 25 and contentHeight 300,
                // value 40 gives y = 300 - 2*25 = 250.
                p.y = (contentHeight - (float) value / 20.0F * soberEnd);
                points.add(p);
                ++i;
            }
        }

        return points;
    }

    /**
     * Whole minutes from startTime to endTime, both written as yyyy-MM-dd HH:mm:ss. The division
     * truncates, so 90 seconds counts as 1, and an earlier endTime gives a negative count. If
     * either string fails to parse, the stack trace is printed and 0 is returned.
     */
    public int getMinute(String startTime, String endTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Lenient parsing lets out-of-range fields roll over, e.g. minute 61 becomes the next hour
        // plus one minute.
        sf.setLenient(true);
        int mins = 0;
        try {
            Date begin = sf.parse(startTime);
            Date end = sf.parse(endTime);
            long between = end.getTime() - begin.getTime();
            mins = (int) (between / (60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mins;
    }


    /**
     * Holder for one bar top in view pixels, built by value2Point.
     */
    public class MyPoint {
        public float x;

        public float y;

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}
