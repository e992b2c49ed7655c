/*
 * Draws a one-day sleep curve. It lays out a fixed three-level grid (awake, light, deep), hour
 * labels every second hour along a bottom axis, and a smoothed line through one point per
 * sleep-status item. The line is shaded beneath and marked with icons at bed, sleep-onset and
 * wake-up items. Callers pass the items and the start and end hours through setChartDatas, which
 * triggers a redraw. onDraw draws the grid and axis and moves an end hour that is not after the
 * start hour onto the next day. getPoints then turns each item's start time and status into a
 * pixel point, and drawScrollLine and drawBitmap both read that array, matched to the items by
 * index.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.DayReportDataModel;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DayCurveChart extends View {
    /**
     * Splits the chart height into four equal bands; only the three inner grid lines are drawn,
     * each carrying one state label.
     */
    private final int Y_VALUE_NUM = 4; //y轴表示的数值范围

    private int chartLineColor = Color.parseColor("#cdcdcd");//图表（背景）坐标线的颜色
    private Paint mPaintChartLine;//图表（背景）坐标线画笔

    private int xyTextColor = Color.parseColor("#888888");//xy轴表述值的颜色
    private Paint mPaintTextY;//图表Y轴表述值画笔

    private Paint mPaintXLine;//图表X轴加粗线画笔
    private Paint mPaintXText;//图表X轴表述值画笔

    private int curveColor = Color.parseColor("#1dccb1");//曲线的颜色
    /**
     * Same colour as the curve but with a low alpha byte, so the shading is a faint version of the
     * line.
     */
    private int curveCoverColor = Color.parseColor("#101dccb1");//曲线下阴影的颜色
    private Paint mPaintCurve;//绘制曲线的画笔
    private Paint mPaintCurveCover;//绘制曲线阴影的画笔

    private Paint mPaintCircle;//曲线端点处中心白色小圆的画笔
    private Paint mPaintFilledCircle;//曲线端点处实心圆的画笔

    private int width;
    private int height;

    private List<DayReportDataModel.SleepStatusitem> mChartDatas;//图表数据
    /**
     * Whole hours of the day; after a draw endTime can exceed 24, because onDraw adds a day when
     * it is not after startTime.
     */
    private int startTime;//一天中数据起始时间
    private int endTime;//一天中数据结束时间

    /**
     * Keeps the list by reference and schedules a redraw; the list must not be null, since
     * getPoints and drawBitmap call size() on it. Example: startTime 22 with endTime 8 describes a
     * night that crosses midnight.
     */
    public void setChartDatas(List<DayReportDataModel.SleepStatusitem> chartDatas, int startTime, int endTime) {
        this.mChartDatas = chartDatas;
        this.startTime = startTime;
        this.endTime = endTime;
        invalidate();
    }

    public DayCurveChart(Context context) {
        this(context, null);
    }

    /**
     * Paints are created before initPaints configures them; the empty list and zero hours let a
     * draw run before any data arrives, giving an empty 0:00 to 24:00 axis.
     */
    public DayCurveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPaintChartLine = new Paint();
        this.mPaintTextY = new Paint();
        this.mPaintXLine = new Paint();
        this.mPaintXText = new Paint();
        this.mPaintCurve = new Paint();
        this.mPaintCurveCover = new Paint();
        this.mPaintCircle = new Paint();
        this.mPaintFilledCircle = new Paint();

        initPaints();

        mChartDatas = new ArrayList<>();
        startTime = 0;
        endTime = 0;
    }

    /**
     * 初始化所有画笔
     */
    public void initPaints() {
        //图表（背景）坐标线画笔
        mPaintChartLine.setColor(chartLineColor);
        mPaintChartLine.setStyle(Paint.Style.STROKE);
        mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.33f));
        mPaintChartLine.setAntiAlias(true);

        //图表坐标Y轴表述值画笔
        mPaintTextY.setColor(xyTextColor);
        mPaintTextY.setTextSize(DensityUtil.dip2px(getContext(), 11));
        // Y labels are left-aligned at a small inset, while X labels are centred on their tick
        // positions.
        mPaintTextY.setTextAlign(Paint.Align.LEFT);
        mPaintTextY.setAntiAlias(true);

        //图表X轴加粗线画笔
        mPaintXLine.setColor(chartLineColor);
        mPaintXLine.setStyle(Paint.Style.STROKE);
        mPaintXLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mPaintXLine.setAntiAlias(true);

        //图表坐标X轴表述值画笔
        mPaintXText.setColor(xyTextColor);
        mPaintXText.setTextSize(DensityUtil.dip2px(getContext(), 10));
        mPaintXText.setTextAlign(Paint.Align.CENTER);
        mPaintXText.setAntiAlias(true);

        //曲线画笔
        mPaintCurve.setColor(curveColor);
        mPaintCurve.setStyle(Paint.Style.STROKE);
        mPaintCurve.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mPaintCurve.setAntiAlias(true);

        //曲线端点中心小圆（白色）画笔
        mPaintCircle.setColor(Color.WHITE);
        mPaintFilledCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setAntiAlias(true);

        //曲线端点实心圆画笔
        mPaintFilledCircle.setColor(curveColor);
        mPaintFilledCircle.setStyle(Paint.Style.FILL);
        mPaintFilledCircle.setAntiAlias(true);
    }

    /**
     * Uses the size part of each measure spec whatever the mode, so wrap_content takes all the
     * space the parent offers; width and height are kept for the drawing code.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //总高度 - X轴表述值区域的高度
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);
        //y轴图表方格间距
        int yAddedNum = histogramHeight / Y_VALUE_NUM;
        //y轴表述值X坐标
        int yValueAlignLeft = DensityUtil.dip2px(getContext(), 2);
        //x轴表述值Y坐标
        int xValueAlignTop = DensityUtil.dip2px(getContext(), 16);

        // Labels for the three inner grid lines, top to bottom: awake at one quarter of the chart
        // height, light sleep at two, deep sleep at three, matching the rows that getPoints
        // assigns by status.
        String[] yValues = {"清醒", "浅睡", "深睡"};//Y值

        //绘制X轴加粗的线
        canvas.drawLine(0, histogramHeight, width, histogramHeight, mPaintXLine);

        //绘制底部背景线和Y值
        for (int i = 1; i < Y_VALUE_NUM; i++) {
            //绘制底部横线
            canvas.drawLine(0, i * yAddedNum, width, i * yAddedNum, mPaintChartLine);
            //绘制Y值文字
            canvas.drawText(yValues[i - 1], yValueAlignLeft, i * yAddedNum, mPaintTextY);
        }

        // A night crossing midnight becomes an end hour on the next day, e.g. 22 to 8 becomes 22
        // to 32, and equal hours become a full 24-hour span; this writes the field, and getPoints,
        // called later in this draw, relies on the adjusted value.
        if (endTime <= startTime) {
            endTime += 24;
        }

        //X轴刻度（小时）的数目
        float X_DATE_NUM = endTime - startTime + 1;
        // X_DATE_NUM counts hour slots including both ends (22 to 32 gives 11); each slot is
        // xAddedNum wide, and ticks sit at slot centres, half a slot in from the side margin.
        float chartMarging = DensityUtil.dip2px(getContext(), 4);//图表的左右边界值
        float histogramWidth = width - 2 * chartMarging;//直方图宽度 = 总宽度  - 边界值
        //直方图中每条线间距（i+0.5）* xAddedNum
        float xAddedNum = histogramWidth / X_DATE_NUM;
        int xCoordHeight = DensityUtil.dip2px(getContext(), 5);//小竖线长度
        //绘制X轴的数据
        for (int x = startTime; x <= endTime; x += 2) {
            // Labels every second hour from the start, folding hours past 24 back, so a start of
            // 22 gives 22:00, 24:00, 2:00, 4:00 and so on, each centred over its tick.
            String xValues;
            if (x > 24) {
                xValues = x - 24 + ":00";
            } else {
                xValues = x + ":00";
            }

            canvas.drawText(xValues, (x - startTime + 0.5f) * xAddedNum + chartMarging, histogramHeight + xValueAlignTop, mPaintXText);
        }
        // One short tick per hour slot, rising from the axis at the same centres the labels use.
        for (int i = 0; i < X_DATE_NUM; i++) {
            canvas.drawLine((i + 0.5f) * xAddedNum + chartMarging, histogramHeight, (i + 0.5f) * xAddedNum + chartMarging, histogramHeight - xCoordHeight, mPaintXLine);
        }

        // Items whose time fails to parse leave null entries, and both drawing helpers skip them.
        Point[] points;
        points = getPoints();


        if (points.length > 0) {
            drawScrollLine(canvas, mPaintCurve, points, mPaintCurveCover, curveCoverColor);
            drawBitmap(canvas, points);
        }
    }


    /**
     * 画曲线
     *
     * @param canvas          画布
     * @param dataLinePaint   曲线画笔
     * @param points          坐标点
     * @param dataCoverPaint  阴影画笔
     * @param dataCoverColor  渐变起始颜色
     */
    private void drawScrollLine(Canvas canvas, Paint dataLinePaint, Point[] points, Paint dataCoverPaint,
                                int dataCoverColor) {
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);//图表区域的高度
        // Null points are dropped first, so the curve joins only the parsed items, in list order.
        List<Point> validPoints = new ArrayList<>();
        for (Point p : points) {
            if (p != null) {
                validPoints.add(p);
            }
        }
        // With no usable point nothing is drawn, which also keeps the points[0] access below from
        // failing.
        if (validPoints.isEmpty()) {
            return;
        }
        points = validPoints.toArray(new Point[0]);
        Point firstPoint = points[0]; //起始点
        Path path = new Path();
        path.moveTo(firstPoint.x, firstPoint.y);

        //将数据点连城贝塞尔曲线
        for (int i = 0; i < points.length - 1; i++) {
            int wt;
            Point startp, endp; //贝塞尔起始点，结束点
            startp = points[i];
            endp = points[i + 1];
            // Both control points share the midpoint x and each takes the y of its own end, so the
            // curve leaves and enters every point horizontally and stays between the two levels it
            // joins; e.g. from (100, 50) to (300, 150) the controls are (200, 50) and (200, 150).
            wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
        }

        // The line is stroked before the path is extended, so the closing edges of the shaded area
        // are not drawn as part of the curve.
        canvas.drawPath(path, dataLinePaint);

        //构建area区域的path 由此path加上bottom两个点
        Point lastPoint = points[points.length - 1];
        //阴影区域底边取图表区域高度的78%
        path.lineTo(lastPoint.x, histogramHeight * 0.78f);
        // The fill closes down to a base at 78% of the chart height, just below the deep-sleep row
        // at 75%, and then returns to the first point.
        path.lineTo(firstPoint.x, histogramHeight * 0.78f);
        path.lineTo(firstPoint.x, firstPoint.y);
        //使用LinearGradient（渐变）
        //参数一为渐变起点
        //参数二为渐变终点
        //参数三为渐变起点颜色
        //参数四为渐变终点颜色
        //参数五为渐变模式
        LinearGradient lg = new LinearGradient(firstPoint.x, firstPoint.y, firstPoint.x, histogramHeight * 0.78f, dataCoverColor, Color.WHITE, Shader.TileMode.MIRROR);
        // The gradient runs from the cover colour at the first point's height to white at the
        // base; the paint's shader is replaced on every draw.
        dataCoverPaint.setShader(lg);
        canvas.drawPath(path, dataCoverPaint);
    }

    /**
     * 在上床、入睡、起床的点上画一个实心圆和一个白色小圆，并画出对应图标
     *
     * @param canvas 画布
     * @param points 坐标点
     */
    private void drawBitmap(Canvas canvas, Point points[]) {
        float circleFilledRadius = DensityUtil.dip2px(getContext(), 3);  //实心圆半径
        float circleRadius = DensityUtil.dip2px(getContext(), 1.5f);  //中心白色小圆半径

        Bitmap qichuangBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qichuang);//起床
        Bitmap shangchuangBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shangchuang);//上床
        Bitmap rushuiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rushui);//入睡

        // Walks the items rather than the points, relying on getPoints having built one slot per
        // item in the same order; null slots are skipped.
        for (int i = 0; i < mChartDatas.size(); i++) {
            DayReportDataModel.SleepStatusitem sleepStatusitem = mChartDatas.get(i);
            if (points[i] == null) {
                continue;
            }
            int yHeight;
            yHeight = sleepStatusitem.getStatus();

            // Status 1 or 8 gets the bed icon, 7 or 9 the wake-up icon and 2 the sleep-onset icon,
            // while other statuses get no marker; each marker is a filled dot with a white dot
            // inside, plus the icon drawn with its top-left corner offset left and up from the
            // point by dip2px(15) and dip2px(30).
            if (yHeight == 1 || yHeight == 8) {//上床
                canvas.drawCircle(points[i].x, points[i].y, circleFilledRadius, mPaintFilledCircle);
                canvas.drawCircle(points[i].x, points[i].y, circleRadius, mPaintCircle);
                canvas.drawBitmap(shangchuangBitmap, points[i].x - DensityUtil.dip2px(getContext(), 15), points[i].y - DensityUtil.dip2px(getContext(), 30), null);
            } else if (yHeight == 7 || yHeight == 9) {//起床
                canvas.drawCircle(points[i].x, points[i].y, circleFilledRadius, mPaintFilledCircle);
                canvas.drawCircle(points[i].x, points[i].y, circleRadius, mPaintCircle);
                canvas.drawBitmap(qichuangBitmap, points[i].x - DensityUtil.dip2px(getContext(), 15), points[i].y - DensityUtil.dip2px(getContext(), 30), null);
            } else if (yHeight == 2) {//入睡
                canvas.drawCircle(points[i].x, points[i].y, circleFilledRadius, mPaintFilledCircle);
                canvas.drawCircle(points[i].x, points[i].y, circleRadius, mPaintCircle);
                canvas.drawBitmap(rushuiBitmap, points[i].x - DensityUtil.dip2px(getContext(), 15), points[i].y - DensityUtil.dip2px(getContext(), 30), null);
            }
        }
    }


    /**
     * 获取点数组（将坐标点放入数组返回）
     */
    private Point[] getPoints() {
        // Repeats onDraw's layout arithmetic so the points line up with the grid and ticks; it
        // must run after onDraw's end-hour adjustment, or the slot count and time span would be
        // wrong for overnight data.
        int histogramHeight = height - DensityUtil.dip2px(getContext(), 40);//图表区域的高度
        int yAddedNum = histogramHeight / Y_VALUE_NUM;//y轴图表方格间距
        //直方图中每条线间距（i+0.5）* xAddedNum
        //X轴刻度（小时）的数目
        float X_DATE_NUM = endTime - startTime + 1;
        float chartMarging = DensityUtil.dip2px(getContext(), 4);//图表的左右边界值
        float histogramWidth = width - 2 * chartMarging;//直方图宽度 = 总宽度  - 边界值
        float xAddedNum = histogramWidth / X_DATE_NUM;

        // One slot per item at the same index; a slot stays null if that item's time fails to
        // parse.
        Point[] ponits = new Point[mChartDatas.size()];

        for (int i = 0; i < mChartDatas.size(); i++) {
            DayReportDataModel.SleepStatusitem sleepStatusitem = mChartDatas.get(i);

            try {
                // Takes characters 11 to 15 of the formatted user-zone time as HH:mm and converts
                // them to minutes of the day, e.g. 02:30 gives 150.
                String times = TimeUtil.getUserZoneDateTimeString(sleepStatusitem.getStartTime()).substring(11, 16);
                int minutes = Integer.valueOf(times.substring(0, times.indexOf(":"))) * 60 + Integer.valueOf(times.substring(times.indexOf(":") + 1, times.length()));

                float xCoord;
                // Times before the start hour count as the next day. With start 22, end 32,
                // histogramWidth 1100 and xAddedNum 100, 02:30 gives (120 + 150) / 600 = 0.45,
                // times the 1000 between the first and last tick, plus 50, so 500 past the margin;
                // 23:00 gives 60 / 600 × 1000 + 50 = 150.
                if (minutes < startTime * 60) {
                    xCoord = ((24 - startTime) * 60 + minutes) / (float) ((endTime - startTime) * 60) * (histogramWidth - xAddedNum) + 0.5f * xAddedNum + chartMarging;
                } else {
                    xCoord = (minutes - startTime * 60) / (float) ((endTime - startTime) * 60) * (histogramWidth - xAddedNum) + 0.5f * xAddedNum + chartMarging;
                }

                int yHeight;
                yHeight = sleepStatusitem.getStatus();
                //判断点的高度（根据睡眠状态）
                if (yHeight == 3) { //浅睡
                    ponits[i] = new Point((int) xCoord, yAddedNum * 2);
                } else if (yHeight == 4) {//深睡
                    ponits[i] = new Point((int) xCoord, yAddedNum * 3);
                } else {
                    ponits[i] = new Point((int) xCoord, yAddedNum);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return ponits;
    }
}
