/*
 * Animates a scrolling baseline with cough spikes on a SurfaceView. surfaceCreated reads the
 * display size, fixes the baseline startY and the per-frame step speed, then starts a thread whose
 * run loop calls onRealDraw every span ms until surfaceDestroyed clears flag. Each frame paints a
 * gradient and two grids, then moves a marker bitmap right until it reaches a stop point. From
 * then on, every frame calls drawGraph, which draws each queued shape and shifts it left by speed.
 * setCoughRealData builds a shape from decibel + 50 through calculateGraph1 and queues it. pList
 * is shared between the caller's thread and the drawing thread, and both synchronize on it.
 */
package com.calsalio.smallble.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.smallble.R;

import java.util.ArrayList;
import java.util.List;

public class CustomCoughRealDataView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder sfh;                         //SurfaceHolder
    private Paint paintFirst;             //paint对象
    private Paint paintSecond;             //paint对象
    private Paint paintThird;             //paint对象
    private Paint paintFour;             //paint对象
    private Canvas canvas;                             //Canvas对象
    private boolean flag = false;                    //线程控制标记
    /**
     * With a 20ms sleep per frame the loop runs at most about 50 frames per second.
     */
    private int span = 20;                             //移动速度(线程休眠时间)
    /**
     * This default is replaced in surfaceCreated.
     */
    private float speed = 5;                             //移动速度

    /**
     * xValueLine is the marker bitmap's left edge. xValueGraph is how far a 20dp gap in the
     * baseline has moved in from the right edge.
     */
    private int xValueLine = 0;
    private int xValueGraph = 0;
    private int xValueTemp = 0;
    /**
     * The usable width is divided by this count to set speed. For example, width 1080 with 100dp =
     * 300px gives 780/75 = 10px per frame; the integer division happens before the result is
     * stored in the float.
     */
    private static final int pointCount = 75;//把心跳的速度设定为最大显示数量
    private Bitmap bitmap;

    /**
     * x轴的间距
     */
    static final int GAP_X = 10;
    /**
     * p值的间距
     */
    static final int GAP_P = 10;
    private int screenWidth;
    private int screenHeight;

    private int horGrid1 = 40;
    private int verGrid1 = 40;
    private int horGrid2 = 20;
    private int verGrid2 = 20;

    /**
     * Baseline y shared by the line and by every shape's mirrored segments.
     */
    int startY;

    private List<ModelP> pList = new ArrayList<>();
    private Point point = new Point();
    private float p = 100;
    private Context context;
    private int coughDuration = 0;
    private int coughDecibel = 0;
    private int coughTime = 0;
    private int coughRate = 0;

    public CustomCoughRealDataView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public CustomCoughRealDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public CustomCoughRealDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    public void setCoughRealData(int coughDuration, int coughDecibel, int coughTime, int coughRate) {
        this.coughDuration = coughDuration;
        this.coughDecibel = coughDecibel;
        this.coughTime = coughTime;
        this.coughRate = coughRate;

        // Only a positive decibel adds a shape. The +50 offset sets the parabola parameter, so any
        // sample gives p of at least 51.
        if (this.coughDecibel > 0) {
            ModelP p = calculateGraph1(this.coughDecibel + 50);
            synchronized (pList) {
            // A new shape enters at the right edge, unless the last one still reaches the edge. In
            // that case it follows 10px behind: a last shape with startX 1000 and width 200 on a
            // 1080px screen ends at 1200, so the new one starts at 1210.
            if (pList.isEmpty()) {
                p.startX = screenWidth;
            } else {
                ModelP lastP = pList.get(pList.size() - 1);
                if (lastP.startX + lastP.width >= screenWidth) {
                    p.startX = lastP.startX + lastP.width + GAP_P;
                } else {
                    p.startX = screenWidth;
                }
            }
            pList.add(p);
            }

            // The drawing thread picks up the queued shape on its next frame.
            invalidate();
        }
    }

    /**
     * 初始化相关
     */
    private void init() {
        // Registering the callback lets surface creation and destruction start and stop the
        // drawing thread.
        sfh = this.getHolder();
        sfh.addCallback(this);
        paintFirst = new Paint();
        paintFirst.setColor(Color.WHITE);
        paintFirst.setStrokeWidth(1);
        paintFirst.setAntiAlias(true);
        paintFirst.setAlpha(51);  //0.2 * 255

        paintSecond = new Paint();
        paintSecond.setColor(Color.WHITE);
        paintSecond.setStrokeWidth(1);
        paintSecond.setAntiAlias(true);
        paintSecond.setAlpha(12);  //0.05 * 255

        paintThird = new Paint();
        paintThird.setColor(Color.WHITE);
        paintThird.setStrokeWidth(6);
        paintThird.setAntiAlias(true);

        paintFour = new Paint();
        paintFour.setColor(Color.WHITE);
        paintFour.setStrokeWidth(20);
        paintFour.setAntiAlias(true);
        paintFour.setAlpha(0);

        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.keke_real_line);
    }

    /**
     * 自定义函数onDraw用来画心跳
     */
    private void onRealDraw() {
        // lockCanvas can return null when the surface is not ready. The frame is then skipped, and
        // finally posts only a canvas that was locked.
        canvas = sfh.lockCanvas();//锁定并获取画布
        try {
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);//清屏

                Paint paint = new Paint();
                // The gradient spans the top third of the screen and mirrors below it over the
                // full-screen rectangle.
                Shader mShader = new LinearGradient(0, 0, 0, screenHeight / 3, new int[]{0xFF176DA6, 0xFF17819D}, null, Shader.TileMode.MIRROR);
                paint.setShader(mShader);
                canvas.drawRect(new Rect(0, 0, screenWidth, screenHeight), paint);

                // One extra line covers the far edge, e.g. height 2000 gives 51 horizontal lines
                // at y = -1, 39, …; the -1 offset shifts every line up and left by a pixel.
                int verNum1 = screenHeight / verGrid1 + 1;
                int horNum1 = screenWidth / horGrid1 + 1;
                for (int j = 0; j < verNum1; j++) //画水平线
                    canvas.drawLine(0, verGrid1 * j - 1, screenWidth, verGrid1 * j - 1, paintFirst);
                for (int j = 0; j < horNum1; j++) //画垂直线
                    canvas.drawLine(horGrid1 * j - 1, 0, horGrid1 * j - 1, screenHeight, paintFirst);

                int verNum2 = screenHeight / verGrid2 + 1;
                int horNum2 = screenWidth / horGrid2 + 1;
                for (int j = 0; j < verNum2; j++) //画水平线
                    canvas.drawLine(0, verGrid2 * j - 1, screenWidth, verGrid2 * j - 1, paintSecond);
                for (int j = 0; j < horNum2; j++) //画垂直线
                    canvas.drawLine(horGrid2 * j - 1, 0, horGrid2 * j - 1, screenHeight, paintSecond);

                // The marker advances by speed every frame.
                xValueLine = (int) (xValueLine + speed); // = x移动起始位置
                // Before any shape has scrolled, the baseline is drawn from the left edge to just
                // past the marker.
                if (xValueGraph == 0) {
                    canvas.drawLine(0, startY, xValueLine + speed, startY, paintThird);
                } else {
                    // When pList is empty the loop leaves tempValue at 0, so both branches draw
                    // the same two baseline pieces, leaving a 20dp gap that ends at screenWidth -
                    // xValueGraph.
                    if (coughDecibel == 0 && pList.size() <= 0) {
                        float tempValue = 0;
                        for (int i = 0; i < pList.size(); i++) {
                            int startX = pList.get(i).startX;
                            tempValue = startX + pList.get(i).width;
                        }

                        if (tempValue <= 0) {
                            canvas.drawLine(0, startY, screenWidth - xValueGraph - DensityUtil.dip2px(context, 20), startY, paintThird);
                            canvas.drawLine(screenWidth - xValueGraph, startY, screenWidth, startY, paintThird);
                        }
                    } else {
                        canvas.drawLine(0, startY, screenWidth - xValueGraph - DensityUtil.dip2px(context, 20), startY, paintThird);
                        canvas.drawLine(screenWidth - xValueGraph, startY, screenWidth, startY, paintThird);
                    }
                }

                // The marker stops at 100dp plus its own width from the right edge. From then on
                // every frame draws the shapes and moves the baseline gap left by speed.
                if (xValueLine >= screenWidth - DensityUtil.dip2px(context, 100) - bitmap.getWidth()) {
                    xValueLine = screenWidth - DensityUtil.dip2px(context, 100) - bitmap.getWidth();
                    drawGraph(canvas);
                    xValueGraph = (int) (xValueGraph + speed);
                }
                // Once the gap reaches the left edge it restarts 20dp in from the right.
                if (xValueGraph >= screenWidth) {
                    xValueGraph = DensityUtil.dip2px(context, 20);
                }

                // The bitmap is stretched to the top third minus 24dp at the marker's x.
                canvas.drawBitmap(bitmap, null, new Rect(xValueLine, 0, xValueLine + bitmap.getWidth(), screenHeight / 3 - DensityUtil.dip2px(context, 24)), new Paint());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) sfh.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The context must be an Activity, or this cast throws.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        // The baseline sits in the middle of the top third, raised 12dp.
        startY = screenHeight / 6 - DensityUtil.dip2px(context, 12);

        speed = (screenWidth - DensityUtil.dip2px(context, 100)) / pointCount;
        flag = true;
        Thread t = new Thread(this);//建立线程
        t.start();//线程启动
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The run loop exits after the frame in progress.
        flag = false;
    }

    /**
     * The thread reads flag, which another thread clears when the surface is destroyed, and pList,
     * which setCoughRealData changes on the caller's thread; both hold pList's lock for it.
     */
    @Override
    public synchronized void run() {
        // Each pass draws one frame and then sleeps. An interrupt is printed and the loop keeps
        // going while flag is set.
        while (flag) {
            onRealDraw();
            try {
                Thread.sleep(span);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关于抛物线的计算
     *
     * （抛物线的性质）标准方程
     * 1.y^2=2px(p>0) ;p的几何意义：焦点F到准线l的距离；图像  X轴对称
     * 参数方程x=2pt^2,y=2pt.(t为参数)
     * 焦点坐标（p/2，0）
     * 准线方程x=-p/2
     * ⒉y=ax^2+bx+c (a≠0) ; Y轴对称值——顶点：(-b/2a,(4ac-b^2)/4a）
     * 3.焦半径公式：抛物线上一点P(x1，y1)到焦点F(a，0)的距离=[(x+a)]
     * 4.焦点弦长公式：抛物线的焦点弦MN的弦长为x1+x2+p,若AB为抛物线y^2=2px(p＞0)的焦点弦点，则①x1x2=p^2/4 ；②y1y2=-p^2。
     *
     */

    //求抛物线各点的纵坐标y
    //2px=x^2
    //y = x^2 / 2p
    private float calculateParabola(float x, float p) {
        // For example, x = 10 with p = 100 gives 100/200 = 0.5.
        return (float) (Math.pow(x, 2) / (2 * p));
    }

    //求抛物线各点的纵坐标y
    //X = 50px + (50px - Y)
    //y = -2x + 10px
    private float calculateTringle(float x, float p) {
        // Returns p - 2x, a line falling 2 units per unit of x.
        return -2 * x + p;
    }

    private void calculateGraph(float span, float startX, float p, float graphH) {
    }

    //求抛物线各点的坐标
    private ModelP calculateGraph1(float p) {
        // Builds one shape as index-aligned point pairs (x, y) and (x, -y), so drawGraph draws
        // each pair as a vertical segment mirrored about startY. The rising part samples x every
        // 10px and stops once the next sample's parabola height would exceed p. With p = 100, it
        // stores x = 0 to 140 (y up to 98), since x = 150 would give 112.5.
        float span = GAP_X;
        float startX = 0;
        float tempValue = startX;
        Point point;
        float y = 0;
        ModelP pModel = new ModelP();

        //先求得抛物线部分起点到终点的y
        while (true) {
            y = calculateParabola(tempValue, p);
            point = new Point();
            point.x = (int) tempValue;
            point.y = (int) y;
            pModel.xyPointFirst.add(point);

            point = new Point();
            point.x = (int) tempValue;
            point.y = (int) -y;
            pModel.xyPointSecond.add(point);

            tempValue = tempValue + span;

            if (calculateParabola(tempValue, p) > p) break;
        }
        //已求得抛物线部分起点到终点的y

        //再求得三角形部分起点到终点的y
        float stepValue = 10;
        float tS = 0;
        // The falling part drops 10px per step and stops after storing the first negative y. With
        // p = 100 that is y = 90 down to -10 at x = 150 to 250, so tempValue ends at 260, which
        // becomes the width.
        while (true) {
            y = p - stepValue - tS;
            point = new Point();
            point.x = (int) tempValue;
            point.y = (int) y;
            pModel.xyPointFirst.add(point);

            point = new Point();
            point.x = (int) tempValue;
            point.y = (int) -y;
            pModel.xyPointSecond.add(point);

            tempValue = tempValue + span;
            tS = tS + stepValue;

            if (y < 0) break;
        }
        //已求得三角形部分起点到终点的y

        pModel.width = (int) tempValue;
        return pModel;
    }

    private void calculateCoordinate(float span, float startX, float step, float p) {
    }

    private void drawGraph(Canvas canvas) {
        // Removal waits until after the loop, since removing during the for-each would throw. At
        // most one fully off-screen shape is dropped per frame.
        synchronized (pList) {
        ModelP willDelP = null;
        for (ModelP p : pList) {
            for (int j = 0; j < p.xyPointFirst.size(); j++) {
                canvas.drawLine(p.startX + p.xyPointFirst.get(j).x, startY - p.xyPointFirst.get(j).y, p.startX + p.xyPointSecond.get(j).x, startY - p.xyPointSecond.get(j).y, paintThird);
            }

            // Shapes move left by the same step the marker used, truncated to whole pixels.
            p.startX = (int) (p.startX - speed);
            if ((p.startX + p.width) <= 0) {
                willDelP = p;
            }
        }
        if (willDelP != null) {
            pList.remove(willDelP);
        }
        }
    }

    /**
     * xyPointFirst and xyPointSecond are index-aligned; startX is the shape's left edge on screen,
     * and width is its span from that edge.
     */
    private class ModelP {
        int width;

        private ArrayList<Point> xyPointFirst = new ArrayList<>();
        private ArrayList<Point> xyPointSecond = new ArrayList<>();
        int startX = 0;
    }
}
