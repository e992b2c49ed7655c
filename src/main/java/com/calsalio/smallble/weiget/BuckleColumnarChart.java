/*
 * Draws a chart with three horizontal colour bands, a labelled time axis and one vertical bar per
 * sample. onMeasure fixes mWidth and mHeight. setDatas stores the axis labels, the parallel sample
 * arrays and the time window, then requests a redraw. onDraw derives the content area and band
 * edges from yCoord and yMaxValue, then draws bars at the points from value2Point. value2Point
 * reads xStart, contentWidth and contentHeight, which only onDraw assigns, so its coordinates are
 * meaningful only after a draw pass.
 */
package com.calsalio.smallble.weiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BuckleColumnarChart extends View {

    private int xStart;
    /**
     * onDraw reads indices 0 to 2, so any array set here needs at least three ascending entries;
     * each band's height comes from the gap between neighbouring entries.
     */
    private int[] yCoord = {10, 20, 30};
    private String[] xCoord = {"00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00",};
    private Paint textPaint;
    private int mWidth;
    private int mHeight;
    private int contentWidth;
    private int contentHeight;
    private Paint mPaint;
    private int[] soberColors = {Color.parseColor("#808ff4"), Color.parseColor("#807eeb")};
    private int[] lightColors = {Color.parseColor("#807eeb"), Color.parseColor("#7358d9")};
    private int[] deepColors = {Color.parseColor("#7358d9"), Color.parseColor("#6a39ca")};
    private int screenWidth;
    private int screenHeight;
    private Paint dashedPaint;
    /**
     * Y轴最大值
     */
    private int yMaxValue = 30;
    /**
     * Parallel arrays: value2Point reads yValues by xValues' index, so yValues must be at least as
     * long as xValues.
     */
    private String[] xValues = new String[]{};
    private int[] yValues = new int[]{};
    private String startTime;
    private String endTime;


    public BuckleColumnarChart(Context context) {
        super(context);
        initView(context);
    }

    public BuckleColumnarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuckleColumnarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The display size is kept only as the fallback width in onMeasure when the width spec is
        // not EXACTLY.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        setDashed();
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        mPaint = new Paint();
        dashedPaint = new Paint();
        dashedPaint.setColor(Color.parseColor("#ffffff"));
        dashedPaint.setStrokeWidth(1);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // Dash intervals alternate 5px drawn and 5px skipped, starting 1px into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashedPaint.setPathEffect(effects);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dipToPx(12f));
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @TargetApi(11)
    private void setDashed() {
        //为了不产生硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 20dp margin on each side is left for the axis labels, and 30dp at the bottom for the
        // time labels.
        xStart = dipToPx(20);
        contentWidth = mWidth - xStart * 2;
        contentHeight = mHeight - dipToPx(30);
        // Bands stack from the top. With yCoord {10,20,30}, yMaxValue 30 and contentHeight 300,
        // soberEnd = 10/30*300 = 100 and lightEnd = 100+100 = 200, and the deep band runs to 300.
        float soberEnd = (yCoord[2] - yCoord[1]) * 1.0f / yMaxValue * contentHeight;
        float lightEnd = soberEnd + (yCoord[1] - yCoord[0]) * 1.0f / yMaxValue * contentHeight;
        float deepEnd = contentHeight;

        LinearGradient sobershader = new LinearGradient(0, 0, mWidth, soberEnd, soberColors, null, Shader.TileMode.MIRROR);
        LinearGradient lightShader = new LinearGradient(0, soberEnd, mWidth, lightEnd, lightColors, null, Shader.TileMode.MIRROR);
        LinearGradient deepShader = new LinearGradient(0, lightEnd, mWidth, deepEnd, deepColors, null, Shader.TileMode.MIRROR);

        mPaint.setShader(sobershader);
        canvas.drawRect(0, 0, mWidth, soberEnd, mPaint);
        mPaint.setShader(lightShader);
        canvas.drawRect(0, soberEnd, mWidth, lightEnd, mPaint);
        mPaint.setShader(deepShader);
        canvas.drawRect(0, lightEnd, mWidth, deepEnd, mPaint);

        // The shader must be cleared, or it would override the solid colour set for the bars
        // below.
        mPaint.setShader(null);

        canvas.drawLine(0, lightEnd, mWidth, lightEnd, dashedPaint);
        canvas.drawLine(0, soberEnd, mWidth, soberEnd, dashedPaint);

        textPaint.setColor(Color.WHITE);
        // Each label is centred 8dp from the left edge and sits 13dp below the top of its band.
        canvas.drawText(yCoord[2] + "", dipToPx(8), 0 + dipToPx(13), textPaint);
        canvas.drawText(yCoord[1] + "", dipToPx(8), soberEnd + dipToPx(13), textPaint);
        canvas.drawText(yCoord[0] + "", dipToPx(8), lightEnd + dipToPx(13), textPaint);

        // 画时间条形图和刻度值
        textPaint.setColor(Color.parseColor("#888888"));
        // Integer spacing between time ticks, e.g. contentWidth 300 with 7 labels gives 50. xCoord
        // needs at least two labels, because with one the division by zero throws.
        int distance = contentWidth / (xCoord.length - 1);
        canvas.drawLine(0, contentHeight, mWidth, contentHeight, textPaint);
        for (int i = 0; i < xCoord.length; i++) {
            canvas.drawText(xCoord[i], xStart + distance * i, contentHeight + dipToPx(15), textPaint);
            canvas.drawLine(xStart + distance * i, contentHeight - dipToPx(5), xStart + distance * i, contentHeight, textPaint);
        }

        // Each bar runs from its value's height down to the axis line at contentHeight.
        ArrayList<MyPoint> points = value2Point();
        mPaint.setColor(Color.parseColor("#b5a2e8"));
        mPaint.setStrokeWidth(dipToPx(0.5f));
        for (int i = 0; i < points.size(); i++) {
            canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i).x, contentHeight, mPaint);
        }
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources()
                .getDisplayMetrics().density;
        // Rounds half away from zero. For example, 20dp at density 2.75 gives 55 + 0.5, truncated
        // to 55.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width is used as given, otherwise the screen width. An exact height is capped
        // at 3/4 of the width, and any other mode gets 5/8 of it. With width 1080 the cap is 810
        // and the default height is 675.
        int widthModle = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthModle == View.MeasureSpec.EXACTLY) {
            mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mWidth = screenWidth;
        }
        if (heightModle == View.MeasureSpec.EXACTLY) {
            mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (mHeight > mWidth * 3 / 4) mHeight = mWidth * 3 / 4;
        } else {
            mHeight = mWidth * 5 / 8;
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * 设置坐标轴的横纵坐标
     */
    public void setDatas(String[] xAixs, int[] yAixs, String[] xValues, int[] yValues, String startTime, String endTime) {
        // The passed arrays are kept as they are, not copied. yMaxValue becomes the last y label,
        // so yAixs must be non-empty; an empty array throws.
        xCoord = xAixs;
        yCoord = yAixs;
        this.xValues = xValues;
        this.yValues = yValues;
        this.startTime = startTime;
        this.endTime = endTime;
        yMaxValue = yAixs[yAixs.length - 1];
        invalidate();
    }

    /**
     * 计算所有的点坐标
     */
    public ArrayList<MyPoint> value2Point() {
        ArrayList<MyPoint> points = new ArrayList<>();

        // If either time is missing, the list is empty, so onDraw draws no bars.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return points;
        }

        // This is the total window length in minutes. It is 0 if either time fails to parse, and x
        // then divides by zero.
        int minute = getMinute(startTime, endTime);

        for (int i = 0; i < xValues.length; i++) {
            int yValue;
            // Values above 30 are drawn at 30 whatever yMaxValue is.
            if (yValues[i] > 30) {
                yValue = 30;
            } else {
                yValue = yValues[i];
            }
            MyPoint point = new MyPoint();
            // x is the fraction of the window elapsed. With a window of 00:00 to 24:00 (1440
            // minutes), a sample at 06:00 gives 360/1440 = 0.25, so x = xStart +
            // 0.25*contentWidth.
            point.x = xStart + getMinute(startTime, xValues[i]) * 1.0f / minute * contentWidth;
            // y counts from the top. With value 15, yMaxValue 30 and contentHeight 300, y = 300 -
            // 150 = 150.
            point.y = contentHeight - yValue * 1.0f / yMaxValue * contentHeight;
            points.add(point);
        }
        return points;
    }

    public int getMinute(String startTime, String endTime) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss". On a parse failure the error is printed
        // and 0 is returned. The millisecond difference is truncated to whole minutes and is
        // negative when the end is before the start.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setLenient(true);
        int minutes = 0;
        try {
            Date date1 = simpleDateFormat.parse(startTime);
            Date date2 = simpleDateFormat.parse(endTime);
            minutes = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    public class MyPoint {
        public float x;
        public float y;

        @Override
        public String toString() {
            return "Point{x=" + x + ", y=" + y + '}';
        }
    }
}
