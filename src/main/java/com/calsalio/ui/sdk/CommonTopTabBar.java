/*
 * Builds a tab bar with a BaseTabBar row of titles stacked above a thin strip that holds a sliding
 * selection indicator. setData passes the titles to the row and then places the indicator. The row
 * reports item clicks to onItemClick, which moves the indicator and recolours the titles before
 * passing the index on to the callback set with setCallBack. The indicator is created once, on the
 * first pre-draw after setData, because widths are still zero before layout; later updates animate
 * it instead of adding it again. Both paths read the row's mSelectIndex to find the selected tab.
 */
package com.calsalio.ui.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

public class CommonTopTabBar extends LinearLayout implements BaseTabBar.OnTabBarItemClick {
    private Context mContext;
    private BaseTabBar mContentView;
    private LinearLayout mLineView;
    private View mSelectView;
    /**
     * Indicator colour, taken from the tab_line_color attribute or color12 when that attribute is
     * absent.
     */
    private int mLineColor;
    private BaseTabBar.OnTabBarItemClick onTabBarItemClick;
    public CommonTopTabBar(Context context) {
        // Null attrs leave the default line colour and give BaseTabBar no attributes either.
        this(context, null);
    }

    public CommonTopTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // The default is set first so that a view built in code, with no attrs, still has a
        // colour.
        mLineColor = mContext.getResources().getColor(R.color.color12);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.TabBar
            );
            mLineColor = a.getColor(R.styleable.TabBar_tab_line_color, mContext.getResources().getColor(R.color.color12));
            a.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 1, the 0.95 and 0.05 weights below split the height between the tab
        // row and the strip; for example, 100 px gives 95 and 5.
        setWeightSum(1f);
        addSubView(attrs);
    }

    /**
     * 添加子视图
     */
    private void addSubView(AttributeSet attrs) {
        // Passes this view's XML attributes on so the row can read its own styleable values from
        // the same tag.
        mContentView = new BaseTabBar(mContext, attrs);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.95f);
        mContentView.setLayoutParams(llParams);
        mContentView.setOnTabBarItemClick(this);
        // Indexes 0 and 1 keep the row above the strip in this vertical layout.
        addView(mContentView, 0, llParams);

        mLineView = new LinearLayout(mContext);
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.05f);
        mLineView.setLayoutParams(llParams2);
        addView(mLineView, 1, llParams2);
    }

    /**
     * 初始化所在位置的view
     */
    private void initmSelectView() {
        //第一次创建
        if (mSelectView == null) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the body runs a single time, even though pre-draw fires
                    // on every frame.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    addmSelectView();
                    // Returning false cancels this draw, so the next pass includes the newly added
                    // indicator.
                    return false;
                }
            });
        } else { //创建结束过
            // The strip width is split evenly per title; an empty title list gives zero width. For
            // example, 1080 px and 3 titles give 360 px each, and index 2 animates translationX to
            // 720.
            int mItemWidth = mContentView.getTitles().isEmpty() ? 0 : mLineView.getWidth() / mContentView.getTitles().size();
            ObjectAnimator.ofFloat(mSelectView, "translationX", new float[]{mItemWidth * mContentView.mSelectIndex}).setDuration(200).start();
        }
        // The selected title gets color6 and the selected status; every other title gets color4.
        if (mContentView.getTitles() != null) {
            for (int i = 0; i < mContentView.getTitles().size(); i++) {
                if (i == mContentView.mSelectIndex) {
                    mContentView.setItemSelectStatus(true, i);
                    mContentView.setTextColor(getResources().getColor(R.color.color6), i);
                } else {
                    mContentView.setItemSelectStatus(false, i);
                    mContentView.setTextColor(getResources().getColor(R.color.color4), i);
                }
            }
        }
    }

    /**
     * 在所选位置添加view
     */
    private void addmSelectView() {
        int mItemWidth = mContentView.getTitles().isEmpty() ? 0 : mLineView.getWidth() / mContentView.getTitles().size();
        mSelectView = new View(mContext);
        mSelectView.setBackgroundColor(mLineColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // The left margin puts the indicator under the selected tab and the right margin fills the
        // rest; 1080 px, 3 titles and index 1 give width 360, left 360, right 360.
        params.setMargins(mItemWidth * mContentView.mSelectIndex, 0, this.getWidth() - mItemWidth * mContentView.mSelectIndex - mItemWidth, 0);
        mSelectView.setLayoutParams(params);
        mLineView.addView(mSelectView);
    }

    public void setData(List<String> data) {
        mContentView.setData(data);
        initmSelectView();
    }

    public void setSelectColor(int color) {
        // Needs the indicator, which exists only after setData and the pre-draw pass that follows
        // it.
        mSelectView.setBackgroundColor(color);
    }

    public void setContentViewColor(int color) {
        mContentView.setBackgroundColor(color);
    }

    public void setCallBack(BaseTabBar.OnTabBarItemClick callBack) {
        this.onTabBarItemClick = callBack;
    }

    @Override
    public void onItemClick(int index) {
        // The indicator and colours are updated before the callback set through setCallBack
        // receives the index.
        initmSelectView();
        if (onTabBarItemClick != null) {
            onTabBarItemClick.onItemClick(index);
        }
    }
}
