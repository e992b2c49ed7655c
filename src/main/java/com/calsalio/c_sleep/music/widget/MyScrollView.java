/*
 * Collapsing player header built on a ScrollView. As the scroll offset moves between 0 and the
 * header height, animateScroll pins the header and moves, scales and fades its parts toward a
 * compact layout. Pulling down at the top stretches the header instead of scrolling. Sizes and
 * target positions come from one-shot layout listeners set in onFinishInflate, and the first
 * layout pass calls open(). Touch handling tells a tap (toggle), a pull (stretch then reset) and
 * normal scrolling apart, and one ObjectAnimator on the "t" property drives open, close and reset
 * through setT.
 */
package com.calsalio.c_sleep.music.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calsalio.c_sleep.music.R;
import com.calsalio.common.utils.UnitConversionUtils;
import com.nineoldandroids.view.ViewHelper;

public class MyScrollView extends ScrollView {

    public static final String TAG = "scroll";
    Context mContext;
    int screenWidth;
    int screenHeight;
    /**
     * Y of the touch that a pull is measured from; it is re-anchored on each move while the
     * content is scrolled away from the top.
     */
    float lastY = -1;
    /**
     * Downward finger travel since lastY while at the top. It is reset to 0 on DOWN, so a value of
     * 0 at release means no pull happened and the release counts as a tap.
     */
    float detalY=-1;

