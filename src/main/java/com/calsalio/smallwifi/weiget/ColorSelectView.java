/*
 * Colour swatch that fills a rounded rectangle with its colour and lays a selection mark image
 * over it when selected. The owning layout sets the colour with setmColor, reads it back with
 * getmColor and toggles the mark with setIsSelect. The selected state is kept in a field so
 * callers can test it with isSelect.
 */
package com.calsalio.smallwifi.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calsalio.smallwifi.R;

public class ColorSelectView extends ImageView{
    private int screenWidth;
    private int screenHeight;
    private Paint paint ;
    private Paint defualtPaint;
    /**
     * Starts true although no mark image is set, so isSelect() reports selected until setIsSelect
     * is first called.
     */
    private boolean isSelect = true;
    public ColorSelectView(Context context) {
        this(context, null);
    }
    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ColorSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The screen width is read once here and is used by onMeasure as the fallback width.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Transparent until a colour is set, so a new swatch draws no fill behind its image.
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
    }

    private int mWidth;
    private int mHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        if(widthModle == MeasureSpec.EXACTLY){
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        else{
            // Any width that is not exact, such as wrap_content, takes the full screen width.
            mWidth = screenWidth;
        }
        if(heightModle == MeasureSpec.EXACTLY){
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        else{
            // A height that is not exact copies the width and gives a square, e.g. an exact width
            // of 120 px with wrap_content height gives 120×120.
            mHeight = mWidth;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r3 = new RectF(0,0, mWidth,mHeight);

        // The fill is drawn before super.onDraw so that the ImageView's mark image lands on top of
        // it; the corners use a 5 dp radius.
        canvas.drawRoundRect(r3,dipToPx(5f),dipToPx(5f),paint);
        super.onDraw(canvas);
    }

    private int dipToPx(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, e.g. 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

  public void setColorAndSelect(int color , boolean isSelect){
      paint.setColor(color);
      mColor = color;
      setIsSelect(isSelect);
      invalidate();
  }

    public void setmColor(int color){
        paint.setColor(color);
        mColor = color;
        invalidate();
    }
    private int mColor;

    public int getmColor(){
        return  mColor;
    }

    /**
     * Selecting shows the color_select image and deselecting clears the image; the colour fill is
     * untouched either way.
     */
    public void setIsSelect(boolean isSelect){
        this.isSelect = isSelect;
        if(isSelect)
            setImageResource(R.drawable.color_select);
        else
            setImageBitmap(null);
    }

    /**
     * Same as setIsSelect(boolean), but with a mark drawable chosen by the caller.
     */
    public void setIsSelect(boolean isSelect,int image){
        this.isSelect = isSelect;
        if(isSelect)
            setImageResource(image);
        else
            setImageBitmap(null);
    }

    public boolean isSelect(){
        return isSelect;
    }
}
