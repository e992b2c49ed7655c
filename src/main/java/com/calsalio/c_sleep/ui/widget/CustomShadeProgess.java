/*
 * Draws a pill-shaped bar filled with a corner-to-corner gradient and splits it into segments
 * proportional to the integers in values, using white vertical lines as dividers. onMeasure stores
 * the size in mWidth and mHeight for onDraw to use, and setValues replaces the segments and
 * redraws.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CustomShadeProgess extends View {
    private Paint mPaint ;
    private int mWidth ;
    private int mHeight ;
    private int[] colors = new int[]{
            Color.parseColor("#fbf052"),
            Color.parseColor("#50f0fd"),
            Color.parseColor("#51c9fe"),
            Color.parseColor("#6a63f2")

    };
    private int defaultColor = Color.parseColor("#ffffff");;

    private int[] values = new int[0];

    public CustomShadeProgess(Context context) {
        super(context);
        initView(context);
    }

    public CustomShadeProgess(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomShadeProgess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(defaultColor);
        this.values = new int[]{20,30,50};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width gives 0, so nothing visible is drawn.
        if (widthModle == MeasureSpec.EXACTLY || widthModle == MeasureSpec.AT_MOST){
            mWidth = widthSize;
        }else {
            //此处表示未传入值,全部为0
            mWidth = 0;
        }
        // Unless the height is exact, the bar is 15 dp tall.
        if (heightModle == MeasureSpec.AT_MOST || heightModle == MeasureSpec.UNSPECIFIED){
            mHeight = dipToPx(15);
        }else {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       int max = 0;
        RectF rectBg = new RectF(0,0,mWidth,mHeight);

        LinearGradient shader = new LinearGradient(0,0,mWidth,mHeight,colors,null,Shader.TileMode.MIRROR);
        mPaint.setShader(shader);

        // A corner radius of half the height rounds both ends fully.
        canvas.drawRoundRect(rectBg,mHeight/2,mHeight/2,mPaint);

        for(int m=0;m<values.length;m++){
            max+=values[m];
        }
        float leng = 0;
        // The shader is cleared so the dividers are solid white; onDraw sets the gradient again at
        // the start of each draw.
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(dipToPx(2));
        // Each divider sits at the running fraction of the total, so n values give n - 1 lines.
        // Example: the default {20, 30, 50} totals 100 and puts lines at 0.2 and 0.5 of the width.
        // An empty array draws no dividers.
        for(int m=0;m<values.length-1;m++){
            leng +=(float) values[m]/max*mWidth;
            canvas.drawLine(leng,0,leng,mHeight,mPaint);
        }
    }

    public void setValues(int[] values) {
        this.values = values;
        invalidate();
    }


    /**
     * No redraw is requested, so new colours appear on the next draw.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
