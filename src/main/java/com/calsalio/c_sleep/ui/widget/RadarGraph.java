/*
 * Draws a radar chart from a float array: RINGS concentric grey polygons, one spoke per value,
 * then the filled value polygon. Axis i sits at angle(i, n). polygon serves both the web, when
 * passed no values and drawn at full radius, and the data, with the radius scaled per value.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar chart of the sleep test's parts: one axis per value (0 to 100), the web drawn in grey and
 * the values as a filled polygon.
 */
public class RadarGraph extends View {

    private static final float MAX_VALUE = 100f;
    private static final int RINGS = 4;
    /**
     * Holds five zeros until setValues is called, which draws the web with a value polygon
     * collapsed onto the centre.
     */
    private float[] mValues = new float[5];
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarGraph(Context context) {
        this(context, null);
    }

    public RadarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setColor(Color.LTGRAY);
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(Color.parseColor("#88AD52EB"));
    }

    public void setValues(float[] values) {
        // The array is copied, so later changes to the caller's array show only after another
        // setValues; null becomes an empty array, which draws nothing.
        mValues = values == null ? new float[0] : values.clone();
        invalidate();
    }

    public float[] getValues() {
        return mValues.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mValues.length;
        // Fewer than three values make no polygon, so nothing at all is drawn.
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves a tenth of the half size free around the web.
        float radius = Math.min(cx, cy) * 0.9f;
        for (int ring = 1; ring <= RINGS; ring++) {
            // Four rings, at 25, 50, 75 and 100 percent of the radius.
            canvas.drawPath(polygon(n, cx, cy, radius * ring / RINGS, null), mWebPaint);
        }
        for (int i = 0; i < n; i++) {
            double angle = angle(i, n);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), mWebPaint);
        }
        canvas.drawPath(polygon(n, cx, cy, radius, mValues), mValuePaint);
    }

    private Path polygon(int n, float cx, float cy, float radius, float[] values) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // Each value is clamped to 0 to 100 and scales the radius, so a value of 50 puts its
            // point halfway out along its axis.
            float r = values == null ? radius : radius * Math.max(0, Math.min(values[i], MAX_VALUE)) / MAX_VALUE;
            double angle = angle(i, n);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static double angle(int i, int n) {
        // Axis 0 points up and the others follow clockwise, since screen y grows downward; with
        // five values the axes are 72 degrees apart.
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }
}
