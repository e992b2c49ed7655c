/*
 * Draws a page indicator for a ViewPager: a horizontal row of grey rounded bars, one per adapter
 * page, with a single darker bar laid over them that slides as pages scroll. setUpViewPager must
 * be called after the pager has an adapter. It sizes the row to match the page count and re-syncs
 * it whenever the adapter reports a data change. It also installs a page listener that moves the
 * overlay bar and forwards selected positions to an optional StateChangeListener. Bar size, corner
 * radius and spacing all derive from mDensity.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * ViewPager指示器
 */
public class ViewPagerIndicator extends RelativeLayout {

    private Context mContext;

    private LinearLayout mLinearLayout;

    private ImageShapeView mIndicator;

    private PagerAdapter mPagerAdapter;

    private int mChooseColor;

    private int mUnChooseColor;

    private int mItemWidth;

    private int mItemMargin;

    /**
     * Display density cast to int; every pixel size in this class is a multiple of it.
     */
    private int mDensity;

    private static final int CHOOSE_COLOR = Color.parseColor("#6f7680");

    private static final int UNCHOOSE_COLOR = Color.parseColor("#DDDDDF");

    private ShapeDrawable mChooseShapeDrawable;

    private ShapeDrawable mUnChooseShapeDrawable;

    private static final int ITEM_WIDTH_DP = 6;

    private static final int ITEM_MARGIN_DP = 10;

    private Resources mResources;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mResources = mContext.getResources();
        mDensity = (int) mResources.getDisplayMetrics().density;
        // Each bar is four item widths wide and one item width high; with mDensity 3 that is 72 by
        // 18 px, with a 30 px gap after each bar.
        mItemWidth = mDensity * ITEM_WIDTH_DP;
        mItemMargin = mDensity * ITEM_MARGIN_DP;
        mChooseColor = CHOOSE_COLOR;
        mUnChooseColor = UNCHOOSE_COLOR;
        mLinearLayout = new LinearLayout(mContext);
        // The row is one bar high; the overlay is added after it, so it draws on top, and both
        // start at the top left of this layout.
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, mItemWidth));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout);
        mChooseShapeDrawable = generateShapeDrawable(mChooseColor);
        mUnChooseShapeDrawable = generateShapeDrawable(mUnChooseColor);
        mIndicator = generateIndicator();
        addView(mIndicator);
    }


    /**
     * 生成 Shape Drawable
     */
    private ShapeDrawable generateShapeDrawable(int color) {
        // All eight radii equal 3 * density, which is half the bar height of 6 * density, so the
        // short ends of each bar are fully round.
        float[] outerR = new float[]{mDensity * 3, mDensity * 3, mDensity * 3, mDensity * 3,
                mDensity * 3, mDensity * 3, mDensity * 3, mDensity * 3 };
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new RoundRectShape(outerR, null, null));

        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setAntiAlias(true);
        // The bounds are fixed here because ImageShapeView draws the drawable directly onto the
        // canvas rather than through ImageView's own image handling.
        shapeDrawable.setBounds(new Rect(0, 0, mItemWidth * 4, mItemWidth));
        return shapeDrawable;
    }

    /**
     * ImageView whose onDraw paints only its ShapeDrawable and never calls super, so ImageView's
     * own image drawing does not run.
     */
    class ImageShapeView extends android.widget.ImageView {

        public ShapeDrawable shapeDrawable;

        public ImageShapeView(Context context, ShapeDrawable shapeDrawable) {
            super(context);
            this.shapeDrawable = shapeDrawable;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            shapeDrawable.draw(canvas);
        }
    }


    /**
     * 生成自定义 ImageView 作为child
     */
    private ImageShapeView genearteChild() {
        // Every row bar holds the same unselected drawable instance, so changing that drawable's
        // paint would recolour all of them at once.
        ImageShapeView child = new ImageShapeView(mContext, mUnChooseShapeDrawable);
        child.setLayoutParams(generateLayoutParams());
        return child;
    }


    /**
     * 生成自定义 ImageView 作为 选中指示器
     */
    private ImageShapeView generateIndicator() {
        ImageShapeView child = new ImageShapeView(mContext, mChooseShapeDrawable);
        child.setLayoutParams(new ViewGroup.LayoutParams(mItemWidth * 4, mItemWidth));
        return child;
    }

    /**
     * 生成 LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams generateLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth * 4, mItemWidth);
        layoutParams.rightMargin = mItemMargin;
        return layoutParams;
    }

    /**
     * 绑定 ViewPager
     */
    @SuppressWarnings("deprecation")
    public void setUpViewPager(ViewPager viewPager) {
        mPagerAdapter = viewPager.getAdapter();
        // Fails fast because redrawChilds and the observer below both read mPagerAdapter.
        if (mPagerAdapter == null) throw new NullPointerException("Adapter must be set before the method setupViewPager!!");
        redrawChilds();
        mPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                redrawChilds();
            }
        });
        // This setter holds a single listener, so it replaces any listener set earlier through it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the page on the left during a scroll. The overlay goes to that bar's
                // left edge plus the offset times one bar-plus-gap step. With mDensity 3, position
                // 1 at offset 0.5 gives 102 + 0.5 * 102 = 153 px.
                View child = mLinearLayout.getChildAt(position);
                if (child != null) {
                    ViewHelper.setTranslationX(mIndicator,(positionOffset * (mItemMargin + mItemWidth*4)) + child.getLeft());
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(stateChangeListener != null){
                    stateChangeListener.changState(position);
                }
            }
        });
    }

    /**
     * 重新绘制 ViewPagerIndicator
     */
    private void redrawChilds() {
        int curChildsCount = mLinearLayout.getChildCount();
        // delta is the number of existing bars minus the page count: a negative value adds bars at
        // the end, and a positive one removes bars from the end.
        int delta = curChildsCount - mPagerAdapter.getCount();
        if (delta < 0) {//add
            for (int i = 0; i < Math.abs(delta); i++) {
                mLinearLayout.addView(genearteChild());
            }
        } else if (delta > 0) {//remove
            for (int i = 0; i < delta; i++) {
                Log.e("aaa",delta+"  "+mPagerAdapter.getCount()+"  "+curChildsCount);
                // Removing from the last index downward keeps the remaining indexes valid; with 5
                // bars and 3 pages, index 4 is removed and then index 3.
                mLinearLayout.removeViewAt(curChildsCount - i - 1);
            }
        }

        // With zero or one page the indicator keeps its place in the layout but is not shown.
        if(mPagerAdapter.getCount() <= 1){
            setVisibility(INVISIBLE);
        }else{
            setVisibility(VISIBLE);
        }
    }


    /**
     * 设置选中ViewPagerIndicator所用颜色
     */
    public void setChooseColor(int color) {
        // This recolours the selected drawable, which only the overlay bar uses, and redraws it.
        mIndicator.shapeDrawable.getPaint().setColor(color);
        mIndicator.invalidate();
    }


    /**
     * 设置滑动状态改变事件
     */
    private StateChangeListener stateChangeListener;

    public interface StateChangeListener{
        void changState(int pos);
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public StateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }
}
