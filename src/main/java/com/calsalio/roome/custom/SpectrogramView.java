package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Animated bars of dots; every second while running, each column gets a new random height.
 */
public class SpectrogramView extends View {
    private Paint paint;
    private Paint defualtPaint;
    private int screenHeight;
    private int screenWidth;
    private int mWidth;
    private int mHeight;
    /**
     * r and item are set during field initialisation through getContext(), which the View
     * constructor has already supplied by then.
     */
    private int r=dipToPx(5);
    private boolean isOpen=false;
    private boolean isFrist=false;
    private int item=r*2+dipToPx(6);
    private  int hNum;
    private  int vNum;
    private  MyThread myThread;
    private  int[] num;

    public SpectrogramView(Context context) {
        this(context,null);
    }

    public SpectrogramView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpectrogramView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        paint = new Paint();
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setColor(Color.parseColor("#4dd2ff"));// 画笔颜色为蓝色
        paint.setStyle(Paint.Style.FILL);// 画笔的风格为填充
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        if(widthModle == MeasureSpec.EXACTLY){
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }else{
            // A non-exact width takes the screen's width; a non-exact height uses a 5:7 ratio to
            // the width.
            mWidth = screenWidth;
        }
        if(heightModle == MeasureSpec.EXACTLY){
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }else{
            mHeight = mWidth*5/7;
        }
        setMeasuredDimension(mWidth, mHeight);
        // Each dot cell is 2r + 6dp, e.g. 16dp; a 320px-tall view at density 1 fits 20 rows.
        // The sizes and the array change under initData's lock, so the worker thread never sees a
        // new vNum with the old array; onDraw reads num on this same thread.
        synchronized (this) {
            hNum=mHeight/item;
            vNum=mWidth/item;
            num=new int[vNum];
            initData();
        }
        Log.e("mmmonMeasure", "onMeasure");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("mmSsss", "onDraw" + isOpen);

                for (int i = 0;i<vNum; i++) {
                    for (int j = 0; j < num[i]; j++) {
                        canvas.drawCircle(dipToPx(3) + r + item * i, mHeight - dipToPx(3) - r - item * j, r, paint);
                    }
                }

        if(isOpen){
            // Redraws once a second while open, to match how often the worker refreshes the data.
            postInvalidateDelayed(1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The worker runs while the view is in a window; leaving it interrupts the worker.
        myThread=new MyThread();
        myThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        myThread.interrupt();
        super.onDetachedFromWindow();
    }

    public void controlAnimation(boolean flag){
        isOpen=flag;
        invalidate();

    }

    private int dipToPx(float dip){
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((dip * scale) + 0.5f * (dip >= 0 ? 1 : -1));
    }

    private synchronized void initData(){
        for (int i=0;i<vNum;i++){
            // Heights range from 2 to hNum-1; if hNum is below 2 the range collapses or goes
            // negative.
            num[i]=(int) (Math.random()*(hNum-2))+2;
        }
    }

    public class MyThread extends Thread{
        @Override
        public void run() {
            // The thread loops until the view leaves its window, which interrupts it.
            while (true){
                if(isOpen){
                    initData();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
