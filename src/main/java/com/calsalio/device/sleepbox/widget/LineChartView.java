/*
 * Custom view that draws a line chart of daily quality levels: a left axis, five horizontal grid
 * rows, a polyline through one point per day, a dot at each point, the date below and the level
 * word above. setChartDatas swaps in the list and requests a redraw. On every pass, onDraw
 * recomputes the layout from the size captured in onMeasure. The list is walked from its end, so
 * its last element lands at the left edge. switchVaule maps level words to rows 0 to 4, counted
 * from the top down.
 */
package com.calsalio.device.sleepbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View{
    private final int X_DATE_NUM = 7;
    /**
     * There are five grid rows, one per level row 0 to 4, so onDraw splits the chart height into
     * four gaps.
     */
    private final int Y_VALUE_NUM = 5;

    private int chartLineColor = Color.parseColor("#f1f1f1");
    private int xyLineColor = Color.parseColor("#dedede");
    private int dataLineColor = Color.parseColor("#fcad3d");
    private int textDateColor = Color.parseColor("#a9a9a9");
    private int textValueColor = Color.parseColor("#222222");

    private Paint mPaintChartLine;
    private Paint mPaintXYLine;
    private Paint mPaintDataLine;
    private Paint mPaintTextDate;
    private Paint mPaintTextValue;
    private Paint mPaintFilledCircle1;
    private Path path;

    /**
     * These offsets are converted from dp while fields initialize, which runs after the super
     * constructor, so getContext() is already set and they follow the context's screen density.
     */
    private int startX = DensityUtil.dip2px(getContext(),22f);
    private int startY = DensityUtil.dip2px(getContext(),22f);
    /**
     * Position of the first point, used for the path's moveTo.
     */
    private float firstX, firstY;
    private int width, height;
    private int valueAlignTop = DensityUtil.dip2px(getContext(),8f);
    private int mChartWidth, mChartHeight;
    private int yAddedNum; // y轴数列距离
    private int xAddedNum; // x轴数列距离
    private int chartMarginBottom = DensityUtil.dip2px(getContext(),40f);
    private int chartMarginHorizontal = DensityUtil.dip2px(getContext(),22f);
    /**
     * Reset to true at the start of each onDraw so that the first point opens a new subpath with
     * moveTo instead of connecting to an earlier position.
     */
    private boolean isDrawFirst;
    private int circleFilledRadius = DensityUtil.dip2px(getContext(),3f); // 实心圆圈半径

    /**
     * Starts as an empty list so onDraw can run before data arrives. setChartDatas replaces this
     * reference rather than copying it, and the list must not be null because onDraw calls size()
     * on it.
     */
    private List<DayDataPageListModel.DayData> mChartDatas;

    public LineChartView(Context context) {
        super(context);
        mPaintChartLine = new Paint();
        mPaintXYLine = new Paint();
        mPaintDataLine = new Paint();
        mPaintTextDate = new Paint();
        mPaintTextValue = new Paint();
        mPaintFilledCircle1 = new Paint();
        // initPaints must run after all six Paint objects exist, because it configures each of
        // them.
        initPaints();
        path = new Path();
        mChartDatas = new ArrayList<>();
    }

    /**
     * Used when the view is inflated from layout XML; it performs the same setup as the
     * single-argument constructor.
     */
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintChartLine = new Paint();
        mPaintXYLine = new Paint();
        mPaintDataLine = new Paint();
        mPaintTextDate = new Paint();
        mPaintTextValue = new Paint();
        mPaintFilledCircle1 = new Paint();
        initPaints();
        path = new Path();
        mChartDatas = new ArrayList<>();
    }

    /**
     * Stroke widths and text sizes are converted from dp. Both text paints center text on the x
     * passed to drawText, which is how labels line up over their points.
     */
    public void initPaints(){
        mPaintChartLine.setColor(chartLineColor);
        mPaintChartLine.setStyle(Paint.Style.STROKE);
        mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(),1f));
        mPaintChartLine.setAntiAlias(true);

        mPaintXYLine.setColor(xyLineColor);
        mPaintXYLine.setStyle(Paint.Style.STROKE);
        mPaintXYLine.setStrokeWidth(DensityUtil.dip2px(getContext(),1f));
        mPaintXYLine.setAntiAlias(true);

        mPaintDataLine.setColor(dataLineColor);
        mPaintDataLine.setStyle(Paint.Style.STROKE);
        mPaintDataLine.setStrokeWidth(DensityUtil.dip2px(getContext(),2f));
        mPaintDataLine.setAntiAlias(true);

        mPaintTextDate.setColor(textDateColor);
        mPaintTextDate.setTextSize(DensityUtil.dip2px(getContext(),16f));
        mPaintTextDate.setTextAlign(Paint.Align.CENTER);
        mPaintTextDate.setAntiAlias(true);

        mPaintTextValue.setColor(textValueColor);
        mPaintTextValue.setTextSize(DensityUtil.dip2px(getContext(),18f));
        mPaintTextValue.setTextAlign(Paint.Align.CENTER);
        mPaintTextValue.setAntiAlias(true);

        mPaintFilledCircle1.setColor(dataLineColor);
        mPaintFilledCircle1.setStyle(Paint.Style.FILL);
        mPaintFilledCircle1.setAntiAlias(true);
    }

    /**
     * 设置折线图数据
     * @param chartDatas
     */
    public void setChartDatas(List<DayDataPageListModel.DayData> chartDatas) {
        this.mChartDatas = chartDatas;
        // invalidate() schedules onDraw, which reads the new list on its next pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as-is whatever the mode, so the view fills the size its parent
        // offers; width and height feed every layout value in onDraw.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        isDrawFirst = true;
        // Example at density 1 with a 400 by 300 view: chart height is 300-40-8=252 with a row gap
        // of 63, and chart width is 400-44=356 with a column gap of 59 after integer division.
        mChartHeight = height - chartMarginBottom - valueAlignTop;
        yAddedNum = mChartHeight / 4;
        mChartWidth = width - chartMarginHorizontal * 2;
        xAddedNum = mChartWidth / 6;

        // 绘制第一条Y轴
        canvas.drawLine(startX, startY + valueAlignTop, startX, startY + valueAlignTop + mChartHeight, mPaintXYLine);
        // 画 Y轴上数值线
        for(int i=0; i<Y_VALUE_NUM; i++){
            // The last row (i=4) is drawn at the full chart height with the axis paint as the
            // baseline. Because yAddedNum is truncated, a chart height of 250 puts level row 4 at
            // 4*62=248, two pixels above this line.
            if(i == Y_VALUE_NUM -1){
                canvas.drawLine(startX, startY + valueAlignTop + mChartHeight,
                        startX + mChartWidth, startY + valueAlignTop + mChartHeight, mPaintXYLine);
            }else{
                canvas.drawLine(startX, startY + valueAlignTop + yAddedNum * i,
                        startX + mChartWidth, startY + valueAlignTop + yAddedNum * i, mPaintChartLine);
            }
        }
        // 绘制折线
        int startFullX = startX;
        // Points go from left to right while the list is read backwards; with three items the
        // drawing order is index 2, 1, then 0, each one xAddedNum further right.
        for(int i=0; i<mChartDatas.size(); i++){
            DayDataPageListModel.DayData valueModel = mChartDatas.get(mChartDatas.size() - 1 - i);
            String value = valueModel.getLevel();
            // The row index times yAddedNum gives the offset below the top grid line. For example,
            // row 2 with a gap of 63 gives y=22+8+126=156. An unknown level gives 5, one gap below
            // the baseline.
            int intValue  = switchVaule(value);
            if(isDrawFirst){
                firstX = startFullX;
                firstY = startY + valueAlignTop + yAddedNum * intValue;
                path.moveTo(firstX, firstY);
                isDrawFirst = false;
            }
            // On the first item this repeats the moveTo point, which adds a zero-length segment.
            path.lineTo(startFullX, startY + valueAlignTop + yAddedNum * intValue);
            startFullX += xAddedNum;
        }
        canvas.drawPath(path, mPaintDataLine);
        // 写入数据
        int startInputX = startX;
        for(int i=0; i<mChartDatas.size(); i++){
            DayDataPageListModel.DayData valueModel = mChartDatas.get(mChartDatas.size() - 1 - i);
            String value = valueModel.getLevel();
            int intValue  = switchVaule(value);
            // substring(5, 10) keeps characters 5 to 9 of the trimmed time, e.g. MM-DD from text
            // in YYYY-MM-DD form. A shorter string throws StringIndexOutOfBoundsException.
            String date = valueModel.getDataTime().trim().substring(5, 10);
            // 绘制实心小圆圈
            canvas.drawCircle(startInputX , startY + valueAlignTop + yAddedNum * intValue, circleFilledRadius,mPaintFilledCircle1);
            // 绘制日期
            canvas.drawText(""+date, startInputX, height, mPaintTextDate);
            // 绘制等级
            canvas.drawText(""+value, startInputX, startY, mPaintTextValue);
            startInputX += xAddedNum;
        }
        // The Path field is reused across draws, so it is cleared here; otherwise the next onDraw
        // would append to the old polyline.
        path.reset();
    }

    /**
     * Maps the five level words to rows 0 (top) through 4 (baseline). Any other string gives 5,
     * and a null value throws NullPointerException from the string switch.
     */
    private int switchVaule(String value) {
        int intValue;
        switch (value) {
            case "优":
                intValue = 0;
                break;
            case "良":
                intValue = 1;
                break;
            case "中":
                intValue = 2;
                break;
            case "差":
                intValue = 3;
                break;
            case "糟":
                intValue = 4;
                break;
            default:
                intValue = 5;
                break;
        }
        return intValue;
    }
}
