/*
 * A View that draws a grey ring with a coloured arc for a progress value clamped to 0..100. In its
 * centre it shows two pause bars after start, or a play triangle initially and after pause. Every
 * setter calls invalidate, so the next onDraw shows the new state.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring (0..100), with a pause mark while it runs and a play mark when
 * it is paused.
 */
public class MyCircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean running;

    public MyCircleProgress(Context context) {
        super(context);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep within 0..360°; for example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void pause() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width but at least 2px, so a 120px view gets a 10px ring.
        // The oval is inset by the stroke to keep the ring inside the bounds.
        float stroke = Math.max(2, getWidth() / 12f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(0xff1dccb1);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // r is a sixth of the width, so the icon fits a square one third of the view across. Each
        // pause bar is 2r/3 wide, with a 2r/3 gap between the bars.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = getWidth() / 6f;
        if (running) {
            canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, paint);
            canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, paint);
        } else {
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(cx - r * 0.7f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r * 0.7f, cy + r);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
