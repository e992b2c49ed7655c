/*
 * Fills a band whose lower edge is a quadratic curve and turns vertical drags on it into pixel
 * deltas. setType chooses the curve's direction and redraws. onDraw rebuilds the shared Path from
 * the current size and type. onTouchEvent keeps the last raw Y and passes each non-zero change to
 * the listener.
 */
package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The curved band of the lamp screen: type 1 bulges down (light), type 2 up (ambient). A vertical
 * drag on it reports the distance moved, for the screen to slide its panel.
 */
public class ArcChangeView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    /**
     * Only the value 1 is tested; any other value draws the curve upward.
     */
    private int mType = 1;
    private float mLastY;
    private TranslationListener mTranslationListener;

    /**
     * Receives the signed change in screen Y since the previous event, positive when the finger
     * moves down.
     */
    public interface TranslationListener {
        void translation(int distance);
    }

    public ArcChangeView(Context context) {
        this(context, null);
    }

    public ArcChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#2ccaff"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setTranslationListener(TranslationListener listener) {
        mTranslationListener = listener;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, h / 2f);
        // Both curve ends sit at half height. For a 200 px view, type 1 puts the control point at
        // 200 and the curve's middle at 150; other types put it at 0 and the middle at 50.
        mPath.quadTo(w / 2f, mType == 1 ? h : 0, w, h / 2f);
        mPath.lineTo(w, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the later move events reach this view.
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, so a move of 2.7 px reports 2.
                int distance = (int) (event.getRawY() - mLastY);
                mLastY = event.getRawY();
                if (distance != 0 && mTranslationListener != null) {
                    mTranslationListener.translation(distance);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
