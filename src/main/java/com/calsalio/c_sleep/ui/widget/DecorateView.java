/*
 * Draws a vertical timeline down the horizontal centre of the view, using only the y of each
 * point. Each point becomes an outlined circle, joined to the previous one by a line. A line also
 * runs from the top edge to the first circle and from the last circle down to endDy. setData
 * copies the points into its own list and redraws.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.c_sleep.R;

import java.util.ArrayList;
import java.util.List;

public class DecorateView extends View {
    List<Point> pointList = new ArrayList<>();
    float radius = 10;
    Paint mPaint;
    float endDy;

    float cy;

    public DecorateView(Context context) {
        this(context, null);
    }

    public DecorateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(context.getResources().getColor(R.color.color_cccccc));
    }

    /**
     * Sets where the tail below the last circle ends; it does not request a redraw, so it takes
     * effect on the next draw.
     */
    public void setEndDy(float dy){
        endDy = dy;
    }

    public void setData(List<Point> users) {
        pointList.clear();
        pointList.addAll(users);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointList.size() > 0) {
            // offsetX is the local horizontal centre, because canvas coordinates are local. The
            // lines and the circles all line up on it.
            int offsetX = getWidth() / 2;
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i);
                if (i == 0) {//第一个点，从顶部连线到该点
                    canvas.drawLine(offsetX, 0, offsetX, point.y-radius, mPaint);
                    canvas.drawCircle(getWidth() / 2, point.y, radius, mPaint);
                } else {//后面每个点画的时候要把前面的点也连上
                    Point prePoint = pointList.get(i - 1);
                    // Lines stop one radius short of each centre so they meet the circle outlines
                    // instead of crossing them.
                    canvas.drawLine(offsetX,prePoint.y+radius, offsetX, point.y-radius, mPaint);
                    canvas.drawCircle(offsetX, point.y, radius, mPaint);
                    // The tail down to endDy is drawn only in this branch, so a single point gets
                    // no tail.
                    if(i==pointList.size()-1){
                        canvas.drawLine(offsetX,point.y+radius, offsetX, endDy, mPaint);
                    }
                }
            }
        }
    }
}
