/*
 * Draws a sleep bar chart made of a title, horizontal grid lines with y labels, axes, x labels for
 * a week or a month, and one rounded vertical bar per record with a positive value. init sets the
 * paints and pixel margins during construction. onMeasure derives the plot area (contentWidth,
 * contentHeight) from the view size minus those margins, and onDraw lays everything out inside it.
 * setData stores the labels, mode and records and requests a redraw. value2Point maps each
 * record's date key to a column and its value to a height scaled against the top y label, and
 * drawBroken strokes the bars.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.c_sleep.model.SleepChartModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description :睡眠数据柱状图
 */
public class SleepDataHistogram extends View {
    
    private Paint chartLinePaint;//坐标线
    private Paint dataLinePaint;
    private Paint textPaint;//文字
    
    private int defaultText = Color.parseColor("#716790");
    private int chartLineColor = Color.parseColor("#3e316b");//坐标线颜色
    private int dataLineColor = Color.parseColor("#14b8c8");//数据柱颜色
    
    /**
     * Only WEEK and MONTH draw x labels and bars; 0 leaves just the title, grid and axes.
     */
    private int histogramFlag = 0;//0:非周、月数据  1：周数据，2：月数据
    private String histogramTitle;//柱状图标题
    /**
     * Week mode draws every entry, while month mode reads exactly indices 0 to 3.
     */
    private String[] xAisx = new String[]{"2016-01-26", "2016-01-26", "2016-01-26", "2016-01-26", "2016-01-26", "2016-01-26", "2016-01-26"};//X轴刻度值   //周默认7个；，月默认4个
    /**
     * Index 0 is the top label and also the scale maximum in value2Point, so it must parse as an
     * integer.
     */
    private String[] yAisx = new String[]{"16", "12", "8", "4"};//Y轴刻度值
    /**
     * Date string with the year at characters 0-3 and the month at 5-6, used only to size the
     * month-mode label slots; only the six-argument setData sets it.
     */
    private String monthDate;
    
    
    /**
     * Margins in px, set once in init; onMeasure subtracts them to get the plot area, so they must
     * be set before measuring.
     */
    private int topY;//内容顶距
    private int buttomY;//内容底距
    private int leftX;//内容左距
    private int rightX;//内容右距
    
    /**
     * Plot area size in px, recomputed on each measure and read by onDraw and value2Point.
     */
    private int contentWidth;//X轴长度
    private int contentHeight;//y轴长度
    
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    
    private List<SleepChartModel> histogramDatas;//柱状数据
    
    private Context context;
    
    
    private int screenWidth;
    
    
    public SleepDataHistogram(Context context) {
        this(context, null);
        
    }
    
