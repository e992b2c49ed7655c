/*
 * A FrameLayout that holds a circular cover image, inset 12dp from its edges, and draws a progress
 * ring in that border. start and stop drive an endlessly repeating rotation of the cover. setMax
 * and setProgress store their values and redraw, and onDraw turns progress/max into the sweep of
 * an arc that begins at the top.
 */
package com.calsalio.c_sleep.music.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The player disc: the round cover, turning while a track plays, inside a ring showing the play
 * progress.
 */
public class MusicPlayerView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final SimpleDraweeView cover;
    private final ObjectAnimator rotation;
    private int max = 100;
    private int progress;
    private boolean autoProgress = true;

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so without this line the ring would never be
        // painted.
        setWillNotDraw(false);
        cover = new SimpleDraweeView(context);
        cover.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The ring is centred 4dp in from the edge, so it lies inside this 12dp border. Children
        // draw after onDraw, so without the margin the cover would paint over the ring.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(cover, lp);
        rotation = ObjectAnimator.ofFloat(cover, "rotation", 0f, 360f);
        // One full turn every 20 seconds at constant speed, repeated until cancelled.
        rotation.setDuration(20000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
    }

    public void setCoverURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            cover.setImageURI(Uri.parse(url));
        }
    }

    public boolean isRotating() {
        return rotation.isStarted();
    }

    public void start() {
        // A paused animator is resumed rather than restarted, so the cover continues from its
        // current angle; if it is already running, nothing happens.
        if (!rotation.isStarted()) {
            rotation.start();
        } else if (rotation.isPaused()) {
            rotation.resume();
        }
    }

    public void stop() {
        rotation.cancel();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** false: the progress is only what setProgress gives */
    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawOval(oval, paint);
        paint.setColor(0xff1dccb1);
        // The arc sweeps clockwise from the 12 o'clock position (-90°). With max 100 and progress
        // 25 it covers 90°; a max of 0 or less draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
