/*
 * Draws a single filled bar whose colour and mode come from setData or setText. Mode 1 fills from
 * the bottom up by scale of the height, and mode 2 fills from the top down. Mode 3 fills the top
 * 60% and stacks the characters of a string vertically, one per line, ending near that block's
 * lower edge. onMeasure records the view size in mWidth and mHeight for onDraw to read, and both
 * setters store their state and then call invalidate to redraw.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class SleepColumnarChart extends View {

    /**
     * Any value other than 1, 2 or 3 draws nothing, and setText forces 3.
     */
    private int  chartType = 1;//1:底部起柱  2:顶部起柱  3:竖排文字柱
    private int defaultColor = Color.parseColor("#cccccc");
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint textPaint;
    private int screenWidth;
    private int screenHeight;
    /**
     * Fraction of the view height covered in modes 1 and 2; it is not clamped, so values outside
     * 0..1 are drawn as given and clipped by the canvas.
     */
    private float scale = 1;//比例
    private int texthightline;//文字行高

    private int baseline;//基线位置

    private String textString = "";

    public SleepColumnarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepColumnarChart(Context context) {
        super(context);
        initView(context);
    }

    public SleepColumnarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        mPaint = new Paint();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dipToPx(14));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Full line height of the 14dp white text, from lowest descent to highest ascent, used as
        // the vertical step between stacked characters.
        texthightline = fontMetricsInt.bottom - fontMetricsInt.top;


        Rect mBound = new Rect();
        mPaint.getTextBounds("qP", 0, 2, mBound);
        // Offset from a line's top to the drawing baseline that centres the bounds of "qP", which
        // span ascender and descender, within the line. The bounds are measured with mPaint at its
        // default text size, and mBound.top is negative, so subtracting it moves down by the glyph
        // height above the baseline.
        baseline = (texthightline - mBound.height()) / 2 - mBound.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartType == 1) {
            mPaint.setColor(defaultColor);//设置颜色
            mPaint.setStyle(Paint.Style.FILL);
            // The top edge is mHeight * (1 - scale): mHeight 200 and scale 0.3 give a bar from
            // y=140 to 200.
            canvas.drawRect(0, mHeight - mHeight * scale, mWidth, mHeight, mPaint);

        } else if (chartType == 2) {
            mPaint.setColor(defaultColor);
            mPaint.setStyle(Paint.Style.FILL);
            // With the same numbers the bar runs from y=0 to 60.
            canvas.drawRect(0, 0, mWidth, mHeight * scale, mPaint);

        } else if (chartType == 3) {
            mPaint.setColor(defaultColor);
            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, mWidth, mHeight * 0.6f, mPaint);

            if (textString != null) {
                // Each character counts one line height plus 2dp. For example, 3 characters with
                // line height 38 and 2dp = 4px give 126px, and with mHeight 400 the block starts
                // at 240 - 126 = 114.
                int textAllheight = texthightline * textString.length() + textString.length() * dipToPx(2);//文字总高度，用于竖排文字定位
                for (int i = 0; i < textString.length(); i++) {
                    // Each character is centred horizontally and stepped down one line height from
                    // that start, and baseline converts the line top into a drawing y.
                    canvas.drawText(String.valueOf(textString.charAt(i)), mWidth / 2, mHeight * 0.6f - textAllheight + texthightline * i + baseline, textPaint);
                }

            }
        }


    }

    /**
     *
     * @param scale 绘制比例
     * @param color 绘制颜色
     * @param chartType 绘制类型
     */
    public void setData(float scale, int color, int chartType) {
        this.chartType = chartType;
        this.defaultColor = color;
        this.scale = scale;
        invalidate();
    }


    /**
     *
     * @param text 显示文字
     * @param color 文字背景颜色
     */
    public void setText(String text,int color) {
        this.chartType = 3;
        this.textString = text;
        this.defaultColor = color;
        invalidate();
    }


    private int dipToPx(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 14dip at density 2.625 is 36.75, and adding 0.5 truncates to
        // 37. Negative inputs subtract 0.5 instead, so truncation toward zero still rounds
        // outward.
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED fall back to 40dp wide and
        // 200dp tall, ignoring any limit from the parent.
        if (widthModle == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mWidth = dipToPx(40);
        }
        if (heightModle == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            mHeight = dipToPx(200);
        }

        setMeasuredDimension(mWidth, mHeight);
    }


}
