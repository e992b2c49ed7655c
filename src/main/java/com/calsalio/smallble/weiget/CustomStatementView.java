/*
 * Draws a grid chart of numeric samples: curve, polyline, jittered dense polyline or columns, with
 * an optional horizontal band between two threshold values. Callers pass axis labels (xValue,
 * yValue) and data points (coordinateX, coordinateY) through the setCoordinateValue overloads, and
 * each overload stores its fields and calls invalidate. On every onDraw, initValue turns the
 * string points into pixel positions in xAxisValue/yAxisValue, using the size stored by onMeasure
 * and the mapping chosen by statementFlag. onDraw then paints the grid and labels, the series
 * chosen by chartFlag, and finally the range lines. Labels and points are parsed with
 * Integer.parseInt, so non-numeric text throws NumberFormatException during drawing.
 */
package com.calsalio.smallble.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.smallble.R;

public class CustomStatementView extends View {

    /**
     * Values 0 to 3 are chartFlag choices that onDraw dispatches on to pick a series renderer;
     * values 10 to 12 are statementFlag choices that initValue uses to pick how coordinateX is
     * mapped to x.
     */
    public static final int STATEMENT_CURVE = 0;// 曲线图
    public static final int STATEMENT_POLYLINE = 1;// 折线图
    public static final int STATEMENT_DENSE_POLYLINE = 2;// 密集折线图
    public static final int STATEMENT_PILAR = 3;// 柱形图
    public static final int STATEMENT_DAY = 10;// 数据的类别都以时间为标准的
    public static final int STATEMENT_WEEK = 11;// 数据的类别都以星期为标准的
    public static final int STATEMENT_MONTH = 12;// 数据的类别都以月的标准的
    /**
     * When specialFlag equals this value, stage codes replace numeric y values and y labels, in
     * both initValue and onDraw.
     */
    public static final int STATEMENT_SPECIAL_SLEEP = 21; //特殊的睡眠图标

    /**
     * init casts this context to Activity to read the display width, so constructing the view with
     * any other Context type throws ClassCastException.
     */
    private Context context;
    /**
     * Read once in init; onMeasure uses it as the default for both width and height when the
     * measure spec is not EXACTLY.
     */
    private int screenWidth;
    private Paint xyPaint;// 坐标线
    private Paint textPaint;// 文字
    private Paint promptPaint;// 提示文字
    private Paint linePaint;// 监测范围线
    private String[] xValue;// 横坐标X轴的取值
    private String[] yValue;// 纵坐标Y轴
    private Paint xyTextPaint;// x,y轴的数值
    /**
     * Grid cell size recomputed by initValue on each draw: tempX = width / (xValue.length + 1) and
     * tempY = height / yValue.length, e.g. width 800 with 7 x labels gives tempX 100.
     */
    private float tempX;
    private float tempY;

    /**
     * Threshold values as numeric strings for drawTransverseLine; an empty yUp draws no range
     * lines, and an empty yDown draws only the upper line.
     */
    private String yUp = "";
    private String yDown = "";

    /**
     * Parallel point arrays; initValue and onDraw only plot them when both are non-null, non-empty
     * and of equal length.
     */
    private String[] coordinateX;
    private String[] coordinateY;
    private int width;
    private int height;
    private Paint paint;
    private Paint curvePaint;// 曲线
    private Paint bitmapPaint;
    private Paint pathPaint;
    // 波峰延长线
    private PathEffect effects = new DashPathEffect(new float[] { 1, 2, 4, 8 },
            1);

    // x, y轴以数值表示的转换
    private float[] xAxisValue;// 根据时间来设置x 轴的时间值
    private float[] yAxisValue;

    /**
     * Filled only in day mode, from coordinateX entries of the form "HH:mm".
     */
    private int[] xTimeHour; // 点所对应的时
    private int[] xTimeMinit;// 点所对应的分

    private int chartFlag = 0;// 标记折线图的形式
    private int statementFlag = STATEMENT_DAY;// 标示图标的类型
    private int specialFlag = 0; //特殊的标志类型

