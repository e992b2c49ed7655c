/*
 * Draws a two-series line chart of graded values over seven evenly spaced columns, one column per
 * list entry. The host passes a list of EnvironmentValueModel to setChartDatas, which stores it
 * and requests a redraw. onDraw then works out grid spacing from the size saved in onMeasure and
 * draws the axes, horizontal grid lines with labels from a string resource, and small tick
 * squares. It then builds one path for each series, drawing a dot per entry plus a date label
 * under each column. switchVaule turns each text grade into a row index, with row 0 the top line,
 * and that index sets how far down a point is drawn.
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
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.EnvironmentValueModel;

import java.util.ArrayList;

/**
 * <p/>
 * <ul>
 * <strong>自定义一个继承与View类的自定义View</strong>
 * <li>首先，添加两个构造函数</li>
 * <li>添加onMeasure和onDraw方法</li>
 */
public class LineChartView2 extends View {
    /**
     * Reset to true at the start of every onDraw so the first data entry starts both paths with
     * moveTo instead of lineTo.
     */
    private boolean isDrawFirst;

    /**
     * Raw sizes from the measure specs, saved in onMeasure and read in onDraw to size the chart
     * area.
     */
    private int width, height;

    private Paint mPaintRectangle;//绘制间隔矩形
    private Paint mPaintChartLine;//绘制图表底线
    private Paint mPaintXYLine;//绘制XY轴
    private Paint mPaintDataLine1;//绘制数据折现1
    private Paint mPaintDataLine2;//绘制数据折现2
    private Paint mPaintCoincideLine;//绘制重合部分点
    private Paint mPaintTextXY;//绘制XY轴数据
    private Paint mPaintFilledCircle1;//绘制目标数据点
    private Paint mPaintFilledCircle2;//绘制实际数据点

    private Path path1;
    private Path path2;

    private final int X_DATE_NUM = 7;//显示7天数据
    private final int Y_VALUE_NUM = 5;//纵轴显示5条值

    private int yAddedNum;//纵轴间隔
    private int xAddedNum;//横轴间隔
    private int chartMarginBottom;// 下边距间隔
    private int chartMarginHorizontal;// 左右边距间隔
    private int valueAlignLeft;//纵轴标题向右侧移动的间隔
    private int valueAlignTop;//纵轴标题向下侧移动的间隔

    private int dateAlignLeft;//时间向右侧移动的间隔
    private int circleFilledRadius;//实心圆点的半径
    private int rectangleRadius;//实心矩形的边长
    private int mChartHeight;// 图表高度
    private int mChartWidth;// 图表宽度


    private ArrayList<EnvironmentValueModel> mChartDatas;//数据序列

    //颜色集合
    private int chartLineColor = Color.parseColor("#e8e8e8");
    private int xyLineColor = Color.parseColor("#bcbcbc");
    private int textXYColor = Color.parseColor("#646464");
    private int dataLineColor1 = Color.parseColor("#ffc007");
    private int dataLineColor2 = Color.parseColor("#afd119");
    private int coincideLineColor = Color.parseColor("#4f9be7");

    /**
     * Start points of the two paths, overwritten on each draw.
     */
    private float firstX1, firstY1, firstX2, firstY2;

    /**
     * Pixel origin of the chart's top-left corner, converted from dp once in the constructor.
     */
    private int startX, startY;

    /**
     * Row labels, drawn one per grid row from top to bottom, so the resource array needs at least
     * Y_VALUE_NUM (5) entries.
     */
    private String[] yValue;

    /**
     * The single-argument constructor sets up the paints, paths and data list the same way as the
     * two-argument one, so a view built in code can be drawn.
     */
    public LineChartView2(Context context) {
        this(context, null);
    }

    public LineChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The string array is read once here, so a locale change after construction is not picked
        // up.
        yValue = getResources().getStringArray(R.array.y_value);
        startX = DensityUtil.dip2px(getContext(), 22);
        startY = DensityUtil.dip2px(getContext(), 12);
        chartMarginBottom = DensityUtil.dip2px(getContext(), 38);// 图标下边距间隔
        chartMarginHorizontal = DensityUtil.dip2px(getContext(), 22);// 图标左右边距间隔
        valueAlignLeft = DensityUtil.dip2px(getContext(), 18);
        valueAlignTop = DensityUtil.dip2px(getContext(), 6);
        dateAlignLeft = DensityUtil.dip2px(getContext(), 0);
        circleFilledRadius = DensityUtil.dip2px(getContext(), 5);//实心圆点的半径
        rectangleRadius = DensityUtil.dip2px(getContext(), 3);//矩形的宽度
        mPaintRectangle = new Paint();
        mPaintChartLine = new Paint();
        mPaintXYLine = new Paint();

