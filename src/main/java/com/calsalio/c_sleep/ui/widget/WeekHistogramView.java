/*
 * Draws a seven-column week chart of paired bars, a score bar and an efficiency bar for each day,
 * over five horizontal bands with value labels on both sides and dates beneath. setChartDatas
 * stores the entries and a start date and requests a redraw. onMeasure records the width and
 * height that onDraw later divides into bands and columns. Each entry's column comes from its
 * weekday through getWeekDay, while the date labels count forward from the start date through
 * nextDay, so the two line up only when the start date is a Monday.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.WeekMonthDataModel;
import com.calsalio.csleepbase.common.utils.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekHistogramView extends View {

    /**
     * Number of columns, one per weekday; it is a float so the width division in onDraw keeps its
     * fraction.
     */
    private final float X_DATE_NUM = 7;
    /**
     * Number of vertical bands; the top band holds the legend, so bars scale over the other four
     * and the grid loop draws four lines with labels.
     */
    private final float Y_VALUE_NUM = 5;

    private Paint mPaintChartLine;
    private Paint mPaintXLine;
    private Paint mPaintRectEffic,mPaintCircleEffic;
    private Paint mPaintXText;
    private Paint mPaintTextScore,mPaintTextEffic;
    private Paint mPaintRectScore,mPaintCircleScore;

    private Paint mPaintBg;

    private int chartLineColor = Color.parseColor("#cdcdcd");
    private int xTextColor = Color.parseColor("#888888");
    private int scoreTextColor = Color.parseColor("#ffbd3d");
    private int scoreColor = Color.parseColor("#FFE380");
    private int efficColor = Color.parseColor("#8F94FF");

    /**
     * Grid labels from the histogram_y_value array; onDraw reads indices 0 to 3, top line first,
     * and shows each text on both the score side and the efficiency side.
     */
    private String [] yValue;

    /**
     * Taken straight from the measure specs in onMeasure; both stay 0 until the first measure
     * pass.
     */
    private int width, height;
    private List<WeekMonthDataModel.WeekMonthSleep> mChartDatas;

    /**
     * First day shown on the x axis, in yyyy-MM-dd form; while it is null no date labels are
     * drawn.
     */
    private String startDate;

    /**
     * Builds the view with no attributes, creating the paints and the list through the
     * attribute constructor.
     */
    public WeekHistogramView(Context context) {
        this(context, null);
        yValue = getResources().getStringArray(R.array.histogram_y_value);
    }

    /**
     * Creates every paint before initPaints configures them, and starts with an empty list so
     * onDraw can run before setChartDatas is called.
     */
    public WeekHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        yValue = getResources().getStringArray(R.array.histogram_y_value);

        mPaintChartLine = new Paint();
        mPaintXLine = new Paint();
        mPaintXText = new Paint();
        mPaintTextScore = new Paint();
        mPaintTextEffic = new Paint();
        mPaintRectScore = new Paint();
        mPaintCircleScore = new Paint();
        mPaintRectEffic = new Paint();
        mPaintCircleEffic = new Paint();
        mPaintBg = new Paint();

        initPaints();

        mChartDatas = new ArrayList<WeekMonthDataModel.WeekMonthSleep>();

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear on the next
     * redraw; startDate must have the yyyy-MM-dd layout that onDraw and nextDay cut apart.
     */
    public void setChartDatas(List<WeekMonthDataModel.WeekMonthSleep> datas, String startDate){
        this.mChartDatas = datas;
        this.startDate = startDate;
        invalidate();

    }

    /**
     * Sizes go through dip2px so stroke widths and the 12dp text scale with screen density.
     */
    public void initPaints(){
        mPaintChartLine.setColor(chartLineColor);
        mPaintChartLine.setStyle(Paint.Style.STROKE);
        mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.33f));
        mPaintChartLine.setAntiAlias(true);

        mPaintXLine.setColor(chartLineColor);
        mPaintXLine.setStyle(Paint.Style.STROKE);
        mPaintXLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 1f));
        mPaintXLine.setAntiAlias(true);

        mPaintRectScore.setColor(scoreColor);
        mPaintRectScore.setStyle(Paint.Style.FILL);
        mPaintRectScore.setAntiAlias(true);

        mPaintCircleScore.setColor(scoreColor);
        mPaintCircleScore.setStyle(Paint.Style.FILL);
        mPaintCircleScore.setAntiAlias(true);

        mPaintRectEffic.setColor(efficColor);
        mPaintRectEffic.setStyle(Paint.Style.FILL);
        mPaintRectEffic.setAntiAlias(true);

        mPaintCircleEffic.setColor(efficColor);
        mPaintCircleEffic.setStyle(Paint.Style.FILL);
        mPaintCircleEffic.setAntiAlias(true);

        mPaintTextScore.setColor(scoreTextColor);
        mPaintTextScore.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintTextScore.setTextAlign(Paint.Align.LEFT);
        mPaintTextScore.setAntiAlias(true);

        // Right alignment lets onDraw anchor efficiency text at width minus a small margin,
        // mirroring the left-aligned score text.
        mPaintTextEffic.setColor(efficColor);
        mPaintTextEffic.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintTextEffic.setTextAlign(Paint.Align.RIGHT);
        mPaintTextEffic.setAntiAlias(true);

        mPaintXText.setColor(xTextColor);
        mPaintXText.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintXText.setTextAlign(Paint.Align.CENTER);
        mPaintXText.setAntiAlias(true);

        mPaintBg.setColor(Color.WHITE);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used whatever the mode, so under wrap_content the view takes all the
        // room its parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bottom 40dp is kept for date labels; with a 400px height at 1px per dp,
        // histogramHeight is 360 and yAddedNum is 72.
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);

        int xValueAlignTop = DensityUtil.dip2px(getContext(), 16);
        int yValueAlignTop = DensityUtil.dip2px(getContext(), 20);

        float yAddedNum = histogramHeight/Y_VALUE_NUM;

        int chartMarginHorizontal = DensityUtil.dip2px(getContext(), 20);
        int histogramWidth = width - chartMarginHorizontal*2;

        // With width 360 and 20px margins, the 320px chart gives columns about 45.7px wide, and
        // xValueAlignLeft, about 42.9, is the centre of the first column.
        float xAddedNum = histogramWidth /X_DATE_NUM;

        float xValueAlignLeft = xAddedNum /2f + chartMarginHorizontal;

        int rectWidth = DensityUtil.dip2px(getContext(), 10);
        int rectMargin = DensityUtil.dip2px(getContext(), 2);

        int yValueAlign = DensityUtil.dip2px(getContext(), 2);

        //绘制睡眠得分和睡眠效率
        canvas.drawText("睡眠得分", yValueAlign, yValueAlignTop, mPaintTextScore);
        canvas.drawText("睡眠效率", width - yValueAlign, yValueAlignTop, mPaintTextEffic);

        //绘制X轴
        canvas.drawLine(0, histogramHeight, width, histogramHeight, mPaintXLine);

        //绘制Y轴
        for (int i=1; i<Y_VALUE_NUM; i++){
            // In the example the lines fall at 72, 144, 216 and 288, with each label 2dp above its
            // line.
            canvas.drawLine(0, i*yAddedNum, width, i*yAddedNum, mPaintChartLine);
            canvas.drawText(yValue[i - 1], yValueAlign,  i*yAddedNum - yValueAlign, mPaintTextScore);
            canvas.drawText(yValue[i - 1], width - yValueAlign,  i*yAddedNum - yValueAlign, mPaintTextEffic);
        }

        //绘制柱状图
        for (WeekMonthDataModel.WeekMonthSleep model : mChartDatas){
            // Monday gives 1 and Sunday 7, so weedDay - 1 picks the column.
            int weedDay = getWeekDay(model.dataTime);

            if (TextUtils.isEmpty(model.sleepScore) || TextUtils.isEmpty(model.sleepEfficiency)){
                continue;
            }
            // Entries holding the literal text null are skipped like empty ones; any other
            // non-numeric text makes Integer.valueOf throw NumberFormatException.
            if (model.sleepScore.equals("null") || model.sleepEfficiency.equals("null")){
                continue;
            }

           int sleepScore = Integer.valueOf(model.sleepScore);
            // Maps 0 to 100 onto the span from the axis up to the first grid line: in the example
            // a score of 100 gives y 72, and 50 gives 360 - 0.5 * 288 = 216.
            float scoreHeight = histogramHeight - (float)sleepScore/100*(histogramHeight - yAddedNum);

            int sleepEffic = Integer.valueOf(model.sleepEfficiency);
            float efficHeight = histogramHeight - (float)sleepEffic/100*(histogramHeight - yAddedNum);

            //绘制长方形
            canvas.drawRect((weedDay -1)*xAddedNum + xValueAlignLeft - rectMargin - rectWidth, scoreHeight+rectWidth/2f,
                    (weedDay -1)*xAddedNum + xValueAlignLeft - rectMargin, histogramHeight, mPaintRectScore);

            // The score bar spans from 12 to 2px left of the column centre and the efficiency bar
            // from 2 to 12px right of it. Each rectangle starts half a bar width below its value
            // so the circle drawn next can cap it.
            canvas.drawRect((weedDay -1)*xAddedNum + xValueAlignLeft + rectMargin, efficHeight+rectWidth/2f,
                    (weedDay -1)*xAddedNum + xValueAlignLeft + rectMargin + rectWidth, histogramHeight, mPaintRectEffic);

            //绘制半圆
            canvas.drawCircle((weedDay -1)*xAddedNum + xValueAlignLeft - rectMargin - (float)rectWidth/2f,
                    rectWidth/2f + scoreHeight, (float)rectWidth/2f, mPaintCircleScore);
            // Each circle's centre is half a bar width below the value, so its top edge reaches
            // the value exactly and its lower half overlaps the rectangle, giving a rounded top.
            canvas.drawCircle((weedDay -1)*xAddedNum + xValueAlignLeft + rectMargin + (float)rectWidth/2f,
                    rectWidth/2f + efficHeight, (float)rectWidth/2f, mPaintCircleEffic);

        }

        //绘制X轴文字
        canvas.drawRect(0, histogramHeight, width, height, mPaintBg);
        // Labels start at startDate and advance one day per column; the white fill just above
        // repaints the band below the axis before any text is written.
        if (startDate != null){
            String date = startDate;
            for (int i=0; i<X_DATE_NUM; i++){
                // Characters 5 and 6 give the month and everything from 8 on gives the day, so a
                // yyyy-MM-dd input is shown as MM.dd.
                String dateValue = date.substring(5,7) + "." + date.substring(8);
                canvas.drawText(dateValue, i*xAddedNum + xValueAlignLeft, histogramHeight + xValueAlignTop, mPaintXText);

                date = nextDay(date);
            }
        }
    }

    /**
     * Parses with yyyy-MM-dd, adds one calendar day and formats the result back, so month and year
     * ends roll over; a new formatter is built on each call.
     */
    private String nextDay(String dateString){
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = sFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return sFormat.format(calendar.getTime());
    }

    /**
     * 获取星期几
     * @param date  2016-09-06
     *
     * @return  1-7  周一到周日, date为null时返回0
     */
    private int getWeekDay(String date){
        int weekDay = 0;
        if (date != null){
            int year = Integer.valueOf(date.substring(0, 4));
            int month = Integer.valueOf(date.substring(5, 7));
            int day = Integer.valueOf(date.substring(8));
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1; the time of day stays at the current
            // time, which does not change the weekday.
            calendar.set(year, month - 1, day);

            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after the shift below a
            // Saturday becomes 6.
            weekDay = calendar.get(Calendar.DAY_OF_WEEK);

            weekDay = weekDay - 1;  //0 表示周日
            if (weekDay == 0){
                weekDay = 7;        // 7 表示周日
            }
        }

        return weekDay;
    }
}
