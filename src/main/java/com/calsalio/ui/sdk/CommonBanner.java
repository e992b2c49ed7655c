/*
 * Wraps a ViewPager and a page indicator from an inflated layout into one view, so callers supply
 * only a PagerAdapter. All three constructors run the same setup, and setAdapter binds the
 * indicator to the pager once an adapter is present.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description :Banner图的控件
 */
public class CommonBanner extends FrameLayout {

    /**
     * 根视图
     */
    private View rootView;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * ViewPagerIndicaotr
     */
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * 上下文
     */
    private Context mContext;

    public CommonBanner(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated with no parent and then added, so this FrameLayout supplies the child's layout
        // params instead of the root's layout_ attributes.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.common_banner, null, false);
        addView(rootView);
        viewPager = (ViewPager) rootView.findViewById(R.id.common_banner_viewpager);
        viewPagerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.common_banner_indicator);
    }

    /**
     * 设置Adapter
     *
     * @param pagerAdapter
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only for a non-null adapter; passing null clears the pager but
        // leaves the indicator as it was.
        if (null != pagerAdapter) {
            viewPagerIndicator.setUpViewPager(viewPager);
        }
    }

    /**
     * 设置ViewPagerIndicator是否显示
     *
     * @param isVisibility
     */
    public void setViewPagerIndicatorv(boolean isVisibility) {
        viewPagerIndicator.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }
}
