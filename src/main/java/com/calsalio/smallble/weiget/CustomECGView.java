/*
 * Draws a scrolling waveform over a square grid on a transparent surface, in heart, breath or
 * turnover-count mode. The setters only store the latest values, and onECGDraw renders one frame
 * from them. Each frame draws the trace up to a moving sweep position from the current value. To
 * the right of that position it draws the value kept from the previous sweep. After each call the
 * sweep advances by speed, and when it passes the screen width it wraps to zero and the current
 * value becomes the previous one. run repeats onECGDraw every span milliseconds while flag is
 * true, and surfaceDestroyed clears flag to end that loop.
 */
package com.calsalio.smallble.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomECGView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final int temp = 0;
    private SurfaceHolder sfh;
    private Paint paintFirst, paintSecond, paintThird, paintFour, paint;
    private Shader shader;
    private Canvas canvas;
    private boolean flag = false;
    private int span = 10;//后台线程工作时间间隔
    /**
     * Pixels the sweep advances per frame; init sets it to one hundredth of the screen width, so a
     * full sweep takes about 100 frames.
     */
    private float speed = 5f;
    /**
     * Scratch y values shared by the draw methods: cyF is the previous column's y and cy the
     * current one.
     */
    private float cyF = 0f;
    private float cy = 0f;


    /**
     * Sweep x positions, one per mode, kept separately so that switching modes resumes each trace
     * where it stopped.
     */
    private float tHeart = 0;
    private float tBreath = 0;
    private float tTurnover = 0;

    private int screenWidth, screenHeight;
    //绘图区域
    private int horGrid1 = 30, verGrid1 = 30;
    private int horGrid2 = 15, verGrid2 = 15;

    private int heartRate = 0;
    /**
     * Value from the previous sweep, drawn to the right of the sweep position until the next wrap.
     */
    private int lastHeartRate = 0;
    private int breathRate = 0;
    private int lastBreathRate = 0;
    private int turnoverCount = 0;
    private int lastTurnoverCount = 0;
    /**
     * Selects the trace drawn by onECGDraw; any value other than the three mode constants draws
     * only the grid.
     */
    private int imageMode = 0;
    private static final int HEART_MODE = 0x001;
    private static final int BREATH_MODE = 0x002;
    private static final int TURNOVER_MODE = 0x003;
    private boolean isfirst = true;

    private Context context;
    public CustomECGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    public CustomECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomECGView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    /**
     * The context is cast to Activity to read the display size, so the view must be created with
     * an Activity context.
     */
    private void init() {
        sfh = this.getHolder();
        sfh.addCallback(this);
        // Places the surface above the window and makes it translucent, so areas cleared each
        // frame show what lies behind.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paintFirst = new Paint();
        paintFirst.setColor(Color.parseColor("#464567"));
        paintFirst.setStrokeWidth(1f);
        paintFirst.setAntiAlias(true);//抗锯齿
        paintSecond = new Paint();
        paintSecond.setColor(Color.parseColor("#464567"));
        paintSecond.setStrokeWidth(1f);
        paintSecond.setAntiAlias(true);//抗锯齿
        paintThird = new Paint();
        paintThird.setColor(Color.WHITE);
        paintThird.setStrokeWidth(6f);
        paintThird.setAntiAlias(true);//抗锯齿
        paintFour = new Paint();
        paintFour.setColor(Color.WHITE);
        paintFour.setStrokeWidth(20f);
        paintFour.setAntiAlias(true);//抗锯齿
        paintFour.setAlpha(0);

        paint = new Paint();

        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        //设置一个调色板渲染器
        shader = new LinearGradient(0, 0, 0, screenHeight / 4, new int[]{0xff583C91, 0xff583C91}, null, Shader.TileMode.MIRROR);
        // For example, a 1080-pixel-wide screen gives 10.8 pixels per frame.
        speed = (float) ((0 + screenWidth) / 100.0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageMode(int mode) {
        imageMode = mode;
    }

    /**
     * Stores 80% of the rate; for example, 100 becomes 80, and onECGDraw scales it by 1.2 to a
     * peak amplitude of 96 pixels.
     */
    public void setHeartRate(int rate) {
        heartRate = (int) (rate * 0.8f);
    }

    /**
     * Stores 80% of the rate; onECGDraw caps it at 24, and 5 times that gives a maximum amplitude
     * of 120 pixels.
     */
    public void setBreathRate(int rate) {
        breathRate = (int) (rate * 0.8f);
    }

    public void setTurnoverCount(int count) {
        turnoverCount = count;
    }

    public void onECGDraw() {

        // lockCanvas can return null while the surface is not ready, and the whole frame is then
        // skipped.
        canvas = sfh.lockCanvas();

        try {
            if (canvas != null) {
                // CLEAR mode wipes the previous frame to full transparency instead of painting a
                // colour over it.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // One more line than whole cells fit, so the grid reaches the far edge; lines sit
                // at multiples of 30 shifted by one pixel.
                int verNum1 = screenHeight / verGrid1 + 1;
                int horNum1 = screenWidth / horGrid1 + 1;
                for (int i = 0; i < verNum1; i++)
                    canvas.drawLine(0, verGrid1 * i - 1, screenWidth, verGrid1 * i - 1, paintFirst);
                for (int i = 0; i < horNum1; i++)
                    canvas.drawLine(horGrid1 * i - 1, 0, horGrid1 * i - 1, screenHeight, paintFirst);
                if (imageMode == HEART_MODE) {
                    // Caps both values at 100, which limits the tallest wave segment to 120
                    // pixels.
                    if (heartRate >= 100) {
                        heartRate = 100;
                    }
                    if (lastHeartRate >= 100) {
                        lastHeartRate = 100;
                    }
                    // The left part ends at the previous sweep position; the right part starts 30
                    // pixels further on, leaving a blank gap ahead of the trace.
                    drawHeartPath(canvas, 0, (int) (tHeart - speed), 1.2f * heartRate);
                    drawHeartPath(canvas, (int) (tHeart - speed) + 1 * 30, screenWidth, 1.2f * lastHeartRate);

                    // On wrap, the value drawn during this sweep becomes the one shown on the
                    // right during the next sweep.
                    if (tHeart > screenWidth) {
                        tHeart = 0;
                        lastHeartRate = heartRate;
                    }
                    tHeart += speed;
                } else if (imageMode == BREATH_MODE) {
                    if (breathRate >= 24) {
                        breathRate = 24;
                    }
                    if (lastBreathRate >= 24) {
                        lastBreathRate = 24;
                    }
                    drawBreathPath(canvas, 0, (int) (tBreath - speed), 5 * breathRate);
                    drawBreathPath(canvas, (int) (tBreath - speed) + 1 * 30, screenWidth, 5 * lastBreathRate);

                    if (tBreath > screenWidth) {
                        tBreath = 0;
                        lastBreathRate = breathRate;
                    }
                    tBreath += speed;
                } else if (imageMode == TURNOVER_MODE) {
                    // A count equal to the previous sweep's is reset to zero, so only a changed
                    // count draws raised blocks in the current sweep.
                    if (turnoverCount == lastTurnoverCount) {
                        turnoverCount = 0;
                    }
                    drawTurnOverCount(canvas, 0, (int) (tTurnover - speed), turnoverCount);
                    drawTurnOverCount(canvas, (int) (tTurnover - speed) + 1 * 30, screenWidth, lastTurnoverCount);

                    if (tTurnover > screenWidth) {
                        tTurnover = 0;
                        lastTurnoverCount = turnoverCount;
                    }
                    tTurnover += speed;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting in finally releases the locked canvas even when drawing throws, so the next
            // lockCanvas can succeed.
            if (canvas != null)
                sfh.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Draws up to ten beats, each 252 pixels wide, checking every column against every beat. A
     * beat is a flat run of 36 pixels followed by four sine segments. The third segment's height
     * is interval; the others are fixed at 10 or 30 pixels. With interval zero, every column is
     * drawn flat at the baseline.
     */
    private void drawHeartPath(Canvas canvas, int widthStart, int widthEnd, float interval) {

        for (int i = 0; i < 10; i++) {
            for (int w = widthStart; w < widthEnd; w++) {
                // Baseline at one tenth of the screen height, reset for each column so that
                // columns outside a beat keep it.
                cy = screenHeight / 10;
                if (interval == 0) {
                    canvas.drawPoint(w, cy, paintThird);
                } else {
                    if (w >= (i * 252 + 0) && w <= (i * 252 + 36 + 0)) {
                        canvas.drawPoint(w, cy, paintThird);
                    } else if (w >= (i * 252 + 36 + 0) && w < (i * 252 + 72 + 0)) {
                        cyF = (float) (screenHeight / 10 - (i % 2 == 0 ? -1 : 1) * 10 * Math.sin((((w - 1) * 10 * Math.PI) / 180)));
                        cy = (float) (screenHeight / 10 - (i % 2 == 0 ? -1 : 1) * 10 * Math.sin(((w * 10 * Math.PI) / 180)));
                        // Each step draws a line from column w-1 to w, so a column skipped at a
                        // segment boundary, such as 72 or 108, is still bridged by the next step.
                        canvas.drawLine(w - 1, cyF, w, cy, paintThird);
                    } else if (w > (i * 252 + 72 + 0) && w < (i * 252 + 108 + 0)) {
                        // The phase uses the absolute column: shifting by 252 pixels at 5 degrees
                        // per pixel adds 1260 degrees, which negates the sine. The sign flip on
                        // odd beats cancels this, so the 5-degree segments repeat with the same
                        // shape.
                        cyF = (float) (screenHeight / 10 - (i % 2 == 0 ? 1 : -1) * 30 * Math.sin((((w - 1) * 5 * Math.PI) / 180)));
                        cy = (float) (screenHeight / 10 - (i % 2 == 0 ? 1 : -1) * 30 * Math.sin(((w * 5 * Math.PI) / 180)));
                        canvas.drawLine(w - 1, cyF, w, cy, paintThird);

                    } else if (w > (i * 252 + 108 + 0) && w <= (i * 252 + 180 + 0)) {
                        cyF = (float) (screenHeight / 10 - (i % 2 == 0 ? -1 : 1) * interval * Math.sin((((w - 1) * 5 * Math.PI) / 180)));
                        cy = (float) (screenHeight / 10 - (i % 2 == 0 ? -1 : 1) * interval * Math.sin(((w * 5 * Math.PI) / 180)));
                        canvas.drawLine(w - 1, cyF, w, cy, paintThird);
                    } else if (w >= (i * 252 + 180 + 0) && w <= (i * 252 + 252 + 0)) {
                        cyF = (float) (screenHeight / 10 - (i % 2 == 0 ? 1 : -1) * 30 * Math.sin((((w - 1) * 5 * Math.PI) / 180)));
                        cy = (float) (screenHeight / 10 - (i % 2 == 0 ? 1 : -1) * 30 * Math.sin(((w * 5 * Math.PI) / 180)));
                        canvas.drawLine(w - 1, cyF, w, cy, paintThird);
                    }
                }
            }
        }
    }

    /**
     * Draws a sine wave with a period of 180 pixels, 2 degrees per column. Its centre line is 23
     * pixels above one tenth of the screen height, and its amplitude is interval pixels.
     */
    private void drawBreathPath(Canvas canvas, int widthStart, int widthEnd, float interval) {
        for (int w = widthStart; w < widthEnd; w++) {
            cyF = (float) (screenHeight / 10 - 23 - interval * Math.sin((((w - 1) * 2 * Math.PI) / 180)));
            cy = (float) (screenHeight / 10 - 23 - interval * Math.sin(((w * 2 * Math.PI) / 180)));
            canvas.drawLine(w - 1, cyF, w, cy, paintThird);
        }
    }

    /**
     * Draws a flat baseline with one, two or three raised blocks, 100 pixels high, for counts of
     * 1, 2 and 3 or more. Blocks are one eighth of the width wide and are centred on the screen.
     * Any count below 1 other than zero also falls to the three-block case.
     */
    private void drawTurnOverCount(Canvas canvas, int widthStart, int widthEnd, int count) {
        for (int w = widthStart; w < widthEnd; w++) {
            switch (count) {
                case 0:
                    cy = screenHeight / 10;
                    break;
                case 1:
                    cy = screenHeight / 10;
                    // For example, with a width of 1080, integer division puts the block from 472
                    // to 607.
                    if (w >= (0 + screenWidth) * 7 / 16 + 0 && w <= (0 + screenWidth) * 9 / 16 + 0) {
                        cy = screenHeight / 10 - 100;
                    }
                    // The vertical edge is drawn only when its exact column falls inside this
                    // call's range, so an edge inside the 30-pixel gap is not drawn.
                    if (w == (0 + screenWidth) * 7 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 7 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 7 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 9 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 9 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 9 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    break;
                case 2:
                    cy = screenHeight / 10;
                    if ((w >= (0 + screenWidth) * 5 / 16 + 0 && w <= (0 + screenWidth) * 7 / 16 + 0) ||
                            (w >= (0 + screenWidth) * 9 / 16 + 0 && w <= (0 + screenWidth) * 11 / 16 + 0)) {
                        cy = screenHeight / 10 - 100;
                    }
                    if (w == (0 + screenWidth) * 5 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 5 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 5 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 7 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 7 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 7 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 9 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 9 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 9 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 11 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 11 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 11 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    break;
                default:
                    cy = screenHeight / 10;
                    if ((w >= (0 + screenWidth) * 3 / 16 + 0 && w <= (0 + screenWidth) * 5 / 16 + 0) ||
                            (w >= (0 + screenWidth) * 7 / 16 + 0 && w <= (0 + screenWidth) * 9 / 16 + 0) ||
                            (w >= (0 + screenWidth) * 11 / 16 + 0 && w <= (0 + screenWidth) * 13 / 16 + 0)) {
                        cy = screenHeight / 10 - 100;
                    }
                    if (w == (0 + screenWidth) * 3 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 3 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 3 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 5 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 5 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 5 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 7 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 7 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 7 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 9 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 9 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 9 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 11 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 11 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 11 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    if (w == (0 + screenWidth) * 13 / 16 + 0) {
                        canvas.drawLine((0 + screenWidth) * 13 / 16 + 0, screenHeight / 10 - 100, (0 + screenWidth) * 13 / 16 + 0, screenHeight / 10, paintThird);
                    }
                    break;
            }
            // Every column draws a point at the y chosen above, giving the baseline or the block
            // top.
            canvas.drawPoint(w, cy, paintThird);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the loop in run, so onECGDraw stops being called once the surface is gone.
        flag = false;
    }

    /**
     * Synchronized, so at most one thread runs the drawing loop on this view at a time.
     */
    @Override
    public synchronized void run() {
        // Frames are spaced by span milliseconds plus drawing time; an interrupt is printed and
        // the loop continues while flag stays true.
        while (flag) {
            onECGDraw();
            try {
                Thread.sleep(span);//毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
