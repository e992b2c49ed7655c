/*
 * Draws a labelled grid and, once data is set, a smoothed curve through time-stamped samples with
 * bitmap markers at flagged points. The constructor reads the screen size, decodes the marker
 * bitmaps and calls init(), which sets the paints and margins. onMeasure derives the plot area
 * from those margins, and onDraw draws the grid, the axes and the curve in it. setData swaps the
 * axis labels and redraws; value2Point maps samples to pixels, and drawCurve joins them.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.anti_snore.pillow.R;
import com.calsalio.anti_snore.pillow.model.SleepChartDataModle;

import java.util.ArrayList;

/**
 * 打呼噜趋势图表
 */
public class CustomSnoreViewChart extends View{

    public static int WEEK_TYPE = 1;
    public static int MONTH_TYPE = 2;
    private int defaultColor = Color.WHITE;
    private int lineColor = Color.parseColor("#40bfc2c6");
    private String sign = "";
    private String[] default_x_Aisx = {"07:00","09:00","11:00","13:00","15:00","17:00","19:00"};
    private String[] default_y_Aisx = {"0","20","40","60","80","100","120"};
    /**
     * The current axis labels; setData replaces them with the model's labels, or restores the
     * defaults when given null.
     */
    private String[] xAisx = default_x_Aisx;
    private String[] yAisx = default_y_Aisx;
    private Paint columnarPaint, textPaint, linePaint, snorePaint;
    int contentHeight;
    int contentWidth;
    int width, screenWidth;
    int height, screenHeight;
    /**
     * Margins in pixels around the plot area, set once in init(); the bottom one leaves room for
     * the x labels and the left one for the y labels.
     */
    private int topY;
    private int buttomY;
    private int leftX;
    private int rightX;
    private Rect rect;
    private int strokeWidth;
    private Context context;
    private SleepChartDataModle sChartDataModle;
    private Bitmap startBitmap, stopBitmap;

    public CustomSnoreViewChart(Context context) {
        this(context, null);
    }

