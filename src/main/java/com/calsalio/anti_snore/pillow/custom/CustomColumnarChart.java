/*
 * Draws a weekly or monthly chart of bars and a connected line inside fixed margins, with labelled
 * grid rows and a separate label column on each side. The constructor reads the screen size and
 * builds the paints and margins. onMeasure then fixes the content area, and setData copies the
 * labels, axis maxima, start date and type from a SleepColumnChartDataModle. onDraw draws the grid
 * and both label columns, then passes control to the week or month routine. Those routines turn
 * each date into a slot index with daysBetween, draw a bar from the left-scale values and draw a
 * line with dots from the right-scale values.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.anti_snore.pillow.model.SleepColumnChartDataModle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomColumnarChart extends View {
    /**
     * Type codes compared with the model's getType(); any other value draws only the grid and the
     * y labels.
     */
    public static int WEEK_TYPE = 11;
    public static int MONTH_TYPE = 12;

    private int defaultColor = Color.parseColor("#6f7680");
    private int lineColor = Color.parseColor("#50ad24");
    private int sleepColor = Color.parseColor("#54cfd3");
    private int snoreColor = Color.parseColor("#ffc919");
    private int yAxisLineColor = Color.parseColor("#b7babf");
    private String[] weekXAxis = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private String[] monthXAxis = new String[]{"1", "5", "10", "15", "20", "25", "30"};
    private String[] leftXAxis = new String[]{"0h", "1h", "2h", "3h", "4h", "5h", "6h"};
    private String[] rightXAxis = new String[]{"0", "5", "10", "15", "20", "25", "30"};
    private SleepColumnChartDataModle sleepColumnChartDataModle = new SleepColumnChartDataModle();
    /**
     * Full-scale values of the left and right axes; larger values are clamped to the top of the
     * content area.
     */
    private int y_left_max = 360;
    private int y_right_max = 30;
    private int type = WEEK_TYPE;
    int[] nums = new int[]{5, 6, 2, 0, 8, 10, 3};
    int[] nums2 = new int[]{6, 2, 0, 8, 10, 3, 6, 2, 0, 8, 10, 3, 6, 2, 0, 8, 10, 3, 6, 2, 0, 8, 10, 3, 6, 2, 0, 8};
    private Context context;

    int width;
    int height;
    private Paint columnarPaint;//睡眠时长柱体画笔
    private Paint snorePaint;//打鼾时长柱体画笔
    private Paint pointPaint;//点画笔
    private Paint linePaint;
    private Paint textPaint;
    private Rect rect;
    int screenWidth;
    int screenHeight;
    private int leftX;
    private int rightX;
    private int topY;
    private int buttomY;
    int contentWidth;
    int contentHeight;
    /**
     * Start date that each data date is counted from (in days) to choose its slot; daysBetween
     * parses it as yyyy-MM-dd.
     */
    private String x_start;


    public CustomColumnarChart(Context context) {
        this(context, null);
    }


    public CustomColumnarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomColumnarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Screen metrics are read once here and used later by onMeasure when no exact size is
        // given.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY falls back to the screen width. The height falls back to 4/5
        // of the screen width, so a 1080 px screen gives 864.
        if (widthModle == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = screenWidth;
        }
        if (heightModle == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = screenWidth * 4 / 5;
        }
        // The margins were already set by init in the constructor, so the content area is valid
        // here, and onDraw uses it without checking.
        contentWidth = width - leftX - rightX;
        contentHeight = height - topY - buttomY;
        setMeasuredDimension(width, height);
    }

    //填充数据
    public void setData(int[] nums1, int[] nums2, String x_end) {
        invalidate();
    }

    public void setData(SleepColumnChartDataModle temp) {
        sleepColumnChartDataModle = temp;
        // The chained assignment makes both x-axis fields share the model's label array. In month
        // mode those labels must therefore parse as integers.
        monthXAxis = weekXAxis = temp.getXAixs();
        y_left_max = temp.getY_Max_Left();
        y_right_max = temp.getY_Max_Right();
        leftXAxis = temp.getY_Left_Aixs();
        rightXAxis = temp.getY_Right_Aixs();
        x_start = temp.getStartTime();
        type = temp.getType();
        invalidate();
    }

    private void init() {
        columnarPaint = new Paint();
        columnarPaint.setAntiAlias(true);
        columnarPaint.setStyle(Paint.Style.FILL);
        columnarPaint.setStrokeWidth(dip2px(context, 1));
        columnarPaint.setColor(sleepColor);
        snorePaint = new Paint();
        snorePaint.setAntiAlias(true);
        snorePaint.setStyle(Paint.Style.FILL);
        snorePaint.setStrokeWidth(dip2px(context, 1));
        snorePaint.setColor(snoreColor);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(dip2px(context, 1));
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(lineColor);
        pointPaint.setStrokeWidth(dip2px(context, 2));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(defaultColor);
        textPaint.setTextSize(dip2px(context, 14));
        textPaint.setStrokeWidth(dip2px(context, 1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(defaultColor);


        // The 40dp bottom margin holds the x labels at its middle. Each 35dp side margin holds one
        // y-label column centred at half its width.
        topY = dip2px(context, 10);
        buttomY = dip2px(context, 40);
        leftX = rightX = dip2px(context, 35);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is integer division over length - 1 gaps, so 600 px with 7 labels gives 100 px per
        // row. Any remainder leaves the lowest grid line slightly above the axis bottom.
        int tempY = contentHeight / (leftXAxis.length - 1);//y轴坐标份数
        //画y轴
        linePaint.setColor(defaultColor);
        canvas.drawLine(leftX, topY, leftX, topY + contentHeight, linePaint);
        canvas.drawLine(leftX + contentWidth, topY, leftX + contentWidth, topY + contentHeight, linePaint);
        linePaint.setColor(yAxisLineColor);
        // Rows are drawn from the top down, so the labels are read in reverse and the first entry
        // ends up at the bottom. rightXAxis uses the same index and must be at least as long as
        // leftXAxis. The 3dp added to the baseline roughly centres each label on its line.
        for (int i = 0; i < leftXAxis.length; i++) {
            canvas.drawLine(leftX, topY + i * tempY, leftX + contentWidth, topY + i * tempY, linePaint);//画横线
            //画y轴数值
            canvas.drawText(leftXAxis[leftXAxis.length - i - 1], (leftX / 2), (topY + i * tempY + dip2px(context, 3)), textPaint);
            canvas.drawText(rightXAxis[rightXAxis.length - i - 1], contentWidth + leftX + (leftX / 2), (topY + i * tempY + dip2px(context, 3)), textPaint);
        }
        if (type == WEEK_TYPE) {
            drawWeekChart(canvas);
        } else if (type == MONTH_TYPE) {
            drawMonthChart(canvas);
        }
    }

    /**
     * One equal slot per weekday label. Bars run from 1/4 to 3/4 of a slot, and the line points
     * sit at the slot centre (tempX / 2).
     */
    private void drawWeekChart(Canvas canvas) {
        int tempX = contentWidth / weekXAxis.length;//x轴坐标份数
        int columnarWidth = tempX / 2;
        linePaint.setColor(lineColor);
        //画x坐标
        for (int i = 0; i < weekXAxis.length; i++) {
            // Each label is centred in its slot. For example, leftX 105, tempX 120 and i = 2 give
            // 105 + 60 + 240 = 405.
            canvas.drawText(weekXAxis[i], leftX + tempX / 2 + i * tempX, topY + contentHeight + buttomY / 2, textPaint);
        }
        String[] x_Value = sleepColumnChartDataModle.getXValues();
        sleepColumnChartDataModle.getY_Left_Values();
        int[] y2_L_Values = sleepColumnChartDataModle.getY_Left_Values2();
        int[] y_R_Value = sleepColumnChartDataModle.getY_Right_Values();
        // The return comes after the labels, so with no data only the grid and the labels show.
        // Both value arrays are indexed by the x index and must be at least as long as x_Value.
        if (x_Value == null || x_Value.length == 0) {
            return;
        }
        for (int i = 0; i < x_Value.length; i++) {
            // The bar top comes from the left-axis scale and its bottom sits on the axis baseline;
            // the date picks the slot.
            Rect rect = new Rect(getX_Value(x_Value[i], tempX / 4, tempX), getLeftY_Value(y2_L_Values[i]), getX_Value(x_Value[i], tempX * 3 / 4, tempX), topY + contentHeight);
            canvas.drawRect(rect, snorePaint);
        }

        // Consecutive points are joined, which gives one segment fewer than points. The dots are
        // drawn afterwards so they cover the line ends.
        for (int i = 0; i < x_Value.length - 1; i++) {

            canvas.drawLine(getX_Value(x_Value[i], columnarWidth, tempX), getrightY_Value(y_R_Value[i]),
                    getX_Value(x_Value[i + 1], columnarWidth, tempX), getrightY_Value(y_R_Value[i + 1]), linePaint);
        }
        for (int i = 0; i < x_Value.length; i++) {
            canvas.drawCircle(getX_Value(x_Value[i], columnarWidth, tempX), getrightY_Value(y_R_Value[i]), dip2px(context, 2), pointPaint);
        }

    }

    /**
     * One slot per day, with the day count taken from the last x label as an integer. A label that
     * is not numeric throws NumberFormatException here.
     */
    private void drawMonthChart(Canvas canvas) {
        // For example, a content width of 900 and a last label of "30" give 30 px per day.
        float tempX = contentWidth * 1.0f / Integer.parseInt(monthXAxis[monthXAxis.length - 1]);//x轴坐标份数
        float columnarWidth = tempX * 3 / 5;
        linePaint.setColor(lineColor);
        //画x坐标
        for (int i = 0; i < monthXAxis.length; i++) {
            // Label n is centred over day n's slot, which is index n - 1. With tempX 30, "5" lands
            // at leftX + 15 + 120.
            canvas.drawText(monthXAxis[i], leftX + tempX / 2 + (Integer.parseInt(monthXAxis[i]) - 1) * tempX, topY + contentHeight + buttomY / 2, textPaint);
        }

        String[] x_Value = sleepColumnChartDataModle.getXValues();
        sleepColumnChartDataModle.getY_Left_Values();
        int[] y2_L_Values = sleepColumnChartDataModle.getY_Left_Values2();
        int[] y_R_Value = sleepColumnChartDataModle.getY_Right_Values();
        if (x_Value == null || x_Value.length == 0) {
            return;
        }
        for (int i = 0; i < x_Value.length; i++) {
            // Bars span 1/5 to 4/5 of the day slot; getX_Value truncates the float offsets to
            // whole pixels.
            Rect rect = new Rect(getX_Value(x_Value[i], tempX / 5, tempX), getLeftY_Value(y2_L_Values[i]), getX_Value(x_Value[i], tempX * 4 / 5, tempX), topY + contentHeight);
            canvas.drawRect(rect, snorePaint);
        }
        for (int i = 0; i < x_Value.length - 1; i++) {
            // Line points sit at 3/5 of the slot width (columnarWidth), which is inside the bar.
            canvas.drawLine(getX_Value(x_Value[i], columnarWidth, tempX), getrightY_Value(y_R_Value[i]),
                    getX_Value(x_Value[i + 1], columnarWidth, tempX), getrightY_Value(y_R_Value[i + 1]), linePaint);
        }
        for (int i = 0; i < x_Value.length; i++) {
            canvas.drawCircle(getX_Value(x_Value[i], columnarWidth, tempX), getrightY_Value(y_R_Value[i]), dip2px(context, 2), pointPaint);
        }

    }

    /**
     * Values are clamped to y_left_max and mapped linearly, with zero at the bottom. With
     * contentHeight 600, topY 30 and max 360, a value of 180 gives 630 - 300 = 330, and 500 clamps
     * to 30. Negative values are not clamped and fall below the baseline.
     */
    private int getLeftY_Value(int L_Value) {
        int temp = L_Value > y_left_max ? y_left_max : L_Value;
        return (int) (contentHeight + topY - temp * 1.0f / y_left_max * contentHeight);
    }

    /**
     * Same mapping against y_right_max. With contentHeight 600, topY 30 and max 30, a value of 15
     * gives 330.
     */
    private int getrightY_Value(int R_Value) {
        int temp = R_Value > y_right_max ? y_right_max : R_Value;
        int y_yalue = (int) (contentHeight + topY - temp * 1.0f / y_right_max * contentHeight);
        Log.e("getrightY_Value", "getrightY_Value: " + y_yalue + "   " + temp + " " + y_right_max);
        return y_yalue;
    }

    /**
     * Slot index times slot width, plus the left margin and the offset inside the slot. Index 2
     * with slot 80, offset 20 and leftX 100 gives 280.
     */
    private int getX_Value(String x_date, float startWidth, float Xtemp) {
        int index = daysBetween(x_start, x_date);
        return (int) (leftX + startWidth + index * Xtemp);
    }

    /**
     * Both strings are parsed as local midnights, and the millisecond difference is divided by one
     * day and truncated. A date before the start gives a negative count. A parse failure is
     * printed and leaves 0, so that item is drawn in the first slot.
     */
    public int daysBetween(String smdate, String bdate) {
        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            // 1000 * 3600 * 24 is 86,400,000, which still fits in an int before the long division.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            i = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Rounds to the nearest pixel: 14dp at density 2.75 gives 38.5 + 0.5, which is 39.
     */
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
}
