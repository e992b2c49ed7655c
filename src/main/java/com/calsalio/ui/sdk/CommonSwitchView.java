/*
 * Draws an on/off switch as a track and a sliding thumb, using either lines and a circle in
 * attribute colors or supplied drawables. onMeasure fixes the width, height and thumb radius, and
 * onSizeChanged places the thumb. onDraw paints from the shared offset mMoveX, which runs from 0
 * (off) to width minus height (on). Touch events move that offset directly. On release or cancel,
 * changeStatus sets the new state and starts a Scroller. computeScroll then turns the scroller
 * position back into mMoveX until the thumb rests at the chosen end.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class CommonSwitchView extends View implements View.OnClickListener {
    /**
     * 圆的笔触粗细
     */
    private final int CIRCLEPAINTWIDTH = 10;
    private final int CIRCLERADUIS = 10;
    /**
     * 自己测量的默认高度值
     */
    private final int DEFAULTHEIGTH = 120;
    /**
     * View的最终宽度
     */
    private int mSwitchWidth;
    /**
     * View的最终高度
     */
    private int mSwitchHeight;
    /**
     * 矩形的画笔
     */
    private Paint mLinePaint;
    /**
     * 圆的画笔
     */
    private Paint mCirclePaint;
    /**
     * 开的状态下，线条的路径
     */
    private Path mPathOn;
    /**
     * 关的状态，线条的路径
     */
    private Path mPathOff;
    /**
     * 手指按在View上的X位置
     */
    private float mDownX;
    /**
     * 手指按在View上的Y位置
     */
    private float mDownY;
    /**
     * 滑块的半径
     */
    private int mCircleRaduis;
    /**
     * 滑动记录坐标
     */
    private int mScrollX;
    /**
     * 用于滑块从五定位置时候的滑动
     */
    private Scroller mScroller;
    /**
     * 滑块滑动的距离
     */
    private int mMoveX;
    /**
     * 滑动状态布尔值
     */
    private boolean mIsSwitchOn = false;
    /*开状态画线的画笔颜色*/
    private int mOnLineColor;
    /*关状态画线的画笔颜色*/
    private int mOffLineColor;
    /*开状态画点的画笔颜色*/
    private int mOnCircleColor;
    /*关状态画点的画笔颜色*/
    private int mOffCircleColor;
    /**
     * These are image alternatives to the drawn track and thumb. Each stays null when its
     * attribute is missing or is only a plain color, and drawing then falls back to the matching
     * color.
     */
    private Drawable mOffDrawable;
    private Drawable mOnDrawable;
    private Drawable mSlideOnDrawable;
    private Drawable mSlideOffDrawable;

    /**
     * 是否可以滑动
     */
    private boolean mIsCanMove = true;

    public CommonSwitchView(Context context) {
        this(context, null);
    }

    public CommonSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 手动设置开关状态
     *
     * @param mIsSwitchOn
     */
    public void setmIsSwitchOn(boolean mIsSwitchOn) {
        // The thumb moves at once to the end of the new state (onSizeChanged places it again once
        // the size is known), and the view is drawn again.
        this.mIsSwitchOn = mIsSwitchOn;
        setPaintState();
        // The thumb's travel runs from 0 to width minus height. For example, a 240 x 120 view
        // rests at 0 when off and at 120 when on.
        mMoveX = mIsSwitchOn ? mSwitchWidth - mSwitchHeight : 0;
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (null != attrs) {
            // Each attribute is read first as a drawable. The exact ColorDrawable class check then
            // sends plain color values down the color path instead.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.common_switch_view, defStyle, 0);
            mOffDrawable = attributes.getDrawable(R.styleable.common_switch_view_common_switch_off);
            mOnDrawable = attributes.getDrawable(R.styleable.common_switch_view_common_switch_on);
            mSlideOnDrawable = attributes.getDrawable(R.styleable.common_switch_view_common_switch_slide_on);
            mSlideOffDrawable = attributes.getDrawable(R.styleable.common_switch_view_common_switch_slide_off);

            // When the drawable is dropped, the same attribute is read again as a color, with a
            // resource color as the default when it is absent.
            if (mOffDrawable == null || mOffDrawable.getClass() == ColorDrawable.class) {
                mOffDrawable = null;
                mOffLineColor = attributes.getColor(R.styleable.common_switch_view_common_switch_off, getResources().getColor(R.color.color5));
            }
            if (mOnDrawable == null || mOnDrawable.getClass() == ColorDrawable.class) {
                mOnDrawable = null;
                mOnLineColor = attributes.getColor(R.styleable.common_switch_view_common_switch_on, getResources().getColor(R.color.progress_progress_color));
            }
            if (mSlideOnDrawable == null || mSlideOnDrawable.getClass() == ColorDrawable.class) {
                mSlideOnDrawable = null;
                mOnCircleColor = attributes.getColor(R.styleable.common_switch_view_common_switch_slide_on, getResources().getColor(R.color.color6));
            }
            if (mSlideOffDrawable == null || mSlideOffDrawable.getClass() == ColorDrawable.class) {
                mSlideOffDrawable = null;
                mOffCircleColor = attributes.getColor(R.styleable.common_switch_view_common_switch_slide_off, getResources().getColor(R.color.color3));
            }
            attributes.recycle();
        } else {
            mOffLineColor = getResources().getColor(R.color.color5);
            mOnLineColor = getResources().getColor(R.color.progress_progress_color);
            mOnCircleColor = getResources().getColor(R.color.color6);
            mOffCircleColor = getResources().getColor(R.color.color3);
        }
        // The paints and paths are created once here and reused on every draw. Both paints get a
        // 10 px stroke, which also thickens the circle outline and the track line.
        mScroller = new Scroller(context);
        mLinePaint = new Paint();
        mCirclePaint = new Paint();
        mPathOff = new Path();
        mPathOn = new Path();
        mCirclePaint.setStrokeWidth(CIRCLEPAINTWIDTH);
        mLinePaint.setStrokeWidth(CIRCLEPAINTWIDTH);
        mLinePaint.setAntiAlias(true);
        mCirclePaint.setAntiAlias(true);
        // This sets the colors for the starting off state. setPaintState must run again on each
        // state change, because onDraw takes the thumb color only from mCirclePaint.
        setPaintState();
        setOnClickListener(this);
    }

    /**
     * 设置画笔状态颜色
     */
    private void setPaintState() {
        // onDraw sets the line color again for each track, so what matters here is mainly that the
        // circle paint color and style follow the state.
        if (!mIsSwitchOn) {
            mLinePaint.setColor(mOffLineColor);
            mCirclePaint.setColor(mOffCircleColor);
            mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            /*如果开、关状态都没有设置drawable的话，圆就画空心圆：setStyle(Paint.Style.STROKE)*/
            if (mOffDrawable == null && mOnDrawable == null) {
                mCirclePaint.setStyle(Paint.Style.STROKE);
            } else {
                mCirclePaint.setStyle(Paint.Style.FILL);
            }
        } else {
            mLinePaint.setColor(mOnLineColor);
            mCirclePaint.setColor(mOnCircleColor);
            mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mCirclePaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact width is kept as given. For wrap_content or an unspecified width, the width
        // narrows to the current state's drawable width when that drawable exists; otherwise the
        // spec size is kept.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                /*精确值模式：当设置layout_width为fill_parent或具体值时，控件大小为测量的大小；*/
                break;
            case MeasureSpec.AT_MOST:
                /*最大值模式：当设置layout_width为wrap_content时，控件大小一般随着控件的子空间或内容进行变化；*/
                if (mIsSwitchOn && mOnDrawable != null) {
                    /*view add Drawable : SET ON*/
                    widthSize = Math.min(widthSize, mOnDrawable.getIntrinsicWidth());
                } else if (!mIsSwitchOn && mOffDrawable != null) {
                    /*view add Drawable : SET OFF*/
                    widthSize = Math.min(widthSize, mOffDrawable.getIntrinsicWidth());
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                /*未指定模式：控件大小一般由所包含子控件或内容大小决定；*/
                if (mIsSwitchOn && mOnDrawable != null) {
                    /*view add Drawable : SET ON*/
                    widthSize = Math.min(widthSize, mOnDrawable.getIntrinsicWidth());
                } else if (!mIsSwitchOn && mOffDrawable != null) {
                    /*view add Drawable : SET OFF*/
                    widthSize = Math.min(widthSize, mOffDrawable.getIntrinsicWidth());
                }
                break;
            default:
                break;
        }
        // Height follows a similar rule. Without a drawable for the current state, it becomes
        // DEFAULTHEIGTH (120 px) in these two modes.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                /*精确值模式：当设置layout_width为fill_parent或具体值时，控件大小为测量的大小；*/
                break;
            case MeasureSpec.AT_MOST:
                /*最大值模式：当设置layout_width为wrap_content时，控件大小一般随着控件的子空间或内容进行变化；*/
                if (mIsSwitchOn && mOnDrawable != null) {
                    /*view add Drawable : SET ON*/
                    heightSize = Math.min(heightSize, mOnDrawable.getIntrinsicHeight());
                } else if (!mIsSwitchOn && mOffDrawable != null) {
                    /*view add Drawable : SET OFF*/
                    heightSize = Math.min(widthSize, mOffDrawable.getIntrinsicHeight());
                } else {
                    /*view DO NOT add Drawable : SET DEFAULT*/
                    heightSize = DEFAULTHEIGTH;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                /*未指定模式：控件大小一般由所包含子控件或内容大小决定；*/
                if (mIsSwitchOn && mOnDrawable != null) {
                    /*view add Drawable : SET ON*/
                    heightSize = Math.min(heightSize, mOnDrawable.getIntrinsicHeight());
                } else if (!mIsSwitchOn && mOffDrawable != null) {
                    /*view add Drawable : SET OFF*/
                    heightSize = Math.min(widthSize, mOffDrawable.getIntrinsicHeight());
                } else {
                    /*view DO NOT add Drawable : SET DEFAULT*/
                    heightSize = DEFAULTHEIGTH;
                }
                break;
            default:
                break;
        }
        mSwitchWidth = widthSize;
        mSwitchHeight = heightSize;
        // The thumb radius leaves room for the stroke: a height of 120 gives 120 / 2 - 10 = 50.
        mCircleRaduis = mSwitchHeight / 2 - CIRCLEPAINTWIDTH;
        /*设置真正的View大小*/
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sets the size from the specs. The computed size replaces it only when
        // that measured height is smaller than mSwitchHeight.
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight < mSwitchHeight) {
            setMeasuredDimension(widthSize, heightSize);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once the size is known, the thumb is placed at its resting end for the current state: 0
        // for off, or width minus height for on.
        mMoveX = mIsSwitchOn ? mSwitchWidth - mSwitchHeight : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is layered: the off track first, then the on track, then the thumb on top. With
        // a 240 x 120 view and radius 50, the off line runs from x = 110 to x = 130 at y = 60.
        if (mOffDrawable == null) {
            /*----------------------第一次画未选中态的线-----------------------*/
            mPathOff.reset();
            mPathOff.moveTo(mCircleRaduis * 2 + CIRCLEPAINTWIDTH, mSwitchHeight / 2);
            mLinePaint.setColor(mOffLineColor);
            mPathOff.lineTo(mSwitchWidth - mCircleRaduis * 2 - CIRCLEPAINTWIDTH, mSwitchHeight / 2);
            canvas.drawPath(mPathOff, mLinePaint);//先画个线
        } else if (!mIsSwitchOn) {
            mOffDrawable.setBounds(0, 0, mSwitchWidth, mSwitchHeight);
            mOffDrawable.draw(canvas);
        }

        if (mOnDrawable == null) {
            /*----------------------第二次画选中态的线-----------------------*/
            mPathOn.reset();
            mPathOn.moveTo(mCircleRaduis * 2 + CIRCLEPAINTWIDTH, mSwitchHeight / 2);
            mLinePaint.setColor(mOnLineColor);
            // The on-colored line grows with the thumb. At mMoveX 0 it has zero length, and from
            // mMoveX 20 upward it is capped at x = 130 in the example above.
            mPathOn.lineTo(Math.min(mCircleRaduis * 2 + CIRCLEPAINTWIDTH + mMoveX, mSwitchWidth - mCircleRaduis * 2 - CIRCLEPAINTWIDTH), mSwitchHeight / 2);
            canvas.drawPath(mPathOn, mLinePaint);//然后的上层画个填好色的线(动画的核心点)
        } else if (mIsSwitchOn) {
            mOnDrawable.setBounds(0, 0, mSwitchWidth, mSwitchHeight);
            mOnDrawable.draw(canvas);
        }

        /*----------------------第三次画在最上面-------------------------*/
        if (!mIsSwitchOn) {
            if (mSlideOffDrawable == null) {
                // The circle's center follows the offset at x = height / 2 + mMoveX. For 240 x 120
                // that is 60 when off and 180 when fully on.
                canvas.drawCircle(mSwitchHeight / 2 + mMoveX, mSwitchHeight / 2, mCircleRaduis, mCirclePaint);
            } else {
                // Thumb images keep their intrinsic size and are only shifted right by mMoveX.
                mSlideOffDrawable.setBounds(mMoveX, 0, mMoveX + mSlideOffDrawable.getIntrinsicWidth(), mSlideOffDrawable.getIntrinsicHeight());
                mSlideOffDrawable.draw(canvas);
            }
        } else {
            if (mSlideOnDrawable == null) {
                canvas.drawCircle(mSwitchHeight / 2 + mMoveX, mSwitchHeight / 2, mCircleRaduis, mCirclePaint);
            } else {
                mSlideOnDrawable.setBounds(mMoveX, 0, mMoveX + mSlideOnDrawable.getIntrinsicWidth(), mSlideOnDrawable.getIntrinsicHeight());
                mSlideOnDrawable.draw(canvas);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When moving is turned off, the event is still reported as handled but changes nothing.
        boolean result = true;
        if (mIsCanMove) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    // mScrollX keeps the thumb offset at touch-down, so that each move is applied
                    // relative to it.
                    mScrollX = mMoveX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The new offset is the start offset plus the finger's travel, clamped to 0 ..
                    // width - height. For example, a start of 0 with the finger moved +150 px and
                    // a travel of 120 gives 120.
                    mMoveX = mScrollX + ((int) (event.getX() - mDownX));
                    if (mMoveX < 0) {
                        mMoveX = 0;
                    } else if (mMoveX > mSwitchWidth - mSwitchHeight) {
                        mMoveX = mSwitchWidth - mSwitchHeight;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Finger travel under 10 px counts as a tap; both branches of the condition
                    // give the opposite state, so the switch flips.
                    if (Math.abs(event.getX() - mDownX) < CIRCLEPAINTWIDTH) {
                        changeStatus(mIsSwitchOn ? !mIsSwitchOn : !mIsSwitchOn);
                    } else {
                        mMoveX = mScrollX + ((int) (event.getX() - mDownX));
                        if (mMoveX < 0) {
                            mMoveX = 0;
                        } else if (mMoveX > mSwitchWidth - mSwitchHeight) {
                            mMoveX = mSwitchWidth - mSwitchHeight;
                        }
                        // A drag snaps by position: a release left of half the travel always turns
                        // the switch off, and any other release always turns it on, whatever the
                        // earlier state. With a travel of 120, a release at mMoveX 70 turns it on.
                        if (mMoveX < (mSwitchWidth - mSwitchHeight) / 2) {
                            changeStatus(mIsSwitchOn ? !mIsSwitchOn : mIsSwitchOn);
                        } else {
                            changeStatus(mIsSwitchOn ? mIsSwitchOn : !mIsSwitchOn);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is settled the same way as a drag release, using the x
                    // of the cancel event.
                    mMoveX = mScrollX + ((int) (event.getX() - mDownX));
                    if (mMoveX < 0) {
                        mMoveX = 0;
                    } else if (mMoveX > mSwitchWidth - mSwitchHeight) {
                        mMoveX = mSwitchWidth - mSwitchHeight;
                    }

                    if (mMoveX < (mSwitchWidth - mSwitchHeight) / 2) {
                        changeStatus(mIsSwitchOn ? !mIsSwitchOn : mIsSwitchOn);
                    } else {
                        changeStatus(mIsSwitchOn ? mIsSwitchOn : !mIsSwitchOn);
                    }
                    break;
                default:
                    break;
            }
            // The base handling still runs for every event, which lets the view's click handling
            // take place on release.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The scroller runs in thumb-center coordinates, so half the height is taken off to
            // get the offset back. For example, a scroll from 130 by 50 ends at 180, which gives
            // mMoveX 120.
            mMoveX = mScroller.getCurrX() - mSwitchHeight / 2;
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 滚到对应位置
     */
    private void changeStatus(boolean isSwitch) {
        // The flag is set here, not through setmIsSwitchOn, so the thumb slides from where it is.
        mIsSwitchOn = isSwitch;
        setPaintState();
        mScrollX = mMoveX;
        if (mIsSwitchOn) {
            // The thumb scrolls over 300 ms from where it is to its resting end: forward by the
            // remaining travel when on, or back to 0 when off.
            mScroller.startScroll(mSwitchHeight / 2 + mMoveX, 0, mSwitchWidth - mSwitchHeight - mMoveX, 0, 300);
        } else {
            mScroller.startScroll(mSwitchHeight / 2 + mMoveX, 0, -mMoveX, 0, 300);
        }
        invalidate();
    }

}
