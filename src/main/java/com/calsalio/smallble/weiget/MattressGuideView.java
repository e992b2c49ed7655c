/*
 * Shows a full-screen guide that stretches a background to the screen and then reveals seven
 * overlay images one by one, 800 ms apart. onDraw drives the reveal itself: it draws the overlays
 * that match the counter num, raises num and posts the next redraw until all seven are shown, and
 * then holds num at 7. Overlay positions are written for a 1080x1920 reference layout and
 * multiplied by w_scale and h_scale, but only the background bitmap is resized. Once the sequence
 * has finished, a tap that starts and ends on the seventh image calls the registered SkipListener.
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

public class MattressGuideView extends View {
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
     * 床垫1
     */
    private Bitmap mattress1Bitmap;
    /**
     * 床垫3
     */
    private Bitmap mattress3Bitmap;
    /**
     * 床垫2
     */
    private Bitmap mattress2Bitmap;
    /**
     * 床垫4
     */
    private Bitmap mattress4Bitmap;
    /**
     * 床垫5
     */
    private Bitmap mattress5Bitmap;
    /**
     * 床垫6
     */
    private Bitmap mattress6Bitmap;
    /**
     * 床垫7
     */
    private Bitmap mattress7Bitmap;

    private Paint paint;

    //图像原始宽高和设备宽高的比例
    private float w_scale = 1;
    /**
     * Example: on a 720x1280 screen both ratios are 720/1080 = 1280/1920 ≈ 0.667, so the reference
     * x offset 356 lands near pixel 237.3.
     */
    private float h_scale = 1;

    private float scale = 1;

    /**
     * Reference layout size that every hard-coded offset in onDraw and checkRange is measured
     * against.
     */
    private static int default_width = 1080;
    private static int default_height = 1920;

    /**
     * 绘制次数
     */
    private int num = 0;

    public MattressGuideView(Context context) {
        this(context, null);
    }

    public MattressGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MattressGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs once from the constructor, before any layout, so the sizes come from the display and
     * not from the view's measured size.
     */
    private void init() {
        //获取屏幕宽高
        width = getScreenWidth(mContext);
        height = getScreenHeight(mContext);
        w_scale = (width * 1.0f) / default_width;
        h_scale = (height * 1.0f) / default_height;
        //加载8张图片
        bgBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress_bg);
        mattress1Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress1);
        mattress3Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress3);
        mattress2Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress2);
        mattress4Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress4);
        mattress5Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress5);
        mattress6Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress6);
        mattress7Bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.guide_mattress7);
        // Stretches the background on each axis separately to exactly width x height; a 1080x1920
        // image on a 720x1280 screen gets factors 0.667 and 0.667. The overlay bitmaps keep their
        // decoded size.
        bgBitmap = scaleBitmap(bgBitmap, width * 1.0f / bgBitmap.getWidth(), height * 1.0f / bgBitmap.getHeight());
        paint = new Paint();
    }

    /**
     * Returns a new bitmap resized by the given factors through a scale matrix, with filtering
     * turned on.
     */
    private  Bitmap scaleBitmap(Bitmap bitmap, float x_scale, float y_scale) {
       Matrix matrix = new Matrix();
       matrix.postScale(x_scale, y_scale);

       return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
       }


    /**
     * Each pass draws the background and then the first num overlays, always in the order 1, 3, 2,
     * 4, 5, 6, 7; the first pass, with num at 0, draws only the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        if (num == 1) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
        }
        if (num == 2) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
        }
        if (num == 3) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
            // Right-aligned: the image's right edge sits 54 scaled reference pixels in from the
            // screen's right edge, so the image's own unscaled width is subtracted.
            canvas.drawBitmap(mattress2Bitmap, width - 54 * w_scale - mattress2Bitmap.getWidth(), 130 * h_scale, paint);
        }
        if (num == 4) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
            canvas.drawBitmap(mattress2Bitmap, width - 54 * w_scale - mattress2Bitmap.getWidth(), 130 * h_scale, paint);
            canvas.drawBitmap(mattress4Bitmap, width - 8 * w_scale - mattress4Bitmap.getWidth(), 348 * h_scale, paint);
        }
        if (num == 5) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
            canvas.drawBitmap(mattress2Bitmap, width - 54 * w_scale - mattress2Bitmap.getWidth(), 130 * h_scale, paint);
            canvas.drawBitmap(mattress4Bitmap, width - 8 * w_scale - mattress4Bitmap.getWidth(), 348 * h_scale, paint);
            canvas.drawBitmap(mattress5Bitmap, 120 * w_scale, 428 * h_scale, paint);
        }
        if (num == 6) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
            canvas.drawBitmap(mattress2Bitmap, width - 54 * w_scale - mattress2Bitmap.getWidth(), 130 * h_scale, paint);
            canvas.drawBitmap(mattress4Bitmap, width - 8 * w_scale - mattress4Bitmap.getWidth(), 348 * h_scale, paint);
            canvas.drawBitmap(mattress5Bitmap, 120 * w_scale, 428 * h_scale, paint);
            canvas.drawBitmap(mattress6Bitmap, 112 * w_scale, 661 * h_scale, paint);
        }
        if (num == 7) {
            canvas.drawBitmap(mattress1Bitmap, 356 * w_scale, 10 * h_scale, paint);
            canvas.drawBitmap(mattress3Bitmap, 232 * w_scale, 234 * h_scale, paint);
            canvas.drawBitmap(mattress2Bitmap, width - 54 * w_scale - mattress2Bitmap.getWidth(), 130 * h_scale, paint);
            canvas.drawBitmap(mattress4Bitmap, width - 8 * w_scale - mattress4Bitmap.getWidth(), 348 * h_scale, paint);
            canvas.drawBitmap(mattress5Bitmap, 120 * w_scale, 428 * h_scale, paint);
            canvas.drawBitmap(mattress6Bitmap, 112 * w_scale, 661 * h_scale, paint);
            // The seventh image is also the skip target; checkRange tests this same 275/1616 box.
            canvas.drawBitmap(mattress7Bitmap, 275 * w_scale, 1616 * h_scale, paint);
        }
        // Trace: passes run with num 0 through 7, and each one posts the next after 800 ms. The
        // pass that draws all seven raises num to 8, which ends the chain, and num is clamped back
        // to 7. Any later redraw shows the full picture and clamps again, so num stays at 7, which
        // onTouchEvent reads as the sequence being finished.
        num++;
        if (num <= 7) {
            postInvalidateDelayed(800);
        } else {
            num = 7;
        }
    }

    /**
     * Down position of the current gesture, kept so ACTION_UP can check that both ends lie on the
     * skip image.
     */
    int x, y;

    /**
     * Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view. An
     * ACTION_UP inside the skip box after the reveal (num >= 7) fires the listener and consumes
     * the event. Any other UP falls through to the default branch, as every other action does, and
     * View's own handling decides the result.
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
                if (checkRange(x, y, (int) event.getX(), (int) event.getY()) && num >= 7) {
                    //进入下一页
                    if (skipListener != null) {
                        skipListener.onSkip();
                    }
                    // Leaves the switch so this UP is not also passed to the superclass.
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
        // Strict bounds, so a point exactly on the box edge counts as outside. The box uses the
        // unscaled bitmap size, which matches how onDraw paints the image.
        if (down_x > 275 * w_scale && down_x < 275 * w_scale + mattress7Bitmap.getWidth() && down_y > 1616 * h_scale && down_y < 1616 * h_scale + mattress7Bitmap.getHeight() &&
                up_x > 275 * w_scale && up_x < 275 * w_scale + mattress7Bitmap.getWidth() && up_y > 1616 * h_scale && up_y < 1616 * h_scale + mattress7Bitmap.getHeight())
            return true;
        else
            return false;
    }


    /**
     * Reads the default display's pixel width through DisplayMetrics; init calls it before the
     * view has been laid out.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * Optional. When it is null, a valid skip tap is still consumed but does nothing.
     */
    private SkipListener skipListener;

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * Callback for the skip tap, called from onTouchEvent on the UI thread.
     */
    public interface SkipListener {
        void onSkip();
    }
}
