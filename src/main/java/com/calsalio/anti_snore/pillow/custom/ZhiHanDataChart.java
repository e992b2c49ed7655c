/*
 * Draws a 24-hour chart from noon to noon: six grid lines making five bands, a strip for action
 * intervals below them, a time axis with quarter-hour ticks and hourly labels, one vertical bar
 * per level sample and one thick segment per action. init fixes margins and paints, onMeasure
 * derives contentWidth and contentHeight from them, and onDraw maps everything into that area.
 * Times become offsets from startTime through AxisUtils, scaled against 1440 or 86400 across the
 * full width. The lists arrive only through setData, which requests a new layout and redraw.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.csleepbase.common.utils.AxisUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 止鼾数据图表
 */

public class ZhiHanDataChart extends View {

    /**
     * Kept so dip2px can read the display density in init and onDraw.
     */
    private Context context;
    /**
     * topY, buttomY, leftX, rightX and actionHeight are pixel sizes set in init; onMeasure
     * subtracts them to get the content area, so init must run before the first measure.
     */
    private int topY;
    private int buttomY;
    private int leftX;
    private int rightX;
    private int actionHeight;
    /**
     * Plot area in pixels, recomputed on every onMeasure; onDraw and both draw helpers scale all
     * positions against these two values.
     */
    private int contentWidth;
    private int contentHeight;
    private int chartLineColor = Color.parseColor("#30ffffff");
    private int dataLineColor = Color.parseColor("#d18fff");
    private int actionBgColor = Color.parseColor("#150a0627");
    private int actionColor = Color.parseColor("#55cd7d");
    private int textColor = Color.parseColor("#ffffff");
    private Paint chartLinePaint;
    private Paint dataLinePaint;
    private Paint actionBgPaint;
    private Paint actionPaint;
    private Paint textPaint;
    /**
     * Physical screen width, read once in the constructor; it sizes the view when the parent does
     * not fix the width or height.
     */
    private int screenWidth;
    /**
     * 25 labels give 24 hourly gaps, so onDraw divides contentWidth by length - 1; the first label
     * matches the 12:00:00 origin built by getStartTime.
     */
    private String[] xAisx = {"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00", "00:00", "01:00", "02:00", "03:00", "04:00",
            "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00"
    };
    /**
     * Level samples; when null or empty, onDraw draws no bars.
     */
    private List<FenBei> mFenBeis;
    private List<ZhihanAction> zhihanActions;
    /**
     * Origin for every time offset, in the form yyyy-MM-dd HH:mm:ss as built by getStartTime or
     * passed to setData.
     */
    private String startTime;

    public ZhiHanDataChart(Context context) {
        this(context, null);
    }