    /**
     * Null until the first open or close animation ends, so isOpen() starts out false and the
     * first toggle opens.
     */
    private Status status;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initScreen();
        mpvDesLeft = UnitConversionUtils.dip2px(context, 22);
        mpvDesTop = UnitConversionUtils.dip2px(context, 16);
        // Distance the bottom section slides down once the header is fully collapsed.
        distance = UnitConversionUtils.dip2px(context, 100);
    }


    MusicPlayerView mpv;

    int topHeight;
    int topWidth;
    int scrollDistance;
    LinearLayout llTop;
    LinearLayout llBottom;
    MyScrollView scrollView;
    LinearLayout llControl;
    LinearLayout llTrackMsg;
    int mpvLeft, mpvTop;
    int mpvDesLeft, mpvDesTop;
    int mpvWidth, mpvHeight;
    ImageView ivNext;
    int ivNextLeft, ivNextTop;
    int ivNextDesLeft, ivNextDesTop;
    ImageView ivPre;
    int ivPreLeft, ivPreTop;
    int ivPreDesLeft, ivPreDesTop;
    int llTrackMsgLeft, llTrackMsgTop;
    int llTrackMsgDesLeft, llTrackMsgDesTop;
    int distance ;

    /**
     * Finds the child views once inflation is done and registers layout listeners. Each listener
     * removes itself on its first call, so sizes and positions are taken from the first layout
     * only and later size changes are not picked up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llTop = ((LinearLayout) findViewById(R.id.ll_top));
        // Keeps drawing caches across animations and fills them with an opaque dark colour; the
        // other parts below get the same setup.
        llTop.setPersistentDrawingCache(LinearLayout.PERSISTENT_ANIMATION_CACHE);
        llTop.setDrawingCacheBackgroundColor(0xff0c0c0c);
        llBottom = ((LinearLayout) findViewById(R.id.ll_tag_album));
        llBottom.setPersistentDrawingCache(LinearLayout.PERSISTENT_ANIMATION_CACHE);
        llBottom.setDrawingCacheBackgroundColor(0xff0c0c0c);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        scrollView.setPersistentDrawingCache(LinearLayout.PERSISTENT_ANIMATION_CACHE);
        scrollView.setDrawingCacheBackgroundColor(0xff0c0c0c);
        setDrawingCacheEnabled(false);
        llControl = (LinearLayout) findViewById(R.id.ll_control);
        llControl.setPersistentDrawingCache(LinearLayout.PERSISTENT_ANIMATION_CACHE);
        llControl.setDrawingCacheBackgroundColor(0xff0c0c0c);
        mpv = (MusicPlayerView) findViewById(R.id.mpv);
        mpv.setDrawingCacheBackgroundColor(0xff0c0c0c);
        mpv.setDrawingCacheEnabled(false);
        ivPre = (ImageView) findViewById(R.id.iv_last_music);
        ivNext = (ImageView) findViewById(R.id.iv_next_music);
        llTrackMsg = (LinearLayout) findViewById(R.id.ll_track_msg);
        llTrackMsg.setPersistentDrawingCache(LinearLayout.PERSISTENT_ANIMATION_CACHE);
        // Runs once the whole tree is laid out. With scrollY at 0, all of open()'s keyframes are
        // 0, so its main effect is setting status to Open.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                open();
            }
        });
        // Records the header size and the resting positions of the prev/next icons, then derives
        // their collapsed targets: both 46dp from the top, prev 120dp and next 50dp in from the
        // header's right edge.
        llTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topHeight = llTop.getHeight();
                topWidth = llTop.getWidth();
                ivPreLeft = ivPre.getLeft();
                ivPreTop = ivPre.getTop();
                ivNextLeft = ivNext.getLeft();
                ivNextTop = ivNext.getTop();
                ivPreDesLeft = topWidth - UnitConversionUtils.dip2px(mContext, 120);
                ivPreDesTop = UnitConversionUtils.dip2px(mContext, 46);
                ivNextDesLeft = topWidth - UnitConversionUtils.dip2px(mContext, 50);
                ivNextDesTop = UnitConversionUtils.dip2px(mContext, 46);
                mpvTop = llTop.getTop();
            }
        });
        // mpv's unscaled size and left edge, which animateScroll needs to correct for scaling
        // about the centre.
        mpv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mpv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mpvWidth = mpv.getWidth();
                mpvHeight = mpv.getHeight();
                mpvLeft = mpv.getLeft();
            }
        });

        llTrackMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llTrackMsg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                llTrackMsgLeft = llTrackMsg.getLeft();
                llTrackMsgTop = llTrackMsg.getTop();
                // Collapsed target of the track message: 120dp from the left and 40dp from the
                // top.
                llTrackMsgDesLeft = UnitConversionUtils.dip2px(mContext, 120);
                llTrackMsgDesTop = UnitConversionUtils.dip2px(mContext, 40);
            }
        });
        llBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * True during a gesture or an open/close animation; onScrollChanged only animates the header
     * then, and otherwise snaps to collapsed.
     */
    private boolean isTouchOrRunning;
    /**
     * Set when a gesture is cut short; every later event except a new DOWN is refused.
     */
    private boolean isActionCancel;

    private void initScreen() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    /**
     * Same release handling as the ACTION_UP branch of onTouchEvent, for callers outside the touch
     * path: a tap inside the header toggles and a pull resets.
     */
    public void doUp() {
        isTouchOrRunning = false;
        if (getScrollY() < topHeight) {
            if (detalY!=0){
                if (getScrollY() < topHeight) {
                    reset();
                }
            }else {
                toggle();
            }
        }
    }

    /**
     * Sees each DOWN before any child does, so the pull baseline and cancel flag are reset even if
     * a child handles the tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isActionCancel = false;
                isTouchOrRunning = true;
                lastY = ev.getY();
                detalY = 0;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that arrives while an animation runs is turned into an UP, and the rest of that
        // gesture is ignored, so the finger can't fight the animator.
        if (oa != null && oa.isRunning()) {
            ev.setAction(MotionEvent.ACTION_UP);
            isActionCancel = true;
        }
        if (isActionCancel && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // A second finger inside the header region ends the gesture. This event is handled as an
        // UP (reset or toggle), and later events are dropped.
        if (ev.getActionIndex() != 0) {
            if (getScrollY() < topHeight) {
                ev.setAction(MotionEvent.ACTION_UP);
                isActionCancel = true;
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                    isTouchOrRunning = true;
                    // While content is scrolled, lastY follows the finger, so a pull counts only
                    // from where the content reached the top.
                    if (getScrollY() != 0) {
                        detalY=0;
                        lastY = ev.getY();
                    } else {
                        // Example: a finger 100px below lastY gives detalY 100 and setT(-20),
                        // stretching the header by 20px. The event is consumed so ScrollView
                        // doesn't scroll, and upward moves fall through to normal scrolling.
                        detalY = ev.getY() - lastY;
                        if (detalY > 0) {
                            setT((int) (-detalY) / 5);
                            return true;
                        }
                    }
                break;
            case MotionEvent.ACTION_UP:
                isTouchOrRunning = false;
                // A release inside the header is consumed without calling super, so ScrollView
                // starts no fling; below the header, normal handling applies.
                if (getScrollY() < topHeight) {
                    if (detalY != 0) {
                        if (getScrollY() < topHeight) {
                            reset();
                        }
                    } else {
                        toggle();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollDistance = t;
        // Inside the header range, offsets from touch or animation, or exactly topHeight, drive
        // animateScroll. Any other offset there, such as a fling ending part-way, snaps to fully
        // collapsed, and offsets past topHeight leave the header as it is.
        if (t <= topHeight) {
            if (isTouchOrRunning||t==topHeight) {
                animateScroll(t);
            } else {
                scrollTo(0, topHeight);
            }
        }
    }

    /**
     * Setter for the ObjectAnimator property "t", which is found by name, so it must stay public
     * and keep this name. Negative values stretch the header.
     */
    public void setT(int t) {
        scrollTo(0, t);
        if (t < 0) {
            animatePull(t);
        }
    }

    private void animatePull(int t) {
        ViewGroup.LayoutParams params = llTop.getLayoutParams();
        // Grows the header by -t pixels through its layout params, e.g. t = -20 with topHeight 600
        // gives height 620.
        params.height = topHeight - t;
        llTop.requestLayout();
    }

    private void animateScroll(int t) {
        float percent = (float) t / topHeight;
        // percent reaches 1 at two thirds of topHeight. With topHeight 600, t 200 gives 0.5, so
        // mpv is drawn at 0.75 scale and the controls at half opacity; t 400 or more gives 1.
        percent = Math.min(1, percent * 1.5f);
        // The header is translated by t so it stays in place while the content scrolls under it.
        ViewHelper.setTranslationY(llTop, t);
        ViewHelper.setTranslationY(llBottom, distance * percent);
        ViewHelper.setScaleY(llControl, 1 - percent);
        ViewHelper.setAlpha(llControl, 1 - percent);
        ViewHelper.setScaleX(mpv, 1 - (0.5f * percent));
        ViewHelper.setScaleY(mpv, 1 - (0.5f * percent));
        // Halving the size about the centre pulls each edge in by a quarter, so subtracting
        // width/4 lands the visible left edge on mpvDesLeft; height/4 does the same vertically.
        ViewHelper.setTranslationX(mpv, (mpvDesLeft - mpvLeft - mpvWidth / 4) * percent);
        ViewHelper.setTranslationY(mpv, (mpvDesTop - mpvHeight / 4) * percent);
        ViewHelper.setTranslationX(ivPre, (ivPreDesLeft - ivPreLeft) * percent);
        ViewHelper.setTranslationY(ivPre, (ivPreDesTop - ivPreTop) * percent);
        ViewHelper.setTranslationX(ivNext, (ivNextDesLeft - ivNextLeft) * percent);
        ViewHelper.setTranslationY(ivNext, (ivNextDesTop - ivNextTop) * percent);
        ViewHelper.setTranslationX(llTrackMsg, (llTrackMsgDesLeft - llTrackMsgLeft) * percent);
        ViewHelper.setTranslationY(llTrackMsg, (llTrackMsgDesTop - llTrackMsgTop) * percent);
    }

    /**
     * One animator shared by open, close and reset. While it runs, further calls are ignored, and
     * it is nulled on end so the next call can build a new one.
     */
    ObjectAnimator oa;

    private void reset() {
        if (oa == null||!oa.isRunning()) {
            // Starts from the last pull value and animates back to 0 in 150ms, e.g. detalY 100
            // starts at -20.
            oa = ObjectAnimator.ofInt(this, "t", (int) (-detalY) / 5, 0);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (oa != null) {
                        oa.cancel();
                        oa = null;
                        System.gc();
                    }
                }
            });
            oa.setDuration(150);
            oa.start();
        }
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }

    public boolean isOpen() {
        return status == Status.Open;
    }

    public void close() {
        if (oa == null||!oa.isRunning()) {
            // Animates from the current offset to topHeight, the fully collapsed pose.
            oa = ObjectAnimator.ofInt(this, "t", getScrollY(), topHeight);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Keeps onScrollChanged animating instead of snapping while this runs.
                    isTouchOrRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isTouchOrRunning = false;
                    status = Status.Close;
                    if (oa != null) {
                        oa.cancel();
                        oa = null;
                        System.gc();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            oa.setDuration(250);
            oa.start();
        }
    }

    public void open() {
        if (oa == null||!oa.isRunning()) {
            int itemHeight = 0;
            // Overshoots past the top before settling at 0: from scrollY 600 the keyframes are
            // 600, -272, 0, so the header briefly stretches by 272px.
            oa = ObjectAnimator.ofInt(this, "t", getScrollY(), (int) (-getScrollY() / 2.2f), itemHeight);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isTouchOrRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isTouchOrRunning = false;
                    status = Status.Open;
                    if (oa != null) {
                        oa.cancel();
                        oa = null;
                        System.gc();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            oa.setDuration(400);
            oa.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops an animator that is still running so it no longer calls setT on a detached view.
        super.onDetachedFromWindow();
        if (oa != null) {
            oa.cancel();
            oa = null;
        }
    }


    public enum Status {
        Open, Close
    }
}