        mPaintDataLine1 = new Paint();
        mPaintDataLine2 = new Paint();

        mPaintTextXY = new Paint();
        mPaintFilledCircle1 = new Paint();
        mPaintFilledCircle2 = new Paint();
        mPaintCoincideLine = new Paint();
        // initPaints only configures paints that already exist, so it must run after all nine
        // Paint objects above are created.
        initPaints();
        path1 = new Path();
        path2 = new Path();
        mChartDatas = new ArrayList<>();
    }

    /**
     * 初始化画笔
     */
    public void initPaints() {

        //图表底部网格线
        mPaintChartLine.setColor(chartLineColor);
        mPaintChartLine.setStyle(Paint.Style.STROKE);
        mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.5f));
        mPaintChartLine.setAntiAlias(true);

        //XY轴线
        mPaintXYLine.setColor(xyLineColor);
        mPaintXYLine.setStyle(Paint.Style.STROKE);
        mPaintXYLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mPaintXYLine.setAntiAlias(true);

        //矩形
        mPaintRectangle.setColor(xyLineColor);
        mPaintRectangle.setStyle(Paint.Style.FILL);
        mPaintRectangle.setAntiAlias(true);

        //数据折线1
        mPaintDataLine1.setColor(dataLineColor1);
        mPaintDataLine1.setStyle(Paint.Style.STROKE);
        mPaintDataLine1.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        mPaintDataLine1.setAntiAlias(true);

        //实心圆1
        mPaintFilledCircle1.setColor(dataLineColor1);
        mPaintFilledCircle1.setStyle(Paint.Style.FILL);
        mPaintFilledCircle1.setAntiAlias(true);

        //XY轴数据
        mPaintTextXY.setColor(textXYColor);
        mPaintTextXY.setTextSize(DensityUtil.dip2px(getContext(), 16));
        mPaintTextXY.setTextAlign(Paint.Align.CENTER);
        mPaintTextXY.setAntiAlias(true);

        //数据折线2
        mPaintDataLine2.setColor(dataLineColor2);
        mPaintDataLine2.setStyle(Paint.Style.STROKE);
        mPaintDataLine2.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        mPaintDataLine2.setAntiAlias(true);

        //实心圆2
        mPaintFilledCircle2.setColor(dataLineColor2);
        mPaintFilledCircle2.setStyle(Paint.Style.FILL);
        mPaintFilledCircle2.setAntiAlias(true);

        //重合实心圆
        mPaintCoincideLine.setColor(coincideLineColor);
        mPaintCoincideLine.setStyle(Paint.Style.FILL);
        mPaintCoincideLine.setAntiAlias(true);
    }

    /**
     * 设置图表数据
     *
     * @param chartDatas
     */
    public void setChartDatas(ArrayList<EnvironmentValueModel> chartDatas) {
        // The list is kept by reference and iterated on every draw, so it must not be null, and
        // later changes to it show up on the next redraw.
        this.mChartDatas = chartDatas;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as is, whatever the mode, so the view takes the full size
        // offered by its parent.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        isDrawFirst = true;
        // 清除上次绘制的折线，避免数据变化后残留
        path1.reset();
        path2.reset();
        /**
         * mChartHeight = height - chartMarginBottom; 去除图标底部边距高度得到真实高度
         * yAddedNum = mChartHeight / 4;图表底部间隔
         * mChartWidth = width - chartMarginHorizontal * 2 - valueAlignLeft;去除图标两边边距宽度得到真实宽度
         * xAddedNum = mChartWidth / 6;//除以6得到7天数据的间隔
         */
        mChartHeight = height - chartMarginBottom;
        // Five rows give four gaps. For example, a 386 px chart height gives a 96 px step, and
        // integer division drops the 2 px remainder.
        yAddedNum = mChartHeight / (Y_VALUE_NUM - 1);

        // The chart width excludes both side margins and the label column on the left.
        mChartWidth = width - chartMarginHorizontal * 2 - valueAlignLeft;
        // Seven columns give six gaps, so the first point sits on the Y axis and the seventh sits
        // at the right end of the chart width.
        xAddedNum = mChartWidth / (X_DATE_NUM - 1);

        //绘制XY轴以及刻度值
        canvas.drawLine(startX + valueAlignLeft, startY, startX + valueAlignLeft, startY + mChartHeight, mPaintXYLine);
        for (int i = 0; i < Y_VALUE_NUM; i++) {
            // The bottom row is drawn at startY + mChartHeight, not at 4 * yAddedNum, so it lines
            // up with the end of the vertical axis even when the division above loses pixels.
            if (i == Y_VALUE_NUM - 1) {//最后一条绘制底线
                canvas.drawLine(startX + valueAlignLeft, startY + mChartHeight, startX + mChartWidth + valueAlignLeft, startY + mChartHeight, mPaintXYLine);
            } else {
                //绘制横向网格线
                canvas.drawLine(startX + valueAlignLeft, startY + yAddedNum * i, startX + mChartWidth + valueAlignLeft, startY + yAddedNum * i, mPaintChartLine);
            }
            //绘制纵轴标题
            canvas.drawText(yValue[i], startX, startY + valueAlignTop + yAddedNum * i, mPaintTextXY);
        }


        //绘制间隔柱状矩形
        for (int i = 0; i < X_DATE_NUM; i++) {
            // Draws a square of side rectangleRadius whose left edge is on each column position
            // and which sits on the bottom axis.
            canvas.drawRect(startX + xAddedNum * i + valueAlignLeft, startY + mChartHeight - rectangleRadius,
                    startX + xAddedNum * i + rectangleRadius + valueAlignLeft, startY + mChartHeight, mPaintRectangle);
        }


        //绘制数据线条
        int startX1 = startX;
        // The x position moves right by xAddedNum for each entry, so the list order sets the
        // column order.
        for (EnvironmentValueModel valueModel : mChartDatas) {
            String countryValue = valueModel.getCountryValue();
            int intCountryValue = switchVaule(countryValue);
            String myValue = valueModel.getMyValue();
            int intMyValue = switchVaule(myValue);
            // Only the first entry moves the pens; the following lineTo to the same point adds a
            // zero-length segment.
            if (isDrawFirst) {
                firstX1 = startX1 + valueAlignLeft;
                firstY1 = startY + yAddedNum * intCountryValue;
                path1.moveTo(firstX1, firstY1);

                firstX2 = startX1 + valueAlignLeft;
                firstY2 = startY + yAddedNum * intMyValue;
                path2.moveTo(firstX2, firstY2);
                isDrawFirst = false;
            }
            // A row index n maps to y = startY + n * yAddedNum, so a better grade (lower index) is
            // drawn higher.
            path1.lineTo(startX1 + valueAlignLeft, startY + yAddedNum * intCountryValue);
            path2.lineTo(startX1 + valueAlignLeft, startY + yAddedNum * intMyValue);

            startX1 += xAddedNum;
        }

        // Both paths use stroke paints, so only the lines are drawn and the area under them is not
        // filled.
        canvas.drawPath(path1, mPaintDataLine1);
        canvas.drawPath(path2, mPaintDataLine2);




        //绘制数据点
        int startX2 = startX;
        for (EnvironmentValueModel valueModel : mChartDatas) {
            // After trimming, the date keeps characters 5 to 9, so each date string must be at
            // least ten characters long or substring throws.
            String date = valueModel.getDate().trim().substring(5, 10);
            String countryValue = valueModel.getCountryValue();
            int intCountryValue = switchVaule(countryValue);
            String myValue = valueModel.getMyValue();
            int intMyValue = switchVaule(myValue);
            // When both series share a row, both dots fall on the same point and are drawn in the
            // shared colour instead of the series colours.
            if (intCountryValue == intMyValue) {//如果目标数据与实际数据重叠
                canvas.drawCircle(startX2 + valueAlignLeft, startY + yAddedNum * intCountryValue, circleFilledRadius, mPaintCoincideLine);
                canvas.drawCircle(startX2 + valueAlignLeft, startY + yAddedNum * intMyValue, circleFilledRadius, mPaintCoincideLine);
            } else {
                canvas.drawCircle(startX2 + valueAlignLeft, startY + yAddedNum * intCountryValue, circleFilledRadius, mPaintFilledCircle1);
                canvas.drawCircle(startX2 + valueAlignLeft, startY + yAddedNum * intMyValue, circleFilledRadius, mPaintFilledCircle2);
            }


            //绘制时间轴
            canvas.drawText(date + "", startX2 + dateAlignLeft + valueAlignLeft, height, mPaintTextXY);
            // Steps the same way as startX1 above, so each dot and date label lines up with its
            // path vertex.
            startX2 += xAddedNum;

        }

    }

    /**
     * Maps the five known grade strings to rows 0 to 4 from top to bottom. A null value throws
     * from the string switch.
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
                // Any other string maps to row 5, one step below the bottom axis line.
                intValue = 5;
                break;
        }
        return intValue;
    }
}