    public SleepDataHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }
    
    public SleepDataHistogram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        init();
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int widthResult;
        int heightResult;
        
        //确定宽高
        if (widthModle == MeasureSpec.EXACTLY) {
            widthResult = widthSize;
        } else {
            widthResult = screenWidth;
        }
        if (heightModle == MeasureSpec.EXACTLY) {
            heightResult = heightSize;
        } else {
            // Without an exact spec the chart takes the screen width and a 5:8 height, so a
            // 1080px-wide screen gives 1080 x 675.
            heightResult = (screenWidth * 5) / 8;
        }
        
        //确定几个比例后的绘制内容区域
        contentWidth = widthResult - leftX - rightX;
        // At density 3 the margins are 96+66 and 186+120 px, so 1080 x 675 leaves a 918 x 369 plot
        // area.
        contentHeight = heightResult - topY - buttomY;
        
        setMeasuredDimension(widthResult, heightResult);
    }
    
    
    private void init() {
        
        chartLinePaint = new Paint();
        chartLinePaint.setAntiAlias(true);
        chartLinePaint.setStyle(Paint.Style.STROKE);
        chartLinePaint.setColor(chartLineColor);
        chartLinePaint.setStrokeWidth(dip2px(context, 0.8f));
        
        dataLinePaint = new Paint();
        dataLinePaint.setAntiAlias(true);
        dataLinePaint.setStyle(Paint.Style.STROKE);
        dataLinePaint.setColor(dataLineColor);
        dataLinePaint.setStrokeWidth(dip2px(context, 6));
        // Round caps extend each stroke by half its 6dp width, 3dp at both ends, and value2Point
        // and drawBroken offset for this.
        dataLinePaint.setStrokeCap(Paint.Cap.ROUND);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dip2px(context, 12));
        textPaint.setStrokeWidth(dip2px(context, 1));
        
        topY = dip2px(context, 62);
        buttomY = dip2px(context, 40);
        leftX = dip2px(context, 32);
        rightX = dip2px(context, 22);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Height of one y band: four labels and contentHeight 369 give 92.25px per band. Label i
        // sits on the grid line at topY plus i bands, so the lowest band's bottom is the x axis,
        // which is drawn separately.
        float ytemp = contentHeight * 1.0f / yAisx.length;
        
        //标题
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dip2px(context, 14));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Placed at half the left and top margins; appending "" turns a null title into the text
        // "null" instead of throwing.
        canvas.drawText(histogramTitle + "", leftX / 2, topY / 2, textPaint);
        
        textPaint.setColor(defaultText);
        textPaint.setTextSize(dip2px(context, 12));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        //刻度线绘制
        for (int i = 0; i < yAisx.length; i++) {
            canvas.drawLine(leftX - dip2px(context, 6), ytemp * i + topY, leftX + contentWidth + dip2px(context, 6), ytemp * i + topY, chartLinePaint);//y轴刻度
            // Right-aligned just left of the y axis and nudged 3dp down toward its grid line.
            canvas.drawText(yAisx[i], leftX * 0.9f - dip2px(context, 6), topY + ytemp * i + dip2px(context, 3), textPaint);//y轴刻度值
            
        }
        // The y axis starts at 70% of the top margin, above the highest grid line.
        canvas.drawLine(leftX - dip2px(context, 6), topY * 0.7f, leftX - dip2px(context, 6), topY + contentHeight, chartLinePaint);//y轴
        canvas.drawLine(leftX - dip2px(context, 6), topY + contentHeight, leftX + contentWidth + dip2px(context, 6), topY + contentHeight, chartLinePaint);//X轴
        
        if (histogramFlag == WEEK) {//周
            // Seven equal slots with Monday first; label i is centred in slot i, matching the bar
            // x in value2Point.
            float xtemp = contentWidth * 1.0f / 7;
            textPaint.setTextAlign(Paint.Align.CENTER);
            //x轴上放文字
            for (int i = 0; i < xAisx.length; ++i) {
                canvas.drawText(xAisx[i], leftX + i * xtemp + xtemp / 2, topY + contentHeight + buttomY / 2, textPaint);
            }
        } else if (histogramFlag == MONTH) {//月
            // Month labels need monthDate. The five-argument setData keeps whatever an earlier
            // call stored, so monthDate stays null until the six-argument one runs.
            if (monthDate != null) {
                // One slot per day of the month: 30 days over 918px gives 30.6px.
                float xtemp = contentWidth * 1.0f / getDaysByYearMonth(monthDate);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(xAisx[0], leftX - dip2px(context, 6), topY + contentHeight + buttomY / 2, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Offsets of 9.5 and 19.5 slots are the centres of days 10 and 20, the same x a
                // bar for that day gets; the last label centres on the final day.
                canvas.drawText(xAisx[1], leftX + xtemp * 9.5f, topY + contentHeight + buttomY / 2, textPaint);
                canvas.drawText(xAisx[2], leftX + xtemp * 19.5f, topY + contentHeight + buttomY / 2, textPaint);
                canvas.drawText(xAisx[3], leftX + contentWidth - xtemp / 2, topY + contentHeight + buttomY / 2, textPaint);
            }
        }
        
        if (histogramDatas != null && histogramDatas.size() > 0) {//绘制数据柱
            ArrayList<Point> points = value2Point();
            if (points.size() > 0) {
                drawBroken(points, canvas);
            }
        }
    }
    
    /**
     * 周
     * @param histogramTitle    标题
     * @param histogramFlag     1:周 2:月
     * @param xAisx             x轴坐标 周/月
     * @param yAisx             y轴坐标
     * @param histogramDatas    值
     */
    public void setData(String histogramTitle, int histogramFlag, String[] xAisx, String[] yAisx, List<SleepChartModel> histogramDatas) {
        this.histogramTitle = histogramTitle;
        this.histogramFlag = histogramFlag;
        this.yAisx = yAisx;
        this.xAisx = xAisx;
        this.histogramDatas = histogramDatas;
        
        invalidate();
    }
    
    /**
     * 月
     * @param histogramTitle    标题
     * @param xAisx             x轴坐标 周/月
     * @param yAisx             y轴坐标
     * @param histogramDatas    值
     * @param monthDate         月日历
     */
    public void setData(String histogramTitle, int histogramFlag, String[] xAisx, String[] yAisx, List<SleepChartModel> histogramDatas, String monthDate) {
        this.histogramTitle = histogramTitle;
        this.histogramFlag = histogramFlag;
        this.yAisx = yAisx;
        this.xAisx = xAisx;
        this.histogramDatas = histogramDatas;
        this.monthDate = monthDate;
        invalidate();
    }
    
    private void drawBroken(ArrayList<Point> points, Canvas canvas) {
        
        for (Point point : points) {
            // Bars end 3dp above the x axis, so the round cap reaches the axis without crossing
            // it.
            canvas.drawLine(point.x, point.y, point.x, topY + contentHeight - dip2px(context, 3), dataLinePaint);
            
        }
        
    }
    
    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to nearest only for non-negative inputs.
        return (int) (dpValue * scale + 0.5f);
    }
    
    
    /**
     * 计算每个点的坐标
     */
    public ArrayList<Point> value2Point() {
        ArrayList<Point> points = new ArrayList<>();
        
        float maxValue;
        if ("睡眠时长".equals(histogramTitle)) {
            // For this title the top label is in hours and the values are in minutes, so "16"
            // gives a maximum of 960.
            maxValue = Integer.parseInt(yAisx[0]) * 60f;//y轴最大值  单位为分
        } else {
            maxValue = Integer.parseInt(yAisx[0]);//y轴最大值
        }
        
        if (histogramFlag == WEEK) {//周
            float xtemp = contentWidth / 7f;
            
            for (SleepChartModel chartModel : histogramDatas) {
                // Records with zero or negative values get no bar; a non-numeric value throws
                // NumberFormatException.
                if (Integer.parseInt(chartModel.getValue()) > 0) {
                    int itemDay = getWeekDay((chartModel.getKey()));//计算是星期几
                    Point point = new Point();
                    // Weekday 1 (Monday) to 7 (Sunday) picks the slot, and x is its centre: with
                    // contentWidth 700 each slot is 100, so Wednesday (3) lands at leftX + 250.
                    point.x = (int) (leftX + ((itemDay - 1) * xtemp) + xtemp / 2);
                    // The bar height is value / maxValue of the plot height, and the extra 3dp
                    // lowers the point so the round cap's top lands on the scaled height. For
                    // example, value 480, maxValue 960, contentHeight 369, topY 186 and 3dp = 9
                    // give y = 186 + 369 + 9 - 184.5 = 369.5, truncated to 369.
                    int y = (int) (topY + contentHeight + dip2px(context, 3) - Integer.parseInt(chartModel.getValue()) * contentHeight / maxValue);
                    // Values above the scale are capped at the top grid line rather than drawn
                    // into the title area.
                    if (y < topY) {
                        y = topY;
                    }
                    point.y = y;
                    
                    points.add(point);
                }
            }
        } else if (histogramFlag == MONTH) {
            // The month length comes from the first record's key only, and every record is placed
            // against that day count.
            float dayTotal = getDaysByYearMonth(histogramDatas.get(0).getKey());//计算此月有多少天
            float xtemp = contentWidth / dayTotal;
            
            for (SleepChartModel chartModel : histogramDatas) {
                if (Integer.parseInt(chartModel.getValue()) > 0) {
                    // The day number is everything from character 8 on, so keys must end right
                    // after the two-digit day.
                    int itemDay = Integer.valueOf(((chartModel.getKey())).substring(8));//日
                    Point point = new Point();
                    point.x = (int) (leftX + ((itemDay - 1) * xtemp) + xtemp / 2);
                    int y = (int) (topY + contentHeight + dip2px(context, 3) - Integer.parseInt(chartModel.getValue()) * contentHeight / maxValue);
                    if (y < topY) {
                        y = topY;
                    }
                    point.y = y;
                    points.add(point);
                }
            }
        }
        return points;
    }
    
    //根据时间计算是星期几
    private int getWeekDay(String dateStr) {
        int result = 7;
        if (dateStr != null) {
            int year = Integer.valueOf(dateStr.substring(0, 4));
            int month = Integer.valueOf(dateStr.substring(5, 7));
            int day = Integer.valueOf(dateStr.substring(8));
            Calendar calendar = Calendar.getInstance();
            // Only the date fields are set; the time of day stays at the current time, which does
            // not change the weekday.
            calendar.set(year, month - 1, day);
            
            // Calendar numbers Sunday 1 to Saturday 7, and the branch below shifts this to Monday
            // 1 to Sunday 7: Sunday 1 becomes 7 and Wednesday 4 becomes 3.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekDay - 1 == 0) {
                result = 7;
            } else {
                result = weekDay - 1;
            }
            
        } else {
            // A null key yields 0, which value2Point places half a slot left of the plot.
            result = 0;
        }
        
        return result;
    }
    
    /**
     * 根据指定日期计算月份累计天数 
     */
    public float getDaysByYearMonth(String dateStr) {
        // Only the year at characters 0-3 and the month at 5-6 are read, so the day part of a full
        // date is ignored.
        int year = Integer.valueOf(dateStr.substring(0, 4));
        int month = Integer.valueOf(dateStr.substring(5, 7));
        
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        // Rolling back from the 1st wraps to the last day of the same month without changing the
        // month or year, so the result is the month's length, e.g. 29 for a leap-year February.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }
}
