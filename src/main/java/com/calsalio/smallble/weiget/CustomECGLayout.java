/*
 * Paints a two-level white grid behind a RelativeLayout's children. Faint 40px major lines and
 * fainter 20px minor lines cover the whole display size read from the hosting Activity, not the
 * view's own bounds. The spacing and alpha match the grid drawn per frame in
 * CustomCoughRealDataView.
 */
package com.calsalio.smallble.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomECGLayout extends RelativeLayout {

    private Paint mPaint1;                             //paint对象
    private Paint mPaint2;                             //paint对象

    private int horGrid1 = 40;
    private int verGrid1 = 40;

    private int horGrid2 = 20;
    private int verGrid2 = 20;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;

    public CustomECGLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomECGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomECGLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * 初始化相关
     */
    private void init() {
        // ViewGroups skip onDraw by default; without this call the grid would never be painted.
        setWillNotDraw(false);

        mPaint1 = new Paint();
        mPaint1.setColor(Color.WHITE);
        mPaint1.setStrokeWidth(1);
        // An alpha of 51 is about 20% opacity for the major lines, and 12 about 5% for the minor
        // ones.
        mPaint1.setAlpha(51);   //0.2 * 255

        mPaint2 = new Paint();
        mPaint2.setColor(Color.WHITE);
        mPaint2.setStrokeWidth(1);
        mPaint2.setAlpha(12);  //0.05 * 255

        // The context must be an Activity, or this cast throws. The size is read once, so later
        // changes to the display are not picked up.
        screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One extra line covers the far edge. For example, width 1080 gives 1080/40 + 1 = 28
        // vertical lines at x = -1, 39, …, 1079.
        int verNum1 = screenHeight / verGrid1 + 1;
        int horNum1 = screenWidth / horGrid1 + 1;
        for (int j = 0; j < verNum1; j++) //画水平线
            canvas.drawLine(0, verGrid1 * j - 1, screenWidth, verGrid1 * j - 1, mPaint1);
        for (int j = 0; j < horNum1; j++) //画垂直线
            canvas.drawLine(horGrid1 * j - 1, 0, horGrid1 * j - 1, screenHeight, mPaint1);

        int verNum2 = screenHeight / verGrid2 + 1;
        int horNum2 = screenWidth / horGrid2 + 1;
        for (int j = 0; j < verNum2; j++) //画水平线
            canvas.drawLine(0, verGrid2 * j - 1, screenWidth, verGrid2 * j - 1, mPaint2);
        for (int j = 0; j < horNum2; j++) //画垂直线
            canvas.drawLine(horGrid2 * j - 1, 0, horGrid2 * j - 1, screenHeight, mPaint2);
    }
}
