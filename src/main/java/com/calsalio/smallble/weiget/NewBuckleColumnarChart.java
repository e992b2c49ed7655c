/*
 * Draws a time-of-day bar chart: three horizontal grid lines labelled from yCoord, a left axis, a
 * bottom axis with evenly spaced time labels, and one vertical line per sample rising from the
 * baseline to its value. Callers supply the data through setDatas. onDraw lays out the content
 * area from the measured size, and then value2Point turns each sample's timestamp into minutes
 * since startTime, spread across the span from startTime to endTime. value2Point reads xStart,
 * contentWidth and contentHeight, which only onDraw sets, so its coordinates mean something only
 * after those are computed.
 */
package com.calsalio.smallble.weiget;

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

public class NewBuckleColumnarChart extends View {

    /**
     * onDraw reads indexes 0 to 2, so at least three values are needed; the last one is the top of
     * the scale.
     */
    private int[] yCoord = new int[]{10, 20, 30};// 纵坐标轴的值
    private String[] xCoord = new String[]{"00:00", "04:00", "08:00", "12:00",
            "16:00", "20:00", "24:00"};// 横坐标值

    /**
     * Sample timestamps in the format getMinute parses; yValues needs at least as many entries.
     */
    private String[] xValues = new String[]{};// x轴每分钟对应的值
    private int[] yValues = new int[]{};// y轴每分钟对应的值


    private String startTime;//起始时间
    private String endTime;//截止时间

    private int mWidth;
    private int mHeight;
    private int screenWidth;
    private int screenHeight;
    private Paint textPaint;

    /**
     * Top of the y scale; setDatas sets it to the last y-axis label.
     */
    private int yMaxValue = 30;// 计算的Y轴最大值
    private int xStart;//Canvas x轴起点
    private Paint linePaint;

    public NewBuckleColumnarChart(Context context) {
        super(context);
        initView(context);
    }

    public NewBuckleColumnarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewBuckleColumnarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private Paint mPaint;