    public ZhiHanDataChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhiHanDataChart(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads the full display metrics so the size fallback in onMeasure does not depend on the
        // parent.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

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
        int width;
        int height;
        // An exact width is multiplied by 12, so the view is twelve times as wide as the space it
        // was given; otherwise the base is the screen width less 60dp. Example at density 3 on a
        // 1080px screen: (1080 - 180) * 12 = 10800px.
        if (widthModle == MeasureSpec.EXACTLY) {
            width = widthSize * 12;
        } else {
            width = (screenWidth - dip2px(context, 60)) * 12;
        }
        // Without an exact height the view uses five eighths of the screen width, e.g. 1080 * 5 /
        // 8 = 675px.
        if (heightModle == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = screenWidth * 5 / 8;
        }
        contentWidth = width - leftX - rightX;
        // The plot height excludes both margins and the action strip: with the numbers above, 675
        // - 108 - 108 - 144 = 315px. leftX and rightX are 0, so contentWidth equals width.
        contentHeight = height - topY - buttomY - actionHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Called once from the constructor, before any measure; it creates every Paint and sets the
     * margins and the default startTime.
     */
    private void init() {
        chartLinePaint = new Paint();
        chartLinePaint.setAntiAlias(true);
        chartLinePaint.setStyle(Paint.Style.STROKE);
        chartLinePaint.setStrokeWidth(dip2px(context, 1));
        chartLinePaint.setColor(chartLineColor);
        dataLinePaint = new Paint();
        dataLinePaint.setAntiAlias(true);
        dataLinePaint.setStyle(Paint.Style.STROKE);
        dataLinePaint.setColor(dataLineColor);
        dataLinePaint.setStrokeWidth(dip2px(context, 1));
        actionBgPaint = new Paint();
        actionBgPaint.setStyle(Paint.Style.FILL);
        actionBgPaint.setStrokeWidth(dip2px(context, 1));
        actionBgPaint.setColor(actionBgColor);
        actionPaint = new Paint();
        actionPaint.setStyle(Paint.Style.FILL);
        // drawLine uses this 8dp stroke width as the thickness of each action segment.
        actionPaint.setStrokeWidth(dip2px(context, 8));
        actionPaint.setColor(actionColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dip2px(context, 12));
        // Centre alignment is only a starting value; onDraw sets the alignment for each label.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        topY = dip2px(context, 36);
        buttomY = dip2px(context, 36);
        leftX = dip2px(context, 0);
        rightX = dip2px(context, 0);
        actionHeight = dip2px(context, 48);
        // Default origin until the three-argument setData replaces it.
        startTime = getStartTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pixels per hour: with contentWidth 10800 each of the 24 gaps is 450px, so a quarter-hour
        // tick lands every 112.5px.
        float xtemp = contentWidth * 1f / (xAisx.length - 1);
        // Five equal bands; the loop below draws six lines at 0 to 5 times this step, so the plot
        // is closed at top and bottom.
        float ytemp = contentHeight * 1f / 5;
        // Height of each axis tick, rising from the axis line.
        float xHight = dip2px(context, 3);
        //绘制行为背景
        canvas.drawRect(leftX, topY + contentHeight, leftX + contentWidth, topY + contentHeight + actionHeight, actionBgPaint);
        //绘制横向网格线
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(leftX, topY + i * ytemp, leftX + contentWidth, topY + i * ytemp, chartLinePaint);
        }
        //绘制x轴和下方刻度
        textPaint.setStrokeWidth(dip2px(context, 3));
        // i steps by a quarter of an hourly gap, so four ticks fall in each hour. The ticks use
        // textPaint at the 3dp width set just above, not chartLinePaint.
        for (float i = 0; i < xAisx.length; i += 0.25) {
            // chartLinePaint is left at 1.5dp, so grid lines drawn on later frames are wider than
            // the 1dp lines of the first frame.
            chartLinePaint.setStrokeWidth(dip2px(context, 1.5f));
            canvas.drawLine(
                    leftX + i * xtemp, topY + contentHeight + actionHeight - xHight,
                    leftX + i * xtemp, topY + contentHeight + actionHeight, textPaint);
        }
        // Back to 1dp so the axis line is thinner than the ticks.
        textPaint.setStrokeWidth(dip2px(context, 1));
        // The axis starts 1.5dp left of leftX, so it covers the left half of the 3dp-wide first
        // tick.
        canvas.drawLine(leftX - dip2px(context, 1.5f), topY + contentHeight + actionHeight,
                leftX + contentWidth, topY + contentHeight + actionHeight, textPaint);
        //绘制x轴的时间
        for (int i = 0; i < xAisx.length; i++) {
            // The first label is left-aligned and the last right-aligned so neither hangs past the
            // view's edges; the rest are centred on their hour. The baseline sits half the bottom
            // margin below the axis.
            if (i == 0) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(xAisx[i], leftX + i * xtemp, topY + contentHeight + actionHeight + buttomY / 2, textPaint);
            } else if (i == xAisx.length - 1) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(xAisx[i], leftX + i * xtemp, topY + contentHeight + actionHeight + buttomY / 2, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAisx[i], leftX + i * xtemp, topY + contentHeight + actionHeight + buttomY / 2, textPaint);
            }
        }
        //绘制分贝数据
        if (mFenBeis != null && mFenBeis.size() > 0) {
            drawFenBei(mFenBeis, canvas);
        }
        //绘制行为
        if (zhihanActions != null && zhihanActions.size() > 0) {
            drawZhiHanAction(zhihanActions, canvas);
        }
    }

    /**
     * Each sample becomes a vertical line from its level down to the bottom of the plot.
     */
    private void drawFenBei(List<FenBei> mFenBeis, Canvas canvas) {
        for (FenBei fenBei : mFenBeis) {
            // x = leftX + 0.7dp + minutes from startTime * contentWidth / 1440; e.g. 90 minutes
            // with contentWidth 10800 gives 90 * 10800 / 1440 = 675px, plus the 0.7dp offset.
            float x = leftX + dip2px(context, 0.7f) + AxisUtils.getMinute(startTime, fenBei.xValue) * contentWidth / 1440;
            // yValue is parsed as an int on every draw, so a non-numeric string throws
            // NumberFormatException. Values 0 to 100 span the plot height: 80 with contentHeight
            // 315 gives 80 * 315 / 100 = 252, so the bar top is 63px below topY. Values over 100
            // reach above topY.
            float y = topY + contentHeight - Integer.parseInt(fenBei.yValue) * contentHeight / 100;
            canvas.drawLine(x, y, x, topY + contentHeight, dataLinePaint);
        }
    }

    private void drawZhiHanAction(List<ZhihanAction> zhihanActions, Canvas canvas) {
        // Segments are centred vertically in the action strip below the plot.
        float y = topY + contentHeight + actionHeight / 2.0f;
        for (ZhihanAction zhihanAction : zhihanActions) {
            // Seconds over 86400 spread one full day across contentWidth: an action from 23:50 to
            // 00:30 the next day with a noon origin is 42600 s to 45000 s, which maps to 5325px to
            // 5625px at width 10800.
            float startX = leftX + AxisUtils.getSecond(startTime, zhihanAction.startTime) * contentWidth / 86400;
            float stopX = leftX + AxisUtils.getSecond(startTime, zhihanAction.endTime) * contentWidth / 86400;
            canvas.drawLine(startX, y, stopX, y, actionPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * This keeps the current startTime. requestLayout makes the view remeasure and invalidate
     * makes it redraw with the new lists.
     */
    public void setData(List<FenBei> fenBeis, List<ZhihanAction> zhihanActions) {
        this.mFenBeis = fenBeis;
        this.zhihanActions = zhihanActions;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the origin as well as both lists; startTime is the point every offset is measured
     * from, in the text form getStartTime builds.
     */
    public void setData(String startTime, List<FenBei> fenBeis, List<ZhihanAction> zhihanActions) {
        this.startTime = startTime;
        this.mFenBeis = fenBeis;
        this.zhihanActions = zhihanActions;
        requestLayout();
        invalidate();
    }

    /**
     * One level sample: xValue is a timestamp string passed to AxisUtils.getMinute, and yValue is
     * an integer string parsed at draw time.
     */
    public static class FenBei {
        public FenBei(String x, String y) {
            this.xValue = x;
            this.yValue = y;
        }

        public String xValue;
        public String yValue;
    }

    /**
     * One action interval: both ends are timestamp strings turned into second offsets by
     * AxisUtils.getSecond, so the segment length is their difference scaled by contentWidth /
     * 86400.
     */
    public static class ZhihanAction {
        public ZhihanAction(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String startTime;
        public String endTime;
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 1.5dp at density 3 gives 4.5 +
     * 0.5 = 5px, and 0.7dp gives 2.1 + 0.5 = 2.6, which becomes 2px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the default origin from yesterday's date in the default time zone, always at
     * 12:00:00, so the chart window runs from yesterday noon to today noon whatever the current
     * time is.
     */
    private String getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = simpleDateFormat.format(calendar.getTime());
        return yesterday + " 12:00:00";
    }

    private List<FenBei> getFenBeis() {
        List<FenBei> fenBeis = new ArrayList<>();
        FenBei fenBei1 = new FenBei("2016-10-07 12:00:00", "80");
        fenBeis.add(fenBei1);
        FenBei fenBei2 = new FenBei("2016-10-07 12:01:00", "20");
        fenBeis.add(fenBei2);
        FenBei fenBei3 = new FenBei("2016-10-07 12:02:00", "40");
        fenBeis.add(fenBei3);
        FenBei fenBei4 = new FenBei("2016-10-07 12:03:00", "80");
        fenBeis.add(fenBei4);
        FenBei fenBei5 = new FenBei("2016-10-07 12:30:00", "60");
        fenBeis.add(fenBei5);
        FenBei fenBei6 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei6);
        FenBei fenBei7 = new FenBei("2016-10-08 00:00:00", "100");
        fenBeis.add(fenBei7);
        FenBei fenBei8 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei8);
        FenBei fenBei9 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei9);
        FenBei fenBei10 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei10);
        FenBei fenBei11 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei11);
        FenBei fenBei12 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei12);
        FenBei fenBei13 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei13);
        FenBei fenBei14 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei14);
        FenBei fenBei15 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei15);
        FenBei fenBei16 = new FenBei("2016-10-07 14:00:00", "80");
        fenBeis.add(fenBei16);
        return fenBeis;
    }

    private List<ZhihanAction> getZhihanActions() {
        List<ZhihanAction> zhihanActions = new ArrayList<>();
        zhihanActions.add(new ZhihanAction("2016-10-07 12:00:00", "2016-10-07 12:30:00"));
        zhihanActions.add(new ZhihanAction("2016-10-07 23:50:00", "2016-10-08 00:30:00"));
        zhihanActions.add(new ZhihanAction("2016-10-08 03:50:00", "2016-10-08 04:30:00"));
        return zhihanActions;
    }

}