    public CustomSnoreViewChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSnoreViewChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start_snore);
        stopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stop_snore);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wModle = MeasureSpec.getMode(widthMeasureSpec);
        int hModle = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (wModle == MeasureSpec.EXACTLY) {
            width = wSize;
        } else {
            width = screenWidth;
        }

        if (hModle == MeasureSpec.EXACTLY) {
            height = hSize;
        } else {
            // Without an exact height the view takes five eighths of the screen width, e.g. 675 px
            // on a 1080 px wide screen.
            height = screenWidth * 5 / 8;
        }
        // 绘制高度 = 高度 - 上下边 - 部分文字
        contentWidth = width - leftX - rightX;
        contentHeight = height - topY - buttomY;
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化数据
     */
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


        topY = dip2px(context,15);
        buttomY = dip2px(context,40);
        leftX = dip2px(context,35);
        rightX = dip2px(context,15);

    }



    @Override
    protected void onDraw(Canvas canvas) {

        // Labels sit on evenly spaced grid lines, so n labels give n-1 gaps; seven default x
        // labels split contentWidth into six steps.
        float xtemp = contentWidth * 1.0f / ( xAisx.length - 1);
        float ytemp = (contentHeight * 1.0f) / (yAisx.length - 1);
        //画横向的网格线
        linePaint.setColor(lineColor);
        int i;
        // Rows are drawn from the top, so row i takes label length-i-1 and the largest y label
        // ends up at the top; labels are centered at half the left margin and shifted down 3 dp to
        // sit near their line.
        for (i = 0; i < yAisx.length; i++) {
            //画横线
            canvas.drawLine(leftX, i * ytemp + topY, leftX + contentWidth, i * ytemp + topY, linePaint);
            //画Y轴坐标
            canvas.drawText(yAisx[yAisx.length - i - 1], leftX / 2, topY + i * ytemp + dip2px(context, 3), textPaint);
        }

        //画竖向的网格线
        for (i = 0; i < xAisx.length; i++) {
            //画竖线
            canvas.drawLine(i * xtemp + leftX, topY, i * xtemp + leftX, topY + contentHeight, linePaint);
            //画X轴坐标
            canvas.drawText(xAisx[i], leftX + i * xtemp, topY + contentHeight + buttomY / 2, textPaint);
        }

         // 画坐标轴
         linePaint.setColor(defaultColor);
        // The axes are drawn after the grid, so the left and bottom lines show in the default
        // color on top of the grid lines.
        canvas.drawLine(leftX, topY ,leftX, topY + contentHeight,linePaint);
        canvas.drawLine(leftX, topY + contentHeight ,leftX + contentWidth, topY + contentHeight,linePaint);

        if(sChartDataModle!= null){
            // drawCurve gets linePaint with the axis color just set, so the curve and the markers
            // share that color and stroke.
            drawCurve(value2Point(), canvas, linePaint );
        }



    }
    /**
     * 描绘曲线图
     *
     * @param point
     * @param canvas
     */
    private void drawCurve(ArrayList<MyPoint> point, Canvas canvas, Paint paint) {

        if (point.size() > 0) {


            Path path = new Path();
            path.moveTo(point.get(0).x, point.get(0).y);
            int i;
            for (i = 0; i < point.size() - 1; i++) {

                MyPoint startp = point.get(i);
                MyPoint endp = point.get(i + 1);
                // Both control points share the midpoint x and copy the y of their own end, so the
                // curve leaves and enters each point flat; for (100,50) to (200,80) the controls
                // are (150,50) and (150,80).
                int wt = (startp.x + endp.x) / 2;


                path.cubicTo(wt, startp.y, wt, endp.y, endp.x, endp.y);

            }


            canvas.drawPath(path, paint);

            // Status "1" gets the start bitmap and "2" the stop bitmap, centered on the point with
            // its bottom edge 2 dp above it, plus a 1 dp dot; other statuses get no marker.
            for (i = 0; i < point.size(); i++) {
                MyPoint p = point.get(i);
                if("1".equals(p.stutas)){
                    canvas.drawBitmap(startBitmap, p.x - startBitmap.getWidth()/2,  p.y - dip2px(context,2) - startBitmap.getHeight(), linePaint);
                    canvas.drawCircle(p.x, p.y,dip2px(context, 1), linePaint);
                }else if("2".equals(p.stutas)){
                    canvas.drawBitmap(stopBitmap, p.x - stopBitmap.getWidth()/2, p.y - dip2px(context,2) - stopBitmap.getHeight(), linePaint);
                    canvas.drawCircle(p.x, p.y,dip2px(context, 1), linePaint);
                }

            }

        }




    }

    public void setData( SleepChartDataModle  sleepChartDataModle){
        this.sChartDataModle  = sleepChartDataModle;

        // Null clears the curve, since onDraw only draws it when a model is set.
        if(sleepChartDataModle!= null){
            xAisx = sleepChartDataModle.getxAixs();
            yAisx = sleepChartDataModle.getyAixs();
        }else{
            xAisx = default_x_Aisx;
            yAisx = default_y_Aisx;
        }
        invalidate();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 2.75 gives
        // 41.25 + 0.5 = 41.75, cast to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    public ArrayList<MyPoint> value2Point(){

        int i;
        MyPoint p;
        ArrayList<MyPoint> points = new ArrayList<MyPoint>();

        String[] xValues = sChartDataModle.getxValues();
        String[] yValues = sChartDataModle.getyValues();
        String[] stutas = sChartDataModle.getStutas();
        String startTime = sChartDataModle.getStartTime();
        String endTime = sChartDataModle.getEndTime();
        for(i=0;i<xValues.length;i++) {

            p = new MyPoint();
            // x is the minutes from the start time to the sample, scaled over the minutes from
            // start to end in integer math; 120 minutes into a 480-minute span on 600 px lands 150
            // px right of leftX.
            p.x = leftX + (sChartDataModle.getMinute(startTime, xValues[i]) * contentWidth / sChartDataModle.getMinute(startTime, endTime));
            // y scales the sample against the last y label, which must parse as an integer,
            // measured up from the bottom; 60 against 120 on 600 px sits 300 px above the
            // baseline.
            p.y = topY + contentHeight - (Integer.parseInt(yValues[i]) * contentHeight / Integer.parseInt(yAisx[yAisx.length -1]));
            p.stutas =  stutas[i];
            points.add(p);
            Log.e("aaaa",p.toString());
        }
        return points;
    }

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
