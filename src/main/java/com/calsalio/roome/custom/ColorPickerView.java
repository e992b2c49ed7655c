/*
 * Draws a hue ring with a sweep gradient and reports a colour for every down or move touch. The
 * colour comes from colorAt, which uses only the touch's angle around the centre. Touches inside
 * or outside the ring therefore also pick a hue.
 */
package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour ring: touching it picks the hue under the finger (full saturation and value).
 */
public class ColorPickerView extends View {
    /**
     * The first and last entries are both red, so the gradient closes without a seam at 0 degrees;
     * the seven colours sit 60 degrees apart.
     */
    private static final int[] COLORS = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PickerColorListener mPickerColorListener;

    public interface PickerColorListener {
        void pickerColor(int color);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        // The 40 px stroke is centred on the radius, so drawing at min(cx, cy) minus 40 leaves a
        // 20 px gap to the nearer edge.
        mPaint.setStrokeWidth(40);
    }

    public void setPickerColorListener(PickerColorListener listener) {
        mPickerColorListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A new gradient is built on each draw, so it stays centred after a size change.
        mPaint.setShader(new SweepGradient(cx, cy, COLORS, null));
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - mPaint.getStrokeWidth(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mPickerColorListener != null) {
                mPickerColorListener.pickerColor(colorAt(event.getX(), event.getY()));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The colour of the ring at the angle of (x, y) seen from the centre.
     */
    public int colorAt(float x, float y) {
        // Screen y points down, so this angle grows clockwise from the right, matching the
        // gradient's sweep.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        if (angle < 0) {
            angle += 360;
        }
        // the sweep runs red, magenta, blue...: hue falls as the angle grows
        float hue = (float) ((360 - angle) % 360);
        // A touch straight below the centre gives angle 90 and hue 270, between magenta at 60
        // degrees and blue at 120.
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
