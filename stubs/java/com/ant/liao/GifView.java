// Stand-in for the GifView widget (com.ant.liao): plays a GIF resource with android.graphics.Movie.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

    public enum GifImageType {
        /** Draw frames only once the whole image is decoded. */
        WAIT_FINISH,
        /** Keep drawing the first frame until the image is decoded. */
        SYNC_DECODER,
        /** Cover the view with the first frame while decoding. */
        COVER
    }

    private Movie mMovie;
    private long mStart;
    private GifImageType mType = GifImageType.SYNC_DECODER;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stored but never read in this stub, so every type draws the same animation, while GifView's
     * types choose what shows during decoding.
     */
    public void setGifImageType(GifImageType type) {
        mType = type;
    }

    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        setGifImage(in);
    }

    public void setGifImage(InputStream in) {
        mMovie = Movie.decodeStream(in);
        mStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) return;
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) mStart = now;
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        if (mMovie.width() > 0 && mMovie.height() > 0) {
            canvas.save();
            canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
        }
        if (isShown()) invalidate();
    }
}
