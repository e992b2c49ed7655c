/*
 * Shows a full-screen guide with a background stretched to the screen, then reveals three overlay
 * images one by one, 800 ms apart. onDraw draws the first num overlays, raises num and posts the
 * next redraw until all three are shown. Offsets are given for a 1080x1920 reference layout and
 * scaled by w_scale and h_scale, and only the background is resized. Once all three are shown, a
 * tap that begins and ends on the third image calls the SkipListener.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.smallble.R;

public class MattressReportGuideView extends View {
    /**
     * Kept from the constructor so init can ask the window service for the screen size.
     */
    private Context mContext;
    private int width;
    private int height;
    /**
     * 背景图片
     */
    private Bitmap bgBitmap;
    /**
     * 床垫2
     */
    private Bitmap mattress2Bitmap;

    /**
     * 床垫报告1
     */
    private Bitmap report1Bitmap;
    /**
     * 床垫7
     */
    private Bitmap mattress7Bitmap;

    private Paint paint;

    //图像原始宽高和设备宽高的比例
    private float w_scale = 1;
    private float h_scale = 1;

    private float scale = 1;

    /**
     * Reference layout size that the hard-coded offsets in onDraw and checkRange are measured
     * against.
     */
    private static int default_width = 1080;
    private static int default_height = 1920;

    /**
     * 绘制次数
     */
    private int num = 0;

    public MattressReportGuideView(Context context) {
        this(context, null);
    }

    public MattressReportGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MattressReportGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs once from the constructor, before layout, so the sizes are the display's and not the
     * view's.
     */
    private void init() {
        //获取屏幕宽高
        width = getScreenWidth(mContext);
        height = getScreenHeight(mContext);
        w_scale = (width * 1.0f) / default_width;
        h_scale = (height * 1.0f) / default_height;
        //加载4张图片
        bgBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_report_bg);

        mattress2Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress2);
        report1Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_report1);
        mattress7Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress7);

        // Stretches the background to exactly width x height, each axis on its own; the three
        // overlays keep their decoded size.
        bgBitmap = scaleBitmap(bgBitmap, width * 1.0f / bgBitmap.getWidth(), height * 1.0f / bgBitmap.getHeight());
        paint = new Paint();
    }

    private  Bitmap scaleBitmap(Bitmap bitmap, float x_scale, float y_scale) {
       Matrix matrix = new Matrix();
       matrix.postScale(x_scale, y_scale);

       return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
       }


    /**
     * The first pass (num 0) paints only the background. Passes with num 1, 2 and 3 add the
     * second-mattress image, then the report image, then the skip image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, 0, 0, paint);

        if (num == 1) {
            // The right edge sits 98 scaled reference pixels in from the screen's right edge; the
            // report image below uses a 90 gap in the same way.
            canvas.drawBitmap(mattress2Bitmap, width - 98 * w_scale - mattress2Bitmap.getWidth(), 142 * h_scale, paint);
        }
        if (num == 2) {
            canvas.drawBitmap(mattress2Bitmap, width - 98 * w_scale - mattress2Bitmap.getWidth(), 142 * h_scale, paint);
            canvas.drawBitmap(report1Bitmap, width - 90 * w_scale - report1Bitmap.getWidth(), 356 * h_scale, paint);
        }
        if (num == 3) {
            canvas.drawBitmap(mattress2Bitmap, width - 98 * w_scale - mattress2Bitmap.getWidth(), 142 * h_scale, paint);
            canvas.drawBitmap(report1Bitmap, width - 90 * w_scale - report1Bitmap.getWidth(), 356 * h_scale, paint);
            // Drawn at the same position as the skip box that checkRange tests.
            canvas.drawBitmap(mattress7Bitmap, 275 * w_scale, 1616 * h_scale, paint);
        }

        // After the pass with num 3, num becomes 4, no redraw is posted and num is clamped back to
        // 3. Later redraws keep showing all three images, and num >= 3 tells onTouchEvent that the
        // reveal is done.
        num++;
        if (num <= 3) {
            postInvalidateDelayed(800);
        } else {
            num = 3;
        }
    }


    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Down position of the current gesture, compared with the up position on the skip image.
     */
    int x, y;

    /**
     * DOWN is consumed so that the UP arrives here. A qualifying UP fires the listener and returns
     * true; every other event goes to View's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean doit = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (checkRange(x, y, (int) event.getX(), (int) event.getY()) && num >= 3) {
                    //进入下一页
                    if(skipListener != null){
                        skipListener.onSkip();
                    }
                    break;
                }
                // 不在跳过按钮区域内时交给默认处理
            default:
                doit = super.onTouchEvent(event);
                break;
        }
        return doit;
    }

    /**
     * 判断按下和抬起的位置是否都在跳过按钮区域内
     */
    private boolean checkRange(int down_x, int down_y, int up_x, int up_y) {
        // Both points must lie strictly inside the box, which uses the unscaled size of the skip
        // image.
        if (down_x > 275 * w_scale && down_x < 275 * w_scale + mattress7Bitmap.getWidth() && down_y > 1616 * h_scale && down_y < 1616 * h_scale + mattress7Bitmap.getHeight() &&
                up_x > 275 * w_scale && up_x < 275 * w_scale + mattress7Bitmap.getWidth() && up_y > 1616 * h_scale && up_y < 1616 * h_scale + mattress7Bitmap.getHeight())
            return true;
        else
            return false;
    }


    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * Optional. When it is null, a valid skip tap is consumed without any effect.
     */
    private SkipListener skipListener;

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public interface SkipListener {
        void onSkip();
    }
}