    /**
     * 初始化 View
     */
    private void initView(Context mContext) {
        // The screen width is the fallback in onMeasure when the width is not given exactly.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;


        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#16a2b4"));
        // At density 3, dipToPx(0.5) gives 2 pixels.
        linePaint.setStrokeWidth(dipToPx(0.5f));//设置线条的粗度
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();//创建画笔
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#686186"));
        textPaint.setTextSize(dipToPx(12f));
        textPaint.setStrokeWidth(1f);//设置线条的粗度

        // textPaint also draws the grid and axis lines, with a 1-pixel stroke.
        textPaint.setTextAlign(Paint.Align.CENTER);//居中绘制
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Switches this view to a software layer, which turns off hardware acceleration for it.
     */
    @TargetApi(11)
    private void setDashed() {
        //关闭硬件加速，use LAYER_TYPE_SOFTWARE
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private int contentWidth;//绘制内容的宽度
    private int contentHeight;//绘制内容的高度

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A 20dp margin on each side; 30dp at the bottom leaves room for the time labels under the
        // baseline.
        xStart = dipToPx(20f);
        contentWidth = mWidth - xStart * 2; //绘制内容的宽度
        contentHeight = mHeight - dipToPx(30f);//绘制内容的高度

        // Pixel heights of the bands between labels. With the defaults 10, 20, 30, a yMaxValue of
        // 30 and a 300-pixel content height, each band is 100, so grid lines fall at y 0, 100 and
        // 200 and the baseline at 300.
        float startFrom_light = (yCoord[2] - yCoord[1]) * 1.0f / yMaxValue * contentHeight;
        float startFrom_sober = (yCoord[1] - yCoord[0]) * 1.0f / yMaxValue * contentHeight;
        float startFrom_deep = contentHeight;
        canvas.drawLine(xStart, startFrom_sober + startFrom_light, mWidth - xStart, startFrom_sober + startFrom_light, textPaint);
        canvas.drawLine(xStart, startFrom_light, mWidth - xStart, startFrom_light, textPaint);

        canvas.drawLine(xStart, 0, mWidth - xStart, 0, textPaint);//在顶部先画一条线


        canvas.drawLine(xStart, 0, xStart, contentHeight, textPaint);//画Y轴
        // Labels are centred at x 8dp and drawn 13dp below their line, so the text sits just under
        // it.
        canvas.drawText(yCoord[2] + "", dipToPx(8f), 0 + dipToPx(13f), textPaint);
        canvas.drawText(yCoord[1] + "", dipToPx(8f), startFrom_light + dipToPx(13f), textPaint);
        canvas.drawText(yCoord[0] + "", dipToPx(8f), startFrom_light + startFrom_sober + dipToPx(13f), textPaint);

        // Integer division: 1000 pixels across 7 labels gives 166, so the last tick lands at 996
        // past xStart, not 1000.
        int itemW = contentWidth / (xCoord.length - 1);//两个刻度间的间距
        canvas.drawLine(xStart + 0, contentHeight, mWidth - xStart, contentHeight, textPaint);
        for (int i = 0; i < xCoord.length; i++) {
            canvas.drawText(xCoord[i], xStart + i * itemW, contentHeight + dipToPx(15f), textPaint);
            canvas.drawLine(xStart + i * itemW, contentHeight - dipToPx(5f), xStart + i * itemW, contentHeight, textPaint);
        }

        // Has to come after xStart and the content sizes are set above, because value2Point reads
        // them.
        ArrayList<MyPoint> points = value2Point();
        for (int i = 0; i < points.size(); i++) {
            canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i).x, contentHeight, linePaint);
        }

    }

    /**
     * Converts dp to pixels, rounding half away from zero; at density 3, 20dp gives 60 and -0.5dp
     * gives -2.
     */
    private int dipToPx(float dip) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * A width that is not EXACTLY falls back to the screen width. An exact height is capped at 3/4
     * of the width, and any other height becomes 5/8 of it; a width of 1080 gives 675 by default,
     * and an exact 1000 is cut to 810.
     */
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
            if (mHeight > mWidth * 3 / 4) {
                mHeight = mWidth * 3 / 4;
            }
        } else {
            mHeight = mWidth * 5 / 8;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 1.设置纵横坐标值，如：1，2，3     00：00，12：00，24：00
     */
    public void setDatas(String[] xAixs, int[] yAixs, String[] xValues, int[] yValues, String startTime, String endTime) {
        // Keeps the given arrays without copying them. xAixs needs at least two entries so the
        // tick spacing in onDraw has a nonzero divisor.
        this.xCoord = xAixs;
        this.yCoord = yAixs;
        this.xValues = xValues;
        this.yValues = yValues;
        this.startTime = startTime;
        this.endTime = endTime;

        // The last y label becomes the top of the scale, so the highest label should come last.
        yMaxValue = yAixs[yAixs.length - 1];
        invalidate();
    }

    /**
     * 3.静态数据  value转换为坐标点
     */
    public ArrayList<MyPoint> value2Point() {

        ArrayList<MyPoint> points = new ArrayList<>();

        // With either bound missing, no bars are drawn.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return points;
        }
        // If startTime is 22:00 and endTime is 06:00 the next day, allMinute is 480, and a sample
        // at 02:00 gets x = 240, halfway across contentWidth.
        int allMinute = getMinute(startTime, endTime);
        for (int i = 0; i < xValues.length; i++) {
            int y = yValues[i];
            // 超过30时按30绘制
            int y_value = y > 30 ? 30 : y;
            int x = getMinute(startTime, xValues[i]);
            MyPoint point = new MyPoint();
            point.x = xStart + x * 1.0f / allMinute * contentWidth;
            // With a yMaxValue of 30 and a contentHeight of 300, a value of 15 gives y 150, the
            // midpoint; a value of 0 sits on the baseline, so its line has zero length.
            point.y = contentHeight - y_value * 1.0f / yMaxValue * contentHeight;
            points.add(point);
        }
        return points;
    }


    /**
     * 将两个时间点计算差，返回分钟数
     */
    public int getMinute(String startTime, String endTime) {
        // Both strings must match yyyy-MM-dd HH:mm:ss. The millisecond difference is divided by
        // 60000 and truncated, so 90 seconds gives 1 and an end before the start gives a negative
        // count. A parse failure prints the trace and returns 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setLenient(true);

        int minute = 0;
        try {
            Date beginDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            minute = (int) ((endDate.getTime() - beginDate.getTime()) / 60000);

            return minute;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }


    /**
     * Canvas coordinates of the top of one sample's bar. As a non-static inner class, it is
     * created through a chart instance.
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
