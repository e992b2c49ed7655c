/*
 * Draws a row of itemCount*20 vertical tick marks spread across the screen width, with the middle
 * tick drawn as a wider, taller pointer. The gap between ticks is recomputed on every draw from
 * the screen width and the tick widths. All ticks share one baseline and grow upward by their own
 * height. Sizes and colours come from the scaleView attributes.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.c_sleep.music.R;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.UnitConversionUtils;

public class ScaleView extends View {

    static final String TAG="scale";


    float scaleWidth;
    float scaleHeight;
    int scaleColor;

    float pointerWidth;
    float pointerHeight;
    int pointerColor;

    Paint mScale;
    Paint mPointer;

    Context mContext;
    int screenWidth;
    int screenHeight;
    float distance;
    float offset;

    int itemCount;

    /**
     * Changing the count changes both the wrap width and the tick layout, so this requests a new
     * measure and a redraw.
     */
    public void setItemCount(int itemCount){
        this.itemCount = itemCount;
        requestLayout();
        invalidate();
    }

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initScreen();
        initAttrs(attrs);
        mScale = new Paint();
        mScale.setAntiAlias(true);
        mScale.setStrokeWidth(scaleWidth);
        mScale.setColor(scaleColor);

        mPointer = new Paint();
        mPointer.setAntiAlias(true);
        mPointer.setStrokeWidth(pointerWidth);
        mPointer.setColor(pointerColor);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.scaleView);
        // Defaults: ticks 2dp wide and 4dp high in white, pointer 4dp wide and 6dp high in blue.
        scaleWidth = a.getDimension(R.styleable.scaleView_scaleWidth, UnitConversionUtils.dip2px(mContext,2));
        scaleHeight = a.getDimension(R.styleable.scaleView_scaleHeight, UnitConversionUtils.dip2px(mContext,4));
        scaleColor = a.getColor(R.styleable.scaleView_scaleColor, Color.WHITE);
        pointerWidth = a.getDimension(R.styleable.scaleView_pointerWidth, UnitConversionUtils.dip2px(mContext,4));
        pointerHeight = a.getDimension(R.styleable.scaleView_pointerHeight, UnitConversionUtils.dip2px(mContext,6));
        pointerColor = a.getColor(R.styleable.scaleView_pointerColor,  Color.BLUE);
        LogUtils.i(TAG,"scaleWidth:"+scaleWidth+",scaleHeight:"+scaleHeight+",scaleColor:"+scaleColor+",pointerWidth:"+pointerWidth+",pointerHeight:"+pointerHeight+",pointerColor:"+pointerColor);
        a.recycle();

    }

    private void initScreen() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Wrap width is n-1 ticks plus gaps plus the pointer, where n = itemCount*20. distance
            // is 0 until the first draw computes it, so an earlier measure covers the tick widths
            // only.
            width =(int) ((itemCount*20-1)*(distance + scaleWidth) + pointerWidth);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Tall enough for the higher of tick and pointer, which is also the shared baseline
            // used in onDraw.
            height = (int) Math.max(scaleHeight,pointerHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no items nothing is drawn, and calculateDistance, which divides by n-1, is never
        // reached.
        if (itemCount>0){
            // Also resets offset to 0; offset is a field that the loop advances, so without the
            // reset each redraw would start where the previous one ended.
            distance = calculateDistance();
            float offsetY =  Math.max(scaleHeight, pointerHeight);
            LogUtils.i(TAG, "itemCount:" + itemCount + ",distance:" + distance + ",offsetY:" + offsetY);
            for (int i = 0; i < itemCount * 20; i++) {
                // Index itemCount*10 is the centre of the n ticks.
                if (i == itemCount * 10) {//正中间一格用指针宽度
                    canvas.drawLine(offset, offsetY, offset, offsetY - pointerHeight, mPointer);
                    offset += distance + pointerWidth;
                } else {
                    canvas.drawLine(offset, offsetY, offset, offsetY - scaleHeight, mScale);
                    offset += distance + scaleWidth;
                }
            }
        }
    }

    private float calculateDistance() {
        offset = 0;
        distance = 0;
        // The n-1 gaps share what remains of the screen width. Example: itemCount 1, width 1080,
        // tick width 4, pointer width 8 gives (1080 - 76 - 8) / 19, about 52.4px per gap.
        float dis = ( (screenWidth - scaleWidth*(itemCount*20-1) - pointerWidth)/(itemCount*20-1));
        LogUtils.i(TAG,"dis:"+dis+",itemCount:"+itemCount+",scaleWidth:"+scaleWidth+",pointerWidth:"+pointerWidth);
        return dis;
    }
}
