/*
 * Draws a hue wheel that fills a disc in the middle of the view, and reports the colour under the
 * finger while it drags and again when it lifts. onMeasure stores the view size. onDraw derives
 * the ring radius r and the stroke width from that size, and onTouchEvent reuses the same two
 * values to decide whether a touch lies on the wheel, so nothing is picked until the view has
 * drawn once. The touch angle becomes a fraction of a turn, and interpCircleColor blends the two
 * neighbouring entries of mCircleColors for it. touchX and touchY keep the last hit so the next
 * draw can place the white indicator circle there.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * @ClassName: ColorPickerView
 * @Description: 颜色拾取器
 */
public class ColorPickerView extends View {

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取屏幕宽高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen size is read once here; onMeasure uses the screen width as the view width
        // when the parent does not give an exact one.
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // Red sits at both ends of the array, so the blend stays continuous where the angle wraps
        // from just under 1 back to 0.
        mCircleColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

        // 渐变
        Shader s = new SweepGradient(0, 0, mCircleColors, null);
        // 画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(dipToPx(1));
    }

    /**
     * 画笔
     */
    private Paint mPaint;
    private Paint circlePaint;
    /**
     * 颜色数组
     */
    private final int[] mCircleColors;
    /**
     * 小圆圈半径
     */
    private int indicatorRadius = dipToPx(5);

    /**
     * 控件高度
     */
    private int mHeight;

    /**
     * 控件宽度
     */
    private int mWidth;

    /**
     * Mid-stroke radius of the wheel, set in onDraw and read by onTouchEvent; it stays 0 until the
     * first draw, and with a zero stroke width every touch test then fails.
     */
    private float r;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 手指是否在大小环之间
     */
    private boolean downInCircle = false;

    /**
     * Raw view coordinates of the last touch that landed on the wheel; while both are 0, no
     * indicator is drawn.
     */
    private float touchX = 0;
    private float touchY = 0;

    /**
     * 回调 重写此方法达到动态改变颜色的目的
     */
    public interface PickerColorListener {
        /**
         * 拿到颜色时回调
         *
         * @param color 拾取的颜色
         */
        void pickerColor(int color);

        /**
         * 正在拾取颜色时回调
         *
         * @param color 正在拾取的颜色
         */
        void changeColor(int color);
    }

    private PickerColorListener pickerColorListener;

    public PickerColorListener getPickerColorListener() {
        return pickerColorListener;
    }

    /**
     * 设置回调 用于监听选取的颜色
     *
     * @param pickerColorListener 回调接口
     */
    public void setPickerColorListener(PickerColorListener pickerColorListener) {
        this.pickerColorListener = pickerColorListener;
    }

    private int selectColor;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        if (widthModle == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mWidth = screenWidth;
        }

        if (heightModle == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // A height that is not exact copies the width, so the view is square unless the height
            // is fixed.
            mHeight = mWidth;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(mWidth / 2, mHeight / 2);

        if (mHeight >= mWidth) {
            // Example: with the smaller side 400 px and indicatorRadius 10 px, the stroke is
            // (400-20)/2 = 190 and r = 190 - 95 = 95. The stroke then spans radius 0 to 190, a
            // full disc with a 10 px margin left for the indicator.
            mPaint.setStrokeWidth((mWidth - indicatorRadius * 2) / 2);
            r = (mWidth - indicatorRadius * 2) / 2 - mPaint.getStrokeWidth()
                    * 0.5f;
        } else {
            mPaint.setStrokeWidth((mHeight - indicatorRadius * 2) / 2);
            r = (mHeight - indicatorRadius * 2) / 2 - mPaint.getStrokeWidth()
                    * 0.5f;
        }

        // 画彩色大圆环
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);

        // 画小圆圈
        if (touchX != 0 || touchY != 0) {
            // touchX and touchY are view coordinates, so half the view size is subtracted to match
            // the translated canvas.
            canvas.drawCircle(touchX - mWidth / 2, touchY - mHeight / 2,
                    dipToPx(5), circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates relative to the view centre, the same frame as r.
        float x = event.getX() - mWidth / 2;
        float y = event.getY() - mHeight / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // ACTION_DOWN picks nothing; a colour is only chosen once the finger moves.
            case MotionEvent.ACTION_MOVE:
                // 判断按下的点是否在大小环之间
                downInCircle = inColorCircle(x, y, r
                        + mPaint.getStrokeWidth() / 2, r
                        - mPaint.getStrokeWidth() / 2);
                // The bounds passed in are r plus and minus half the stroke, which with the sizes
                // set in onDraw are the disc edge and 0. Any point inside the edge except the
                // exact centre therefore counts.
                if (downInCircle) {
                    // 手指移动时，到中心点的角度
                    float angle = (float) Math.atan2(y, x);
                    // 把角度换算成环上的位置（0~1）
                    float unit = (float) (angle / (2 * Math.PI));
                    // atan2 returns -π to π, and negative fractions are shifted into 0 to 1. For
                    // example, straight above the centre gives -π/2, then -0.25, then 0.75.
                    if (unit < 0) {
                        unit += 1;
                    }
                    touchX = event.getX();
                    touchY = event.getY();

                    Log.e("aaaaaaaaaaaaaa", interpCircleColor(
                            mCircleColors, unit) + "");
                    // selectColor keeps the last colour picked during a move, and ACTION_UP
                    // reports it even if the finger has since left the wheel.
                    selectColor = interpCircleColor(mCircleColors, unit);

                    // changeColor is sent on each move that lands on the wheel, and only when a
                    // listener is set; invalidate then redraws the indicator.
                    if (pickerColorListener != null
                            && Color.red(selectColor) >= 0
                            && Color.red(selectColor) <= 255
                            && Color.green(selectColor) >= 0
                            && Color.green(selectColor) <= 255
                            && Color.blue(selectColor) >= 0
                            && Color.blue(selectColor) <= 255
                            && selectColor != 0xff000000) {
                        pickerColorListener.changeColor(selectColor);
                    }

                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (downInCircle) {
                    downInCircle = false;
                }

                // selectColor starts at 0 and this check skips 0, so lifting without any earlier
                // move on the wheel reports nothing.
                if (pickerColorListener != null && pickerColorListener != null
                        && Color.red(selectColor) >= 0
                        && Color.red(selectColor) <= 255
                        && Color.green(selectColor) >= 0
                        && Color.green(selectColor) <= 255
                        && Color.blue(selectColor) >= 0
                        && Color.blue(selectColor) <= 255 && selectColor != 0x00000000) {
                    pickerColorListener.pickerColor(selectColor);
                }
                invalidate();
                break;

        }
        // Returning true for every action keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }

    /**
     * 判断手指是否在圆环上
     *
     * @param x           手指相对于圆心x
     * @param y           手指相对于圆心y
     * @param outRadius   大圆环半径
     * @param inRadius    小圆环半径
     */
    private boolean inColorCircle(float x, float y, float outRadius,
                                  float inRadius) {
        // The π factors cancel, so this compares the squared distance from the centre with the
        // squared radii; both bounds are exclusive.
        double outCircle = Math.PI * outRadius * outRadius;
        double inCircle = Math.PI * inRadius * inRadius;
        double fingerCircle = Math.PI * (x * x + y * y);
        if (fingerCircle < outCircle && fingerCircle > inCircle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据当前的角度计算出在环中的颜色
     *
     * @param colors
     * @param unit
     */
    private int interpCircleColor(int[] colors, float unit) {
        // Values outside 0 to 1 are clamped to the end colours.
        if (unit <= 0) {
            return colors[0];
        }

        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // Example with the seven colours and unit 0.25: p = 1.5, i = 1 and the fraction is 0.5,
        // blending 0xFFFF00FF with 0xFF0000FF. Red becomes 255 + round(-127.5) = 128, giving
        // 0xFF8000FF. Because unit is below 1 here, i is at most length - 2, so i + 1 stays in
        // range.
        float p = unit * (colors.length - 1);
        int i = (int) p;

        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    /**
     * Linear step from s toward d by the fraction p, rounded to the nearest whole channel value.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * dip 转为 pix
     * @param dip
     */
    private int dipToPx(float dip) {
        // Rounds half away from zero: 5 dip at density 1.5 is 7.5 + 0.5, which is cast to 8 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

}
