/*
 * Draws a rounded-square colour swatch: onDraw fills the measured bounds with the current colour
 * at a 5dp corner radius, then lets ImageView draw its image on top, which acts as the selection
 * mark. setmColor and setColorAndSelect change the fill and request a redraw, and setIsSelect
 * shows or clears the mark image.
 */
package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calsalio.roome.R;

public class ColorSelectView extends ImageView {
    private Paint paint;
    private Paint defualtPaint;
    private int screenHeight;
    private int screenWidth;
    private int mWidth;
    private int mHeight;
    private int mColor;
    /**
     * Starts true although no mark image is set yet, so isSelect() reports selected until
     * setIsSelect is first called.
     */
    private  boolean isSelect=true;
    public ColorSelectView(Context context) {
        this(context,null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        paint = new Paint();
        paint.setAntiAlias(true);// 设置抗锯齿
        // The fill stays invisible until a colour is set.
        paint.setColor(Color.TRANSPARENT);// 画笔颜色为透明
        paint.setStyle(Paint.Style.FILL);// 画笔的风格为填充
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        // A non-exact width falls back to screenWidth; a non-exact height then copies the width
        // to keep the swatch square.
        if(widthModle == MeasureSpec.EXACTLY){
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }else{
            mWidth = screenWidth;
        }
        if(heightModle == MeasureSpec.EXACTLY){
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }else{
            mHeight = mWidth;
        }
        setMeasuredDimension(mWidth, mHeight);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the size saved by onMeasure; drawing the fill before super.onDraw keeps the mark
        // image above it.
        RectF rect=new RectF(0,0,mWidth,mHeight);
        canvas.drawRoundRect(rect,dipToPx(5),dipToPx(5),paint);
        super.onDraw(canvas);

    }

    private int dipToPx(float dip){
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 5dp at density 1.5 gives 7.5 + 0.5, which truncates to 8px.
        return (int) ((dip * scale) + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * Sets the colour and the mark together and requests one redraw.
     */
    public void setColorAndSelect(int color,boolean isSelect) {
        paint.setColor(color);
        mColor=color;
        setIsSelect(isSelect);
        invalidate();
    }

    public void setmColor(int color) {
        paint.setColor(color);
        mColor=color;
        invalidate();
    }

    public int getmColor() {
        return mColor;
    }

    /**
     * Only the mark image changes; the fill colour stays as it was.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect=isSelect;
        if (isSelect){
            setImageResource(R.drawable.rm_color_select);
        }else {
            setImageBitmap(null);
        }
    }
    /**
     * Same as the one-argument form, but shows the caller's drawable as the mark.
     */
    public void setIsSelect(boolean isSelect,int image) {
        this.isSelect=isSelect;
        if (isSelect){
            setImageResource(image);
        }else {
            setImageBitmap(null);
        }
    }

    public boolean isSelect() {
        return isSelect;
    }
}
