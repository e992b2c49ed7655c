/*
 * Draws a sleep-state curve over a time axis inside fixed margins, under five horizontal grid rows
 * with three state labels on the left and a vertical grid line at each x label. setData stores a
 * SleepChartDataModle and its x labels, or restores the defaults when given null, and then asks
 * for a redraw. onDraw draws the grid and axes, then, only when a model is set, has stutas2Point
 * turn each status into a pixel point. drawCurve then links those points with smooth cubic
 * segments and adds icons or ticks at some statuses.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.SleepChartDataModle;

import java.util.ArrayList;

public class CustomSleepViewChart extends View {
    public static int WEEK_TYPE = 1;
    public static int MONTH_TYPE = 2;

    private int defaultColor = Color.WHITE;//默认颜色
    private int lineColor = Color.parseColor("#40bfc2c6");//线的颜色
    private String sign = "";
    /**
     * These labels are shown until setData receives a non-null model, and they come back whenever
     * setData gets null.
     */
    private String[] default_x_Aisx = {"07:00", "09:00", "11:00", "13:00", "15:00", "17:00", "19:00"};
    private String[] xAisx = default_x_Aisx;//自定义表示时间的x轴坐标

    /**
     * Decoded once in the constructor and drawn centred on the points whose status is "1" (bed) or
     * "7" (getup).
     */
    private Bitmap getupBitmap;
    private Bitmap bedBitmap;

    private int width;
    private int height;

    private Paint columnarPaint;
    private Paint snorePaint;
    private Paint linePaint;
    private Paint textPaint;
    private int screenWidth;
    private int screenHeight;
    private int leftX;
    private int rightX;
    private int topY;
    private int buttomY;
    private int contentWidth;
    private int contentHeight;
    private SleepChartDataModle sChartDataModle;
    private Context context;
    private int strokeWidth;


    public CustomSleepViewChart(Context context) {
        this(context, null);
    }


    public CustomSleepViewChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomSleepViewChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        getupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snore_getup);
        bedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snore_bed);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthModle == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = screenWidth;
        }
        if (heightModle == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Non-exact modes fall back to the screen width, with a height of 5/8 of it, so 1080
            // px gives 675.
            height = screenWidth * 5 / 8;
        }
        contentWidth = width - leftX - rightX;
        contentHeight = height - topY - buttomY;
        setMeasuredDimension(width, height);
    }

    /**
     * A null model also makes onDraw skip the curve, because only the grid is drawn when
     * sChartDataModle is null.
     */
    public void setData(SleepChartDataModle temp) {
        sChartDataModle = temp;
        if (temp != null) {
            xAisx = temp.getxAixs();
        } else {
            xAisx = default_x_Aisx;
        }
        invalidate();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dip2px(context, 1));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(defaultColor);
        textPaint.setTextSize(dip2px(context, 10));
        textPaint.setStrokeWidth(dip2px(context, 1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(defaultColor);

        // The right margin is smaller than the left one because only the left side carries labels.
        topY = dip2px(context, 15);
        buttomY = dip2px(context, 40);
        leftX = dip2px(context, 35);
        rightX = dip2px(context, 15);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // X grid lines split the width into length - 1 gaps, so the first and last labels sit on
        // the edges. xAisx holds the default labels until setData has been called.
        // A one-entry axis gives a float division by zero.
        float xtemp = contentWidth * 1.0f / (xAisx.length - 1);//x轴坐标份数
        float ytemp = contentHeight * 1.0f / 5;//y轴坐标份数


        //画横线
        linePaint.setColor(lineColor);
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(leftX, i * ytemp + topY, leftX + contentWidth, i * ytemp + topY, linePaint);//画横线
        }
        //画y坐标
        canvas.drawText("清醒", (leftX / 2), (topY + dip2px(context, 3)), textPaint);
        // The three labels sit on rows 0, 2 and 4, which match the y levels that stutas2Point
        // assigns.
        canvas.drawText("浅睡", (leftX / 2), 2 * ytemp + topY + dip2px(context, 3), textPaint);
        canvas.drawText("深睡", (leftX / 2), 4 * ytemp + topY + dip2px(context, 3), textPaint);
        //画x坐标
        for (int i = 0; i < xAisx.length; i++) {
            // Each label is centred on its own vertical grid line.
            canvas.drawLine(leftX + i * xtemp, topY, leftX + i * xtemp, topY + contentHeight, linePaint);
            canvas.drawText(xAisx[i], leftX + i * xtemp, topY + contentHeight + buttomY / 2, textPaint);
        }
        linePaint.setColor(defaultColor);
        //画Yx轴
        canvas.drawLine(leftX, topY, leftX, topY + contentHeight, linePaint);
        canvas.drawLine(leftX, topY + contentHeight, leftX + contentWidth, topY + contentHeight, linePaint);
        //画曲线
        if (sChartDataModle != null) {
            ArrayList<MyPoint> mPoints = stutas2Point();
            drawCurve(mPoints, canvas, linePaint);
        }
    }

    /**
     * Each segment's two control points share the midpoint x, so the curve leaves and enters every
     * point flat and makes an S between levels. For example, (100,50) to (200,250) uses controls
     * (150,50) and (150,250).
     */
    private void drawCurve(ArrayList<MyPoint> mPoints, Canvas canvas, Paint mDrawPaint) {
        if (mPoints.size() > 0) {
            Path path = new Path();
            path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
            int wt = 0;
            for (int i = 0; i < mPoints.size() - 1; i++) {
                MyPoint startp = mPoints.get(i);
                MyPoint endp = mPoints.get(i + 1);
                wt = (startp.x + endp.x) / 2;
                path.cubicTo(wt, startp.y, wt, endp.y, endp.x, endp.y);
            }
            canvas.drawPath(path, mDrawPaint);
            // Markers are drawn after the path so they cover it. Statuses "8" and "9" get a
            // vertical tick 6dp tall, centred on the point.
            for (int i = 0; i < mPoints.size(); i++) {
                MyPoint mP = mPoints.get(i);
                if ("1".equals(mP.stutas)) {
                    canvas.drawBitmap(bedBitmap, mP.x - bedBitmap.getWidth() / 2, mP.y - bedBitmap.getHeight() / 2, linePaint);
                } else if ("7".equals(mP.stutas)) {
                    canvas.drawBitmap(getupBitmap, mP.x - getupBitmap.getWidth() / 2, mP.y - getupBitmap.getHeight() / 2, linePaint);
                } else if ("8".equals(mP.stutas)||"9".equals(mP.stutas)) {
                    canvas.drawLine(mP.x,mP.y-dip2px(context, 3),mP.x , mP.y+dip2px(context, 3), linePaint);
                }
            }
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * x is the share of the elapsed time from start to end, scaled to the content width.
     * Multiplying before dividing keeps precision: with a 480-minute total, a point at 120 minutes
     * and a width of 800, the result is 200 + leftX. A zero total divides by zero. stutas must be
     * at least as long as the x values.
     */
    public ArrayList<MyPoint> stutas2Point() {
        ArrayList<MyPoint> mPoints = new ArrayList<MyPoint>();
        String[] xTime = sChartDataModle.getxValues();
        String start_time = sChartDataModle.getStartTime();
        String end_time = sChartDataModle.getEndTime();
        String[] stutas = sChartDataModle.getStutas();
        for (int i = 0; i < sChartDataModle.getxValues().length; i++) {
            MyPoint p = new MyPoint();
            p.x = sChartDataModle.getMinute(start_time, xTime[i]) * contentWidth / sChartDataModle.getMinute(start_time, end_time) + leftX;
            // Statuses "1", "5", "7", "8" and "9" map to the top row, "2" and "3" to row 2, and
            // "4" to row 4. Any other status leaves y at 0, which is above the content area.
            if ("1".equals(stutas[i]) || "8".equals(stutas[i]) || "9".equals(stutas[i])||"7".equals(stutas[i])||"5".equals(stutas[i])) {
                p.y = topY;
            } else if ("2".equals(stutas[i])) {
                p.y = topY + contentHeight * 2 / 5;
            } else if ("3".equals(stutas[i])) {
                p.y = topY + contentHeight * 2 / 5;
            } else if ("4".equals(stutas[i])) {
                p.y = topY + contentHeight * 4 / 5;
            }
            p.stutas=stutas[i];
            mPoints.add(p);
            Log.e("aaaa", p.toString());
        }
        return mPoints;
    }

    /**
     * Pixel position plus the raw status string, which drawCurve reads to choose a marker.
     */
    public class MyPoint {
        public int x;
        public int y;
        public String stutas;

        @Override
        public String toString() {
            return "MyPoint [x=" + x + ", y=" + y + ", stutas=" + stutas + "]";
        }
    }
}
