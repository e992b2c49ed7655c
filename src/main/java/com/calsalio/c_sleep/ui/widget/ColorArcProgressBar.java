/*
 * Draws an animated gauge: a dark 270-degree background ring open at the bottom, with a thinner
 * gradient ring over it. The gradient ring grows 3 degrees per frame until it covers the
 * background. onMeasure derives the radius, centre and bounding square, and onDraw reads them to
 * draw both rings and up to three labels with leader lines before scheduling its own next frame.
 * The setDatas methods replace the labels and colours, reset the sweep to zero and so restart the
 * animation. Which labels appear depends on how many strings were given and how far the sweep has
 * grown.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ColorArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the ring runs from lower left, over the
     * top, to lower right.
     */
    private float startAngle = 135;
    private float sweepAngle = 270;
    /**
     * Sweep of the progress arc; onDraw adds 3 per frame, so a full run from 0 takes 90 frames.
     */
    private float currentAngle = 0;
    private float centerX, centerY;
    private Paint allArcPaint, progressPaint, vTextPaint;
    private RectF bgRect;
    private float r;

    public static int color1 = Color.parseColor("#c52ff0");
    public static int color2 = Color.parseColor("#3e55ff");
    public static int color3 = Color.parseColor("#30d2b9");

    /**
     * The sweep gradient spreads these evenly round the circle, 60 degrees apart. After the
     * rotation in onDraw the ring starts in color1, is color2 at the top and ends in color3.
     */
    private int[] colors = new int[]{color1, color1, color2, color2, color3, color3, color3};
    private String[] datas = new String[]{"——h", "——h", "——h"};

    private PaintFlagsDrawFilter paintFlagsDrawFilter;

    /**
     * Field initializers run after the View constructor has stored the context, so dipToPx can
     * read the display density here.
     */
    private float bgArcWidth = dipToPx(20);
    private float progressWidth = dipToPx(10);
    private float textSize = dipToPx(15);

    private String bgArcColor = "#281E49";

    private float bgTop = dipToPx(30);

    private boolean mShowText = true;


    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth, mHeight;
        // widthSize and heightSize receive the measure modes; the sizes go into mWidth and
        // mHeight, which fall back to 200 pixels under an UNSPECIFIED mode.
        int widthSize = MeasureSpec.getMode(widthMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getMode(heightMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize == MeasureSpec.EXACTLY || widthSize == MeasureSpec.AT_MOST) {
            //fill_parent、match_parent、精确值
            //宽或高的SpecMode为fill_parent或者精确值

        } else {
            mWidth = 200;
        }
        if (heightSize == MeasureSpec.EXACTLY || heightSize == MeasureSpec.AT_MOST) {
            //fill_parent、match_parent、精确值
            //宽或高的SpecMode为fill_parent或者精确值

        } else {
            mHeight = 200;
        }
        if (mHeight > mWidth) {
            // The radius leaves bgTop clear at each end of the shorter side. Example: a shorter
            // side of 600 with bgTop 90 gives r = (600 - 180) / 2 = 210.
            r = (mWidth - bgTop * 2) / 2;
        } else {
            r = (mHeight - bgTop * 2) / 2;
        }
        setMeasuredDimension(mWidth, mHeight);
        bgRect = new RectF();
        centerX = mWidth / 2;
        // The centre sits midway in the area below a top band of 1.5 * bgTop, leaving room for the
        // top label. Example: height 600 and bgTop 90 give (600 - 135) / 2 + 135 = 367.5.
        centerY = (mHeight - bgTop * 3 / 2) / 2 + bgTop * 3 / 2;
        bgRect.top = centerY - r;
        bgRect.bottom = centerY + r;
        bgRect.left = centerX - r;
        bgRect.right = centerX + r;
    }

    private void initView() {
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(Color.parseColor(bgArcColor));
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(color1);

        vTextPaint = new Paint();

        vTextPaint.setTextSize(textSize);
        vTextPaint.setStrokeWidth(dipToPx(1));
        vTextPaint.setColor(Color.BLACK);
        vTextPaint.setTextAlign(Paint.Align.CENTER);
        // With no bits cleared, this filter turns on anti-aliasing and bitmap filtering for every
        // paint drawn on the canvas, including vTextPaint, which does not set anti-aliasing
        // itself.
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    // 绘制区域

    @Override
    protected void onDraw(Canvas canvas) {
        SweepGradient sweepGradient = null;
        canvas.setDrawFilter(paintFlagsDrawFilter);
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);


        Matrix matrix = new Matrix();
        // The gradient starts at three o'clock; turning it 130 degrees puts its colour seam just
        // before the arc start at 135, inside the bottom gap.
        matrix.setRotate(130, centerX, centerY);//绕中心旋转
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);

        canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);
        if (mShowText) {
            // Labels appear as the sweep passes thresholds; a sweep of 135 reaches the top of the
            // ring, where drawText2 places its label.
            switch (datas.length) {
                case 1:
                    if (currentAngle >= 135) {
                        drawText2(canvas, datas[0], colors[0]);
                    }
                    break;
                case 2:
                    // Two strings take the first and last entries of colors, while three strings
                    // always use the static color1 to color3.
                    if (currentAngle < 230) {
                        drawText1(canvas, datas[0], colors[0]);
                    } else if (currentAngle >= 230) {
                        drawText1(canvas, datas[0], colors[0]);
                        drawText3(canvas, datas[1], colors[colors.length - 1]);
                    }
                    break;
                case 3:
                    // For three strings, no label is drawn while the sweep is 16 or less.
                    if (currentAngle > 16 && currentAngle <= 135) {
                        drawText1(canvas, datas[0], color1);
                    } else if (currentAngle >= 135 && currentAngle <= 230) {
                        drawText1(canvas, datas[0], color1);
                        drawText2(canvas, datas[1], color2);
                    } else if (currentAngle >= 230) {
                        drawText1(canvas, datas[0], color1);
                        drawText2(canvas, datas[1], color2);
                        drawText3(canvas, datas[2], color3);
                    }
                    break;
            }
        }


        // 刷新界面
        if (currentAngle < 270) {
            currentAngle = currentAngle + 3;
            postInvalidateDelayed(1);
        }
    }

    /**
     * Left label: the leader starts outside the ring, a third of the radius below the centre, and
     * runs 10 dp down-left, then bgTop further left. Centred text alignment puts the text under
     * the middle of that segment.
     */
    private void drawText1(Canvas canvas, String val, int vColor) {
        int x1 = (int) (centerX - 0.9 * r - dipToPx(10));
        int y1 = (int) (centerY + r / 3);
        int x2 = x1 - dipToPx(10);
        int y2 = y1 + dipToPx(10);
        int x3 = (int) (x2 - (bgTop));
        int y3 = y2;

        vTextPaint.setColor(vColor);
        canvas.drawLine(x1, y1, x2, y2, vTextPaint);
        canvas.drawLine(x2, y2, x3, y3, vTextPaint);
        canvas.drawText(val, x2 - bgTop / 2, y3 + bgTop * 2 / 3, vTextPaint);
    }


    /**
     * Top label: the leader rises 10 dp from above the ring while moving 15 dp right, then runs
     * bgTop to the right, with the text centred above it.
     */
    private void drawText2(Canvas canvas, String val, int vColor) {
        int x1 = (int) (centerX);
        int y1 = (int) (centerY - r - dipToPx(10));
        int x2 = x1 + dipToPx(15);
        int y2 = y1 - dipToPx(10);
        int x3 = (int) (x2 + (bgTop));
        int y3 = y2;

        vTextPaint.setColor(vColor);
        canvas.drawLine(x1, y1, x2, y2, vTextPaint);
        canvas.drawLine(x2, y2, x3, y3, vTextPaint);
        canvas.drawText(val, x2 + bgTop / 2, y3 - bgTop / 3, vTextPaint);
    }


    /**
     * Right label, a mirror image of drawText1 on the other side of the ring.
     */
    private void drawText3(Canvas canvas, String val, int vColor) {
        int x1 = (int) (centerX + 0.9 * r + dipToPx(10));
        int y1 = (int) (centerY + r / 3);
        int x2 = x1 + dipToPx(10);
        int y2 = y1 + dipToPx(10);
        int x3 = (int) (x2 + (bgTop));
        int y3 = y2;

        vTextPaint.setColor(vColor);
        canvas.drawLine(x1, y1, x2, y2, vTextPaint);
        canvas.drawLine(x2, y2, x3, y3, vTextPaint);
        canvas.drawText(val, x2 + bgTop / 2, y3 + bgTop * 2 / 3, vTextPaint);
    }

    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }


    /**
     * Rounds half away from zero. Example: 15 dp at density 1.5 gives 22.5 + 0.5, cast down to 23.
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Null or empty input falls back to three placeholder labels, and colors always returns to the
     * default palette. invalidate draws the first frame and onDraw posts the rest.
     */
    public void setDatas(String[] datas, boolean showText) {
        if (datas != null && datas.length > 0) {
            this.datas = datas;
        } else {
            this.datas = new String[]{"——h", "——h", "——h"};
        }
        this.colors = new int[]{color1, color1, color2, color2, color3, color3, color3};
        mShowText = showText;
        currentAngle = 0;
        invalidate();
    }

    /**
     * The passed colors are taken only with non-empty datas; otherwise both arrays return to their
     * defaults.
     */
    public void setDatas(String[] datas, int[] colors, boolean showText) {
        if (datas != null && datas.length > 0) {
            this.datas = datas;
            this.colors = colors;
        } else {
            this.datas = new String[]{"——h", "——h", "——h"};
            this.colors = new int[]{color1, color1, color2, color2, color3, color3, color3};
        }
        mShowText = showText;
        currentAngle = 0;
        invalidate();
    }
}