    public CustomStatementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public CustomStatementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomStatementView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Builds every paint once, converting sizes from dp or sp to pixels through DensityUtil so
     * text and strokes scale with screen density.
     */
    private void init() {
        screenWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth();
        xyPaint = new Paint();
        xyPaint.setColor(0xffeeeeee);
        xyPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        xyTextPaint = new Paint();
        xyTextPaint.setColor(getResources().getColor(R.color.grav_me));
        xyTextPaint.setTextSize(DensityUtil.sp2px(context, 12));

        bitmapPaint = new Paint();
        bitmapPaint.setColor(getResources().getColor(R.color.simple_blue));
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setAntiAlias(true);

        curvePaint = new Paint();
        curvePaint.setColor(getResources().getColor(R.color.orange1));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DensityUtil.dip2px(context, 2));

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(DensityUtil.dip2px(context, 12));

        promptPaint = new Paint();
        promptPaint.setColor(getResources().getColor(R.color.red_ec5962));
        promptPaint.setTextSize(DensityUtil.sp2px(context, 22));
        promptPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.green1));
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        linePaint.setTextSize(DensityUtil.dip2px(context, 12));

        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAlpha(150);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    /*****
     * 对曲线进行定位
     * 
     * @param xVaule
     *            x轴时间（x轴的时间值）
     * @param yVaule
     *            y轴值（y轴的数值）
     */
    public void setPosition(String[] xVaule, String[] yVaule) {
        // Replaces only the axis labels; the stored points and flags are kept and remapped on the
        // next draw.
        this.xValue = xVaule;
        this.yValue = yVaule;
        invalidate();
    }

    /*****
     * 对曲线图绘制的基本坐标进行操作
     * 
     * 基本的四个坐标取值参数
     * 
     * @param xValue
     * @param yValue
     * @param coordinateX
     * @param coordinateY
     */
    public void setCoordinateValue(String[] xValue, String[] yValue,
            String[] coordinateX, String[] coordinateY) {
        // The overloads chain: each one calls the next shorter form, then stores its extra
        // arguments, so every form ends up setting the labels and points.
        setPosition(xValue, yValue);
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        invalidate();
    }

    /**
     * 坐标点描绘的方式
     * 
     * @param xValue
     * @param yValue
     * @param coordinateX
     * @param coordinateY
     * @param chartFlag
     */
    public void setCoordinateValue(String[] xValue, String[] yValue,
            String[] coordinateX, String[] coordinateY, int chartFlag) {
        // chartFlag is read by onDraw to choose between curve, polyline, dense polyline and column
        // drawing.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY);
        this.chartFlag = chartFlag;
        invalidate();
    }

    /*****
     * 点坐标的描绘形式
     * 
     * @param xValue
     * @param yValue
     * @param coordinateX
     * @param coordinateY
     * @param chartFlag
     * @param statementFlag
     */
    public void setCoordinateValue(String[] xValue, String[] yValue,
            String[] coordinateX, String[] coordinateY, int chartFlag,
            int statementFlag) {
        // statementFlag selects the x mapping in initValue; specialFlag keeps whatever value it
        // had before.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag);
        this.statementFlag = statementFlag;
        invalidate();
    }

    /***
     * 特殊的点坐标描绘形式
     * 
     * @param xValue
     * @param yValue
     * @param coordinateX
     * @param coordinateY
     * @param chartFlag
     * @param statementFlag
     * @param specialFlag
     */
    public void setCoordinateValue(String[] xValue, String[] yValue,
            String[] coordinateX, String[] coordinateY, int chartFlag,
            int statementFlag, int specialFlag) {
        // This form delegates to the five-argument overload and sets statementFlag itself. It is
        // the only overload that writes specialFlag, so a sleep setting stays active until this
        // overload is called again with another value.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag);
        this.statementFlag = statementFlag;
        this.specialFlag = specialFlag;
        invalidate();
    }

    public void setCoordinateValue(String[] xValue, String[] yValue,
            String[] coordinateX, String[] coordinateY, int chartFlag,
            int statementFlag, String yUp, String yDown) {
        // Passing null for yUp or yDown makes drawTransverseLine return without drawing any range
        // lines.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag,
                statementFlag);
        this.yUp = yUp;
        this.yDown = yDown;
        invalidate();
    }

    /**
     * 
     * 初始化所有的坐标点
     */
    private void initValue() {
        // With no labels, tempX and tempY keep their previous values; onDraw performs the same
        // check and paints nothing in that case.
        if (xValue == null || yValue == null || xValue.length <= 0
                || yValue.length <= 0)
            return;
        tempX = (float) width / ((float) xValue.length + 1);
        tempY = (float) height / ((float) yValue.length);
        // Without valid points, only the cell size is updated, so onDraw can still draw the grid
        // before showing the prompt text.
        if (coordinateX == null || coordinateY == null) {
            return;
        }
        if (coordinateX.length <= 0 || coordinateY.length <= 0
                || coordinateX.length != coordinateY.length) {
            return;
        }

        // Day mode: both coordinateX and xValue entries must be five-character "HH:mm" strings. A
        // malformed point returns before any position is computed, which leaves the freshly
        // allocated arrays zero-filled.
        if (statementFlag == STATEMENT_DAY) {// X轴是连续的
            xTimeHour = new int[coordinateX.length];// 点所对应的时
            xTimeMinit = new int[coordinateX.length];// 点所对应的分

            xAxisValue = new float[coordinateX.length];// 转换返回后的x轴取值
            yAxisValue = new float[coordinateY.length];// 转换返回后的y轴取值

            for (int i = 0; i < coordinateX.length; i++) {
                if (coordinateX[i] == null || coordinateX[i].length() != 5)
                    return;
                xTimeHour[i] = Integer.parseInt(coordinateX[i].split(":")[0]);
                xTimeMinit[i] = Integer.parseInt(coordinateX[i].split(":")[1]);
            }
            // The hour step between labels is taken from the last adjacent pair whose hours fall
            // on the same side of 12. For "20:00","22:00","00:00","02:00" the pairs give 2, the
            // 22-to-00 pair is skipped, and the result is 2; with a single label it stays 1.
            int interval = 1;// 展示横坐标的取值时间间隔
            for (int i = 0; i < xValue.length - 1; i++) {
                if (xValue[i] == null || xValue[i].length() != 5)
                    return;

                if ((Integer.parseInt(xValue[i + 1].split(":")[0]) > 12 && Integer
                        .parseInt(xValue[i].split(":")[0]) > 12)
                        || (Integer.parseInt(xValue[i + 1].split(":")[0]) <= 12 && Integer
                                .parseInt(xValue[i].split(":")[0]) <= 12)) {
                    interval = Integer.parseInt(xValue[i + 1].split(":")[0])
                            - Integer.parseInt(xValue[i].split(":")[0]);
                }
            }
            for (int i = 0; i < coordinateX.length; i++) {
                if ((Integer.parseInt(xValue[0].split(":")[0]) > 12 && xTimeHour[i] > 12)
                        || (Integer.parseInt(xValue[0].split(":")[0]) <= 12 && xTimeHour[i] <= 12)) {
                    xAxisValue[i] = 5 * tempX
                            / 4
                            + (Integer.parseInt(coordinateX[i].split(":")[0]) - Integer
                                    .parseInt(xValue[0].split(":")[0]))
                            * tempX
                            / interval
                            + Integer
                                    .parseInt(coordinateX[i].split(":")[1])
                            * tempX
                            / (60 * interval);

                } else if (Integer.parseInt(xValue[0].split(":")[0]) <= 12
                        && xTimeHour[i] <= 12) {
                    xAxisValue[i] = 5 * tempX
                            / 4
                            + (Integer.parseInt(coordinateX[i].split(":")[0]) - Integer
                                    .parseInt(xValue[0].split(":")[0]))
                            * tempX
                            / interval
                            + Integer
                                    .parseInt(coordinateX[i].split(":")[1])
                            * tempX / (60 * interval);

                } else if (Integer.parseInt(xValue[0].split(":")[0]) <= 12
                        && xTimeHour[i] >= 12) {
                    xAxisValue[i] = 5 * tempX
                            / 4
                            + (Integer.parseInt(coordinateX[i].split(":")[0]) - Integer
                                    .parseInt(xValue[0].split(":")[0]))
                            * tempX
                            / interval
                            + Integer
                                    .parseInt(coordinateX[i].split(":")[1])
                            * tempX / (60 * interval);
                }

                // This assignment sets the final x for each point: 1.25 * tempX (the first label's
                // column), plus whole hours since the first label times tempX / interval, plus
                // minutes times tempX / (60 * interval). A point hour earlier than the first label
                // counts as the next day by adding 24. With first label "22:00", interval 2, tempX
                // 100 and point "01:30", this gives 125 + 3*100/2 + 30*100/120 = 300.
                if (Integer.parseInt(coordinateX[i].split(":")[0]) >= Integer
                        .parseInt(xValue[0].split(":")[0])) {
                    // 升序排列的时间
                    xAxisValue[i] = 5 * tempX
                            / 4
                            + (Integer.parseInt(coordinateX[i].split(":")[0]) - Integer
                                    .parseInt(xValue[0].split(":")[0]))
                            * tempX
                            / interval
                            + Integer
                                    .parseInt(coordinateX[i].split(":")[1])
                            * tempX
                            / (60 * interval);

                } else {
                    // 降序排列的时间
                    xAxisValue[i] = 5
                            * tempX
                            / 4
                            + (Integer.parseInt(coordinateX[i].split(":")[0])
                                    + 24 - Integer.parseInt(xValue[0].split(":")[0]))
                            * tempX
                            / interval
                            + Integer
                                    .parseInt(coordinateX[i].split(":")[1])
                            * tempX
                            / (60 * interval);

                }
            }

            // Sleep mode maps stage codes to fixed rows: codes 1, 2, 5, 7, 8 and 9 go on the top
            // gridline, 3 one row lower, and 4 two rows lower. Codes 0, 6 and any other value keep
            // y 0. The return skips the numeric y mapping below.
            if (specialFlag == STATEMENT_SPECIAL_SLEEP) {
                // 取值的分数应该包含（1，2，3，4，5，7，8，9）
                for (int i = 0; i < coordinateY.length; i++) {
                    switch (Integer.parseInt(coordinateY[i])) {
                    case 0:

                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                        yAxisValue[i] = tempY * 0.25f;// 对应觉醒
                        break;
                    case 3:
                        yAxisValue[i] = tempY * 0.25f + tempY;// 对应浅睡
                        break;
                    case 4:
                        yAxisValue[i] = tempY * 0.25f + 2 * tempY;// 对应深睡
                        break;
                    case 6:

                        break;
                    default:

                        break;
                    }
                }
                return;
            }

            // The y step is taken from the first two labels, so at least two evenly spaced labels
            // are needed. yValue runs upward from the bottom gridline, and its last entry sits on
            // the top gridline at 0.25 * tempY. For labels {0,50,100,150} with tempY 100, the
            // value 75 maps to 25 + 75*100/50 = 175, halfway between the rows for 100 and 50.
            interval = Integer.parseInt(yValue[1])
                    - Integer.parseInt(yValue[0]);
            for (int i = 0; i < coordinateY.length; i++) {// 设置y轴
                yAxisValue[i] = tempY * 0.25f
                        + Math.abs(Integer.parseInt(coordinateY[i])
                                - Integer.parseInt(yValue[yValue.length - 1]))
                        * tempY / interval;
            }
        } else if (statementFlag == STATEMENT_WEEK) {
            // Week mode: a point lands on the column whose label equals it exactly, at 1.25 *
            // tempX + j * tempX, e.g. label index 2 with tempX 100 gives 325. A point matching no
            // label stays at x 0, and when several labels match, the last one wins.
            xAxisValue = new float[coordinateX.length];// 转换返回后的x轴取值
            yAxisValue = new float[coordinateY.length];// 转换返回后的y轴取值

            for (int i = 0; i < coordinateX.length; i++) {
                for (int j = 0; j < xValue.length; j++) {
                    if (xValue[j].equals(coordinateX[i])) {
                        xAxisValue[i] = 1.25f * tempX + j * tempX;
                    }
                }
            }

            int interval = Integer.parseInt(yValue[1])
                    - Integer.parseInt(yValue[0]);

            for (int i = 0; i < coordinateY.length; i++) {// 设置y轴

                yAxisValue[i] = tempY * 0.25f
                        + Math.abs(Integer.parseInt(coordinateY[i])
                                - Integer.parseInt(yValue[yValue.length - 1]))
                        * tempY / interval;

            }
        } else if (statementFlag == STATEMENT_MONTH) {
            xAxisValue = new float[coordinateX.length];// 转换返回后的x轴取值
            yAxisValue = new float[coordinateY.length];// 转换返回后的y轴取值

            // In month mode the x labels must be numeric. Positions are scaled so that a distance
            // of maxX from the first label spans xValue.length - 1 columns. For example, labels
            // 1..31 with tempX 100 put day 16 at 125 + 15*100*30/30 = 1625.
            int maxX = Integer.parseInt(xValue[xValue.length - 1])
                    - Integer.parseInt(xValue[0]);
            for (int i = 0; i < coordinateX.length; i++) {
                xAxisValue[i] = 5
                        * tempX
                        / 4
                        + (Math.abs(Integer.parseInt(coordinateX[i])
                                - Integer.parseInt(xValue[0])) * tempX * (xValue.length - 1))
                        / maxX;

            }
            // Same y mapping as in day and week mode: the step comes from the first two labels,
            // and the top label maps to 0.25 * tempY.
            int interval = Integer.parseInt(yValue[1])
                    - Integer.parseInt(yValue[0]);

            for (int i = 0; i < coordinateY.length; i++) {// 设置y轴
                yAxisValue[i] = tempY * 0.25f
                        + Math.abs(Integer.parseInt(coordinateY[i])
                                - Integer.parseInt(yValue[yValue.length - 1]))
                        * tempY / interval;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the missing-points case below, missing labels leave the canvas untouched, without
        // even the white background.
        if (xValue == null || yValue == null || xValue.length <= 0
                || yValue.length <= 0)
            return;

        // Positions are recomputed on every frame from the width and height stored by onMeasure,
        // so changing the data only needs invalidate.
        initValue();

        // The frame starts at x = 0.75 * tempX. Vertical lines go through each column centre at
        // 1.25 * tempX + i * tempX, the same x that week mode gives label i, and a closing line
        // sits at 0.75 * tempX + n * tempX. For tempX 100 and 7 labels this gives a border at 75,
        // lines at 125 through 725, and a right border at 775.
        canvas.drawColor(Color.WHITE);
        float startX = tempX * 3 / 4;
        float startY = tempY / 4;
        float stopX = tempX * 3 / 4;
        float stopY = tempY / 4 + tempY * (yValue.length - 1);
        canvas.drawLine(startX, startY, stopX, stopY, xyPaint);
        for (int i = 0; i < xValue.length; i++) {
            canvas.drawLine(tempX * 3 / 4 + tempX / 2 + i * tempX, tempY / 4,
                    tempX * 3 / 4 + tempX / 2 + i * tempX, tempY / 4 + tempY
                            * (yValue.length - 1), xyPaint);
        }
        canvas.drawLine(tempX * 3 / 4 + xValue.length * tempX, tempY / 4,
                tempX * 3 / 4 + xValue.length * tempX, tempY / 4 + tempY
                        * (yValue.length - 1), xyPaint);
        // One horizontal line per y label, from 0.25 * tempY down to 0.25 * tempY + (n - 1) *
        // tempY. The last one is the baseline that filled areas and columns close against.
        for (int i = 0; i < yValue.length; i++) {
            canvas.drawLine((float) (tempX * 0.75), tempY / 4 + i * tempY,
                    (float) (tempX * 0.75 + xValue.length * tempX), tempY / 4
                            + i * tempY, xyPaint);
        }
        // Each x label is shifted 10dp left of its column centre and placed 15dp below the
        // baseline.
        for (int i = 0; i < xValue.length; i++) {
            canvas.drawText(xValue[i], tempX * 0.75f + tempX * (i + 0.5f)
                    - DensityUtil.dip2px(context, 10), tempY / 4 + tempY
                    * (yValue.length - 1)
                    + DensityUtil.dip2px(context, 15), xyTextPaint);
        }
        // Labels start at index 1, so yValue[0] on the baseline is never printed. Index i is drawn
        // at row n - 1 - i, putting the last label on the top line. In sleep mode, stage names
        // replace the numbers using the same code grouping as initValue.
        for (int i = 1; i < yValue.length; i++) {
            if (specialFlag == STATEMENT_SPECIAL_SLEEP) {
                switch (Integer.parseInt(yValue[i])) {
                case 0:

                    break;
                case 1:
                case 2:
                case 5:
                case 7:
                case 8:
                case 9:
                    canvas.drawText("觉醒", tempX * 0.25f, tempY * 0.25f
                            + tempY * (yValue.length - 1 - i)
                            + DensityUtil.dip2px(context, 5), xyTextPaint);// 对应觉醒
                    break;
                case 3:
                    canvas.drawText("浅睡", tempX * 0.25f, tempY * 0.25f
                            + tempY * (yValue.length - 1 - i)
                            + DensityUtil.dip2px(context, 5), xyTextPaint);

                    break;
                case 4:
                    canvas.drawText("深睡", tempX * 0.25f, tempY * 0.25f
                            + tempY * (yValue.length - 1 - i)
                            + DensityUtil.dip2px(context, 5), xyTextPaint);

                    break;
                case 6:

                    break;
                default:

                    break;
                }
            } else {
                canvas.drawText(yValue[i], tempX * 0.25f, tempY * 0.25f + tempY
                        * (yValue.length - 1 - i)
                        + DensityUtil.dip2px(context, 5), xyTextPaint);
            }

        }

        // With labels but no usable points, the grid is kept and a centred prompt is drawn instead
        // of a series.
        if (coordinateX == null || coordinateY == null) {
            drawPromptText(canvas);
            return;
        }

        if (coordinateX.length <= 0 || coordinateY.length <= 0
                || coordinateX.length != coordinateY.length) {
            drawPromptText(canvas);
            return;
        }

        // A lone point is also marked with a dot, because a path with a single vertex shows no
        // visible stroke.
        if (xAxisValue != null && yAxisValue != null
                && xAxisValue.length == 1) {
            drawPoint(canvas, xAxisValue[0], yAxisValue[0]);
        }

        if (chartFlag == STATEMENT_CURVE) {// 绘制曲线的形式
            drawBeSSelCurve(canvas);
        } else if (chartFlag == STATEMENT_PILAR) {// 绘制柱形图的形式
            drawColumn(canvas);
        } else if (chartFlag == STATEMENT_POLYLINE) {// 绘制折线图的形式
            drawBrokenLine(canvas);
        } else if (chartFlag == STATEMENT_DENSE_POLYLINE) {// 绘制密集折线图的形式
            drawDenseLine(canvas);
        }

        // Drawn after the series so the threshold lines and band appear on top of it.
        drawTransverseLine(canvas);// 画出监测范围线

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width: an EXACTLY spec is taken as is; otherwise the screen width minus horizontal
        // padding is used, capped by an AT_MOST size. Height falls back to that same width-based
        // value, so an unconstrained chart comes out square.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            width = sizeWidth;
        } else {
            width = screenWidth - getPaddingLeft() - getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                width = Math.min(width, sizeWidth);
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            height = sizeHeight;
        } else {
            height = screenWidth - getPaddingLeft() - getPaddingRight();
            if (heightMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                height = Math.min(height, sizeHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    // 贝塞尔曲线设置
    private void drawBeSSelCurve(Canvas canvas) {

        // Vertical gradient from white at the baseline to orange at the top gridline, applied to
        // the translucent fill under the curve.
        Shader mShader = new LinearGradient(1.25f * tempX, tempY * 0.25f
                + tempY * (yValue.length - 1), 1.25f * tempX,
                tempY * 0.25f, new int[] {
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.orange1) }, null,
                Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        paint.setAlpha(100);

        Path path = new Path();
        // Both control points sit at the horizontal midpoint between neighbours and keep each
        // endpoint's y, giving a smooth S between samples with flat tangents at each sample. For
        // example, (125,225) to (325,25) uses controls (225,225) and (225,25).
        path.moveTo(xAxisValue[0], yAxisValue[0]);
        for (int i = 0; i < xAxisValue.length - 1; i++) {
            float wt = (xAxisValue[i] + xAxisValue[i + 1]) / 2;
            path.cubicTo(wt, yAxisValue[i], wt, yAxisValue[i + 1],
                    xAxisValue[i + 1], yAxisValue[i + 1]);
        }
        // The stroke is drawn before the path is extended down to the baseline and back to the
        // first x; drawing it afterwards would also outline the baseline and the side edges.
        canvas.drawPath(path, curvePaint);

        path.lineTo(xAxisValue[xAxisValue.length - 1], tempY * 0.25f
                + tempY * (yValue.length - 1));
        path.lineTo(xAxisValue[0], tempY * 0.25f + tempY * (yValue.length - 1));
        path.close();
        canvas.drawPath(path, paint);

    }

    // 绘制折现
    private void drawBrokenLine(Canvas canvas) {

        // Same gradient fill as the curve, but the samples are joined with straight segments.
        Shader mShader = new LinearGradient(tempX * 1.25f, tempY * (0.25f)
                + tempY * (yValue.length - 1), tempX * 1.25f, tempY * (0.25f),
                new int[] { getResources().getColor(R.color.white),
                        getResources().getColor(R.color.orange1) }, null,
                Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        paint.setAlpha(100);

        Path path = new Path();
        path.moveTo(xAxisValue[0], yAxisValue[0]);
        for (int i = 0; i < xAxisValue.length; i++) {
            path.lineTo(xAxisValue[i], yAxisValue[i]);
        }
        // Stroke first, then the same path is closed along the baseline to make the filled area,
        // as in drawBeSSelCurve.
        canvas.drawPath(path, curvePaint);

        path.lineTo(xAxisValue[xAxisValue.length - 1], tempY * 0.25f
                + tempY * (yValue.length - 1));
        path.lineTo(xAxisValue[0], tempY * 0.25f + tempY * (yValue.length - 1));
        path.close();
        canvas.drawPath(path, paint);

    }

    /**
     * 绘制密集的折现
     * 
     * @param canvas
     */
    private void drawDenseLine(Canvas canvas) {
        Shader mShader = new LinearGradient(1.25f * tempX, 0.25f * tempY
                + tempY * (yValue.length - 1), 1.25f * tempX, 0.25f * tempY,
                new int[] { getResources().getColor(R.color.white),
                        getResources().getColor(R.color.orange1) }, null,
                Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        paint.setAlpha(100);

        Path path = new Path();
        path.moveTo(xAxisValue[0], yAxisValue[0]);
        // Between each pair of samples, 50 / n - 1 extra vertices are added at even x steps, each
        // with a new random y between yAxisValue[i] and yAxisValue[i] plus the absolute gap, so
        // the line changes on every redraw. With 5 samples that is 9 vertices per gap, and with 26
        // or more samples 50 / n is 1 and no vertices are added.
        for (int i = 0; i < xAxisValue.length - 1; i++) {
            float[] ranX = new float[50 / xAxisValue.length];// x轴取值
            float[] ranY = new float[50 / xAxisValue.length];// y轴随机值
            for (int j = 1; j < 50 / xAxisValue.length; j++) {
                ranX[j] = Math.abs(xAxisValue[i + 1] - xAxisValue[i])
                        / (50 / xAxisValue.length) * j + xAxisValue[i];
                ranY[j] = (float) (Math.abs(yAxisValue[i + 1] - yAxisValue[i])
                        * Math.random() + yAxisValue[i]);

                path.lineTo(ranX[j], ranY[j]);
            }
        }
        canvas.drawPath(path, curvePaint);

        path.lineTo(xAxisValue[xAxisValue.length - 1], 0.25f * tempY
                + tempY * (yValue.length - 1));
        path.lineTo(xAxisValue[0], 0.25f * tempY + tempY * (yValue.length - 1));
        path.close();
        canvas.drawPath(path, paint);
    }

    // 绘制柱形图
    private void drawColumn(Canvas canvas) {
        // Alpha is reset because the same paint is left at 100 by the other renderers. Each bar is
        // 10dp wide, centred on the point, and runs from the point's y down to the baseline.
        paint.setAlpha(255);
        paint.setColor(getResources().getColor(R.color.orange1));

        // 柱形图的绘制
        for (int i = 0; i < xAxisValue.length; i++) {
            canvas.drawRect(
                    xAxisValue[i] - DensityUtil.dip2px(context, 5),
                    yAxisValue[i],
                    xAxisValue[i] + DensityUtil.dip2px(context, 5),
                    tempY * 0.25f + tempY * (yValue.length - 1), paint);

        }

    }

    /***
     * 绘制监测范围
     * 
     * @param canvas
     */
    private void drawTransverseLine(Canvas canvas) {
        // Uses the same value-to-pixel mapping as initValue. Lines span from the first to the last
        // column centre, and their values are printed in the left label margin.
        if (this.yUp == null || this.yDown == null)
            return;

        if (yUp.length() > 0) {

            int interval = Integer.parseInt(yValue[1])
                    - Integer.parseInt(yValue[0]);
            float transverseUpY = tempY * 0.25f
                    + Math.abs(Integer.parseInt(yUp)
                            - Integer.parseInt(yValue[yValue.length - 1]))
                    * tempY / interval;
            if (yDown.length() > 0) {
                float transverseDownY = tempY * 0.25f
                        + Math.abs(Integer.parseInt(yDown)
                                - Integer.parseInt(yValue[yValue.length - 1]))
                        * tempY / interval; // 线的取值
                canvas.drawLine(1.25f * tempX, transverseUpY, 1.25f * tempX
                        + (xValue.length - 1) * tempX, transverseUpY, linePaint);
                canvas.drawText(yUp, tempX * 0.25f, transverseUpY, linePaint);
                canvas.drawLine(1.25f * tempX, transverseDownY, 1.25f
                        * tempX + (xValue.length - 1) * tempX, transverseDownY,
                        linePaint);
                canvas.drawText(yDown, tempX * 0.25f, transverseDownY,
                        linePaint);

                // The gradient uses the same colour at both ends, so the band between the two
                // lines is filled uniformly, translucent through the alpha set on pathPaint in
                // init.
                Shader mShader = new LinearGradient(1.25f * tempX,
                        transverseUpY, 1.25f * tempX, transverseDownY,
                        new int[] { Color.parseColor("#DDFEE9"), // 0xffDDFEE9
                                Color.parseColor("#DDFEE9") }, null,
                        Shader.TileMode.MIRROR);
                pathPaint.setShader(mShader);

                Path path = new Path();
                path.moveTo(1.25f * tempX, transverseUpY);
                path.lineTo(
                        1.25f * tempX + (xValue.length - 1) * tempX,
                        transverseUpY);
                path.lineTo(1.25f * tempX + (xValue.length - 1) * tempX,
                        transverseDownY);
                path.lineTo(1.25f * tempX, transverseDownY);
                path.close();

                canvas.drawPath(path, pathPaint);

            } else {
                canvas.drawLine(1.25f * tempX, transverseUpY, 1.25f * tempX
                        + (xValue.length - 1) * tempX, transverseUpY, linePaint);
                canvas.drawText(yUp, tempX * 0.25f, transverseUpY, linePaint);
            }

        }

    }

    private void drawPromptText(Canvas canvas) {
        // The prompt baseline is at mid-height, and the text starts 60dp left of the horizontal
        // centre.
        canvas.drawText("亲，木有数据呦~", width / 2.0f
                - DensityUtil.dip2px(context, 60), height / 2.0f, promptPaint);
    }

    private void drawPoint(Canvas canvas, float xPoint, float yPoint) {
        // A new Paint is created on each call; the filled dot has a 5dp radius, and the stroke
        // width does not affect a FILL circle.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.simple_blue));
        p.setStrokeWidth(20f);
        canvas.drawCircle(xPoint, yPoint, DensityUtil.dip2px(context, 5), p);
    }
}
