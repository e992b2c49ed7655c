/*
 * Draws a month of sleep data as two smoothed curves, one for sleep score and one for sleep
 * efficiency, over a shared grid with scale labels on both sides. setChartDatas stores the start
 * date, end date and list, then requests a redraw. onDraw derives the day count from startDate and
 * draws the legends, the x axis with one tick per day and the four horizontal grid lines. It then
 * asks getPoints for each series and hands the points to drawScrollLine, or draws a single dot
 * when only one point exists. width, height and X_DATE_NUM are fields shared by onDraw and its
 * helpers, so onMeasure must run first, and X_DATE_NUM must be updated before getPoints reads it.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.WeekMonthDataModel;
import com.calsalio.csleepbase.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthCurveChart extends View {

    /** X轴分段数（当月天数+1） */
    private float X_DATE_NUM = 1;
    /** Y轴分段数 */
    private final float Y_VALUE_NUM = 5;
    /** Y轴刻度文字 */
    private String[] yValue;

    private int chartLineColor;
    private int xTextColor;
    private int scoreTextColor;
    private int scoreColor;
    /**
     * scoreCoverColor and efficCoverColor reuse the RGB of scoreColor and efficColor with an alpha
     * byte in front, so each gradient fill starts as a translucent tint of its curve.
     */
    private int scoreCoverColor;
    private int efficColor;
    private int efficCoverColor;

    //控件宽度、高度
    private int width;
    /**
     * Set only in onMeasure; until the first measure pass both are 0, and every size in onDraw,
     * drawScrollLine and getPoints is derived from them.
     */
    private int height;

    /**
     * Expected in a "yyyy-MM-dd" layout: startDate's year and month decide the number of day
     * slots, and both dates are drawn as the two end labels only when neither is null.
     */
    private String startDate;
    private String endDate;

    //画笔
    private Paint mPaintChartLine;
    private Paint mPaintXLine;
    private Paint mPaintXText1;
    private Paint mPaintXText2;
    private Paint mPaintTextScore;
    private Paint mPaintTextEffic;
    private Paint mPaintScoreCurve;
    private Paint mPaintScoreBg;
    private Paint mPaintEfficCurve;
    private Paint mPaintEfficBg;
    private Paint mPaintScoreCircle;
    private Paint mPaintEfficCircle;

    //图表数据
    List<WeekMonthDataModel.WeekMonthSleep> mChartDatas;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear on the next
     * redraw. chartDatas must not be null, because getPoints calls size() on it.
     */
    public void setChartDatas(String startDate, String endDate, List<WeekMonthDataModel.WeekMonthSleep> chartDatas) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.mChartDatas = chartDatas;
        invalidate();
    }

    /**
     * The colours are assigned and the Paint objects created before initPaints, because initPaints
     * reads the colours and configures the existing paints. The y labels come from a string array
     * that needs at least four entries.
     */
    public MonthCurveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartLineColor = Color.parseColor("#cdcdcd");
        xTextColor = Color.parseColor("#888888");
        scoreTextColor = Color.parseColor("#ffbd3d");
        scoreColor = Color.parseColor("#ffc960");
        scoreCoverColor = Color.parseColor("#30ffc960");
        efficColor = Color.parseColor("#8F94FF");
        efficCoverColor = Color.parseColor("#108F94FF");

        yValue = getResources().getStringArray(R.array.histogram_y_value);
        mPaintChartLine = new Paint();
        mPaintXLine = new Paint();
        mPaintXText1 = new Paint();
        mPaintXText2 = new Paint();
        mPaintTextScore = new Paint();
        mPaintTextEffic = new Paint();
        mPaintScoreCurve = new Paint();
        mPaintScoreBg = new Paint();
        mPaintEfficCurve = new Paint();
        mPaintEfficBg = new Paint();
        mPaintScoreCircle = new Paint();
        mPaintEfficCircle = new Paint();
        initPaints();
        // Starting with an empty list lets a draw before setChartDatas show only the axes, the
        // grid and the legends.
        mChartDatas = new ArrayList<>();
    }

    /**
     * Creates the chart from code with the same colours, paints and empty data as the
     * two-argument constructor.
     */
    public MonthCurveChart(Context context) {
        this(context, null);
    }

    /**
     * Needs every Paint field to exist already, so it only works after a constructor has
     * created them. mPaintScoreBg and mPaintEfficBg get their shader later in
     * drawScrollLine.
     */
    public void initPaints() {

        mPaintChartLine.setColor(chartLineColor);
        mPaintChartLine.setStyle(Paint.Style.STROKE);
        mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(), (float) 0.33));
        mPaintChartLine.setAntiAlias(true);

        mPaintXLine.setColor(chartLineColor);
        mPaintXLine.setStyle(Paint.Style.STROKE);
        mPaintXLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mPaintXLine.setAntiAlias(true);

        mPaintScoreCurve.setColor(scoreColor);
        mPaintScoreCurve.setStyle(Paint.Style.STROKE);
        mPaintScoreCurve.setStrokeWidth(DensityUtil.dip2px(getContext(), (float) 1.5));
        mPaintScoreCurve.setAntiAlias(true);

        mPaintEfficCurve.setColor(efficColor);
        mPaintEfficCurve.setStyle(Paint.Style.STROKE);
        mPaintEfficCurve.setStrokeWidth(DensityUtil.dip2px(getContext(), (float) 1.5));
        mPaintEfficCurve.setAntiAlias(true);

        mPaintTextScore.setColor(scoreTextColor);
        mPaintTextScore.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintTextScore.setTextAlign(Paint.Align.LEFT);
        mPaintTextScore.setAntiAlias(true);

        mPaintTextEffic.setColor(efficColor);
        mPaintTextEffic.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintTextEffic.setTextAlign(Paint.Align.RIGHT);
        mPaintTextEffic.setAntiAlias(true);

        mPaintXText1.setColor(xTextColor);
        mPaintXText1.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintXText1.setTextAlign(Paint.Align.LEFT);
        mPaintXText1.setAntiAlias(true);

        mPaintXText2.setColor(xTextColor);
        mPaintXText2.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mPaintXText2.setTextAlign(Paint.Align.RIGHT);
        mPaintXText2.setAntiAlias(true);

        mPaintScoreCircle.setColor(scoreColor);
        mPaintScoreCircle.setStyle(Paint.Style.FILL);
        mPaintScoreCircle.setAntiAlias(true);

        mPaintEfficCircle.setColor(efficColor);
        mPaintEfficCircle.setStyle(Paint.Style.FILL);
        mPaintEfficCircle.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes regardless of mode, so under wrap_content the view fills the limit
        // its parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom 40dp is kept for the date labels. For example, a 440px view at density 1
        // gives a plot height of 400.
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);
        // With a plot height of 400 and Y_VALUE_NUM of 5, the grid step is 80.
        float yAddedNum = histogramHeight / Y_VALUE_NUM;
        float circleRadius = (float) DensityUtil.dip2px(getContext(), 2);

        if (startDate != null) {
            // The value stays from the previous draw when startDate is null, and on the first draw
            // it is 1. It must be updated here before getPoints, which divides width by it.
            X_DATE_NUM = getDaysByYearMonth(startDate) + 1;
        }

        // For February 2014, X_DATE_NUM is 28 + 1 = 29, so a width of 1080 gives a step of about
        // 37.24. Day d then sits at d times that step, and the right edge is left as a margin.
        float xAddedNum = width / X_DATE_NUM;
        int xValueAlignTop = DensityUtil.dip2px(getContext(), 20);
        int yValueAlign = DensityUtil.dip2px(getContext(), 2);
        int xCoordHeight = DensityUtil.dip2px(getContext(), 5);

        //睡眠得分、睡眠效率
        canvas.drawText("睡眠得分", yValueAlign, xValueAlignTop, mPaintTextScore);
        canvas.drawText("睡眠效率", (float) (width - yValueAlign), xValueAlignTop, mPaintTextEffic);

        //x轴
        if ((startDate != null) && (endDate != null)) {
            canvas.drawText(switchFormat(startDate), 0, (float) (histogramHeight + xValueAlignTop), mPaintXText1);
            canvas.drawText(switchFormat(endDate), (float) width, (float) (histogramHeight + xValueAlignTop), mPaintXText2);
        }
        canvas.drawLine(0, (float) histogramHeight, (float) width, (float) histogramHeight, mPaintXLine);
        // Draws one 5dp tick at each inner day boundary, so 28 ticks for 29 slots. When X_DATE_NUM
        // is 1 there are no ticks.
        for (int i = 1; i < X_DATE_NUM; i++) {
            canvas.drawLine(i * xAddedNum, (float) histogramHeight, i * xAddedNum, (float) (histogramHeight - xCoordHeight), mPaintXLine);
        }

        //y轴
        for (int i = 1; i < Y_VALUE_NUM; i++) {

            // Grid lines fall at y = 80, 160, 240 and 320 for a grid step of 80. yValue[0..3] are
            // drawn just above each line, on the left in the score paint and on the right in the
            // efficiency paint.
            canvas.drawLine(0, i * yAddedNum, width, i * yAddedNum, mPaintChartLine);

            canvas.drawText(yValue[i-1], yValueAlign, i * yAddedNum - yValueAlign, mPaintTextScore);
            canvas.drawText(yValue[i-1], width - yValueAlign, i * yAddedNum - yValueAlign, mPaintTextEffic);
        }

        //睡眠得分 曲线+点
        Point[] points = getPoints(true);
        // Two or more points are drawn as a curve with a fill, one point as a dot, and an empty
        // series draws nothing.
        if (points.length > 1) {
            drawScrollLine(canvas, mPaintScoreCurve, points, mPaintScoreBg, scoreCoverColor);
        } else if (points.length == 1) {
            canvas.drawCircle(points[0].x, points[0].y, circleRadius, mPaintScoreCircle);
        }

        //睡眠效率 曲线+点
        points = getPoints(false);
        if (points.length > 1) {
            drawScrollLine(canvas, mPaintEfficCurve, points, mPaintEfficBg, efficCoverColor);
        } else if (points.length == 1) {
            canvas.drawCircle(points[0].x, points[0].y, circleRadius, mPaintEfficCircle);
        }
    }

    /**
     * Builds one Path of cubic segments through the points in the order given, strokes it, then
     * closes the same Path downward and fills it with a vertical gradient. The cover paint's
     * shader is replaced on every call.
     */
    private void drawScrollLine(Canvas canvas, Paint dataLinePaint, Point[] points, Paint dataCoverPaint, int dataCoverColor) {
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);

        Point firstPoint = points[0];
        Path path = new Path();
        path.moveTo(firstPoint.x, firstPoint.y);

        for (int i = 0; i < points.length - 1; i++) {
            Point startp = points[i];
            Point endp = points[i + 1];
            // Both control points sit at the horizontal midpoint, level with the start and end
            // points. Each segment therefore leaves and enters a point horizontally, giving a
            // smooth S shape. For example, points (100,160) and (200,240) use controls (150,160)
            // and (150,240).
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
        }

        // Stroked before the closing edges are appended, so the outline shows only the data curve,
        // not the fill's sides and bottom.
        canvas.drawPath(path, dataLinePaint);

        Point lastPoint = points[points.length - 1];
        // The fill's lower edge is at 78% of the plot height, for example 312 for a plot height of
        // 400, not at the x axis.
        path.lineTo(lastPoint.x, histogramHeight * 0.78f);
        path.lineTo(firstPoint.x, histogramHeight * 0.78f);
        path.lineTo(firstPoint.x, firstPoint.y);

        // The gradient runs from the first point's height down to the fill's lower edge, from the
        // cover colour to white, mirrored beyond that span.
        LinearGradient lg = new LinearGradient(firstPoint.x, firstPoint.y, firstPoint.x, histogramHeight * 0.78f, dataCoverColor, Color.WHITE, Shader.TileMode.MIRROR);
        dataCoverPaint.setShader(lg);

        canvas.drawPath(path, dataCoverPaint);
    }

    /**
     * Maps each list entry to a pixel point for one series, with x from the day of month and y
     * from the value. Entries with no date or no value are dropped, and the rest keep the list's
     * order rather than being sorted by day.
     */
    private Point[] getPoints(boolean isScore) {
        Point points[];

        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);
        float yAddedNum = histogramHeight / Y_VALUE_NUM;
        float xAddedNum = width / X_DATE_NUM;

        if (isScore) {
            points = new Point[mChartDatas.size()];
            for (int i = 0; i < mChartDatas.size(); i++) {
                WeekMonthDataModel.WeekMonthSleep model = mChartDatas.get(i);
                if(model.dataTime != null){
                    // Takes everything after the eighth character as the day, so "2014-02-15"
                    // gives 15. Text that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    int day = Integer.valueOf(model.dataTime.substring(8));
                    // An empty value or the literal text "null" counts as missing, which leaves
                    // this slot null.
                    if(!TextUtils.isEmpty(model.sleepScore) && !model.sleepScore.equals("null")){
                        int sleepScore = Integer.valueOf(model.sleepScore);
                        // Values are read as 0–100: 0 maps to the axis at 400, and 100 maps to the
                        // top grid line at 80, one step below the view top. A score of 75 gives
                        // 400 - 0.75 × 320 = 160.
                        float scoreHeight = histogramHeight - (sleepScore / 100f * (histogramHeight-yAddedNum));
                        points[i] = new Point((int) (xAddedNum * day), (int) scoreHeight);
                    }
                }
            }
        } else {
            points = new Point[mChartDatas.size()];
            for (int i = 0; i < mChartDatas.size(); i++) {
                WeekMonthDataModel.WeekMonthSleep model = mChartDatas.get(i);
                if(model.dataTime != null){
                    int day = Integer.valueOf(model.dataTime.substring(8));
                    if(!TextUtils.isEmpty(model.sleepEfficiency) && !model.sleepEfficiency.equals("null")){
                        int sleepEffic = Integer.valueOf(model.sleepEfficiency);
                        float efficHeight = histogramHeight - (sleepEffic / 100f * (histogramHeight-yAddedNum));
                        points[i] = new Point((int) (xAddedNum * day), (int) efficHeight);
                    }
                }
            }
        }
        //跳过缺失数据的点
        List<Point> validPoints = new ArrayList<>();
        // Removes the slots left null by missing data, so the returned array can be shorter than
        // the list, or empty.
        for (Point point : points) {
            if (point != null) {
                validPoints.add(point);
            }
        }
        return validPoints.toArray(new Point[0]);
    }

    /**
     * Reads the year from characters 0–3 and the month from 5–6 of a "yyyy-MM-dd" string, and
     * returns that month's length. For example, "2014-02-10" gives 28.
     */
    public float getDaysByYearMonth(String date) {
        int year = Integer.valueOf(date.substring(0, 4));
        int month = Integer.valueOf(date.substring(5, 7));

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);

        // roll changes only the day field and wraps within the month. Rolling day 1 back therefore
        // lands on the month's last day without moving to the previous month, as add would.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return (float) maxDate;
    }

    /**
     * 日期格式转换 将2014-08-01 转成 08.01
     */
    private String switchFormat(String date) {
        return date.substring(5, 7) + "." + date.substring(8);
    }
}
