/*
 * Draws a pill-shaped track with a white knob at its left end (off) or right end (on), green when
 * on, grey when off and light grey when disabled. mOpen holds the state. initState sets it without
 * telling anyone, while performClick flips it and notifies only when a listener is set and the
 * view is enabled.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a coloured track with a knob. State 1 is on, -1 off. With an
 * OnCheckedChangeListener a tap flips it and tells the listener; otherwise the owner flips it with
 * initState from its click listener.
 */
public class ColorToggleButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChange(ColorToggleButton view, boolean isChecked);
    }

    private boolean mOpen;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ColorToggleButton(Context context) {
        this(context, null);
    }

    public ColorToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps reach performClick.
        setClickable(true);
    }

    /** 1 turns it on, any other value off. */
    public void initState(int state) {
        mOpen = state == 1;
        invalidate();
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mListener != null && isEnabled()) {
            mOpen = !mOpen;
            invalidate();
            mListener.onCheckedChange(this, mOpen);
        }
        // Any OnClickListener still runs, and with a checked listener set it already sees the
        // flipped state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50 by 28dp unless the parent fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : mOpen ? 0xFF2BB673 : 0xFFCCCCCC);
        // A corner radius of half the height rounds the ends into a pill.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is 0.4 of the height: with h 56 its radius is 22.4, centred 28px in from the
        // chosen end.
        float r = h / 2 - h / 10;
        canvas.drawCircle(mOpen ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
