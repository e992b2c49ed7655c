/*
 * Hosts a ViewPager under a horizontally scrolling row of tab titles with an animated selection
 * cursor, for subclasses that supply the page adapter. onCreateView inflates the layout and binds
 * the views, and onActivityCreated builds the tab headers from the BaseTabViewPagerAdapter.
 * setTabViewPagerAdapter rebuilds them later. Page selection, whether from a swipe or a tab click,
 * goes through one page-change listener, which moves the cursor, recolours the titles and forwards
 * the event to an optional external listener. A tab index requested before the pager exists is
 * held in defaultIndex and applied on the next onResume.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.BaseTabViewPagerAdapter;
import com.calsalio.c_sleep.ui.widget.menudrawer.MenuDrawerManager;
import com.calsalio.c_sleep.utils.DisplayUtil;
import com.calsalio.c_sleep.utils.WeakHandler;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

public abstract class BaseTabViewPagerFrg extends BaseFragment {

    /**
     * Length of the cursor slide between tabs; the first placement of the cursor, which has no
     * source tab, uses 10 ms instead.
     */
    protected final int ANIMATION_TIME_MSEC = 250;

    protected View vGenicContentBody; //容器

    protected HorizontalScrollView vTabScroll;   //标签头滑动
    protected View vTabSelCursor;        //当前标签头
    protected LinearLayout vTabLayout;   //标签头布Layout
    protected LinearLayout vTabNamesLayout;  //标签头中标签的Layout
    public ViewPager vPager;

    protected ViewPager.OnPageChangeListener mTabViewPagerChgListener = null;

    protected BaseTabViewPagerAdapter mTabViewPagerAdapter = null;
    /**
     * Tab index waiting to be applied in onResume; -1 means none is pending.
     */
    private int defaultIndex = -1;
    /**
     * Read only in initViewUI, so it takes effect only if set before onCreateView runs, and only
     * on API 19 and above.
     */
    private int topMargin = 0;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Shows the status-bar spacer view on API 19 (KitKat) and above and leaves it as laid out
     * below that.
     */
    private void addStutasView(View view) {
        View stutasView = view.findViewById(R.id.view_stutas);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            stutasView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields must be bound here, before onActivityCreated calls initUIData, which
        // needs them.
        vGenicContentBody = inflater.inflate(R.layout.fragment_genic_tab_view_pager, container, false);
        initViewUI();
        return vGenicContentBody;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUIData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Supplies the adapter that actually backs vPager; the tab headers come from
     * mTabViewPagerAdapter instead.
     */
    protected abstract PagerAdapter getViewPagerAdapter();

    /**
     * 初始化Tab头
     */
    protected void initUIData() {
        // Called from both onActivityCreated and setTabViewPagerAdapter, so it can run before the
        // views exist; bail out when not attached or before the views are created.
        if(!isAdded() || vPager == null) return;
        // Without a tab adapter no headers are built and the pager is left as it is.
        if(mTabViewPagerAdapter != null){
            int lpsWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Stretching tabs (MATCH_PARENT, or width 0 with weight 1) need a fixed row width; it
            // is the window's visible width minus 150dp. For example, 1080px at density 3 gives
            // 1080 - 450 = 630px; otherwise the row wraps its content.
            if(mTabViewPagerAdapter.getTabNameLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ||
                    (mTabViewPagerAdapter.getTabNameLayoutParams().width == 0 &&
                            mTabViewPagerAdapter.getTabNameLayoutParams().weight == 1)){
                Rect outRect = new Rect();
                vTabScroll.getWindowVisibleDisplayFrame(outRect);
                lpsWidth = outRect.width() - DisplayUtil.dip2px(getContext(), 150);
            }

            ViewGroup.LayoutParams lps = vTabLayout.getLayoutParams();
            lps.width = lpsWidth;
            vTabLayout.setLayoutParams(lps);

            lps = vTabNamesLayout.getLayoutParams();
            lps.width = lpsWidth;
            vTabNamesLayout.setLayoutParams(lps);

            // Clears headers from any earlier build so that calling setTabViewPagerAdapter again
            // does not duplicate tabs.
            vTabNamesLayout.removeAllViews();

            if(mTabViewPagerAdapter != null) {
                for(int i = 0; i < mTabViewPagerAdapter.getTabSize(); i++) {
                    View view = mTabViewPagerAdapter.getTabView(getActivity(), i);
                    if(view == null) continue;

                    // The click index is the current child count, not i, so tabs whose view is
                    // null leave no gap. If tab 1 is null, tab 2 gets index 1.
                    view.setOnClickListener(new OnTabItemClickListener(vTabNamesLayout.getChildCount()));

                    vTabNamesLayout.addView(view, mTabViewPagerAdapter.getTabNameLayoutParams());
                }
            }

            // Widths and lefts are only known after layout, so the cursor is placed once on the
            // first global layout, and the listener removes itself so it runs only once.
            ViewTreeObserver vto2 = vPager.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    vPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    moveSelCursorViewToPosition(-1, 0);
                }

            });
            // Highlights the first title right away, without waiting for a page-selected event.
            setTabTitleStyle(-1, 0);

            vPager.getAdapter().notifyDataSetChanged();
            vPager.setCurrentItem(0);
        }
    }

    /**
     * Binds the views and wires the pager. The tab adapter is checked here, so the offscreen limit
     * applies only if an adapter was set before onCreateView.
     */
    private void initViewUI(){

        if(topMargin != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                RelativeLayout  relativeLayout= (RelativeLayout) vGenicContentBody.findViewById(R.id.rl_tip);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = topMargin;
                relativeLayout.setLayoutParams(layoutParams);
            }
        }

        vTabScroll = (HorizontalScrollView) vGenicContentBody.findViewById(R.id.vTabScroll);
        vTabLayout = (LinearLayout) vGenicContentBody.findViewById(R.id.vTabLayout);
        vTabNamesLayout = (LinearLayout) vGenicContentBody.findViewById(R.id.vTabNamesLayout);

        vTabSelCursor = vGenicContentBody.findViewById(R.id.vTabSelCursor);

        vPager = (ViewPager) vGenicContentBody.findViewById(R.id.vPager);
        vPager.setAdapter(getViewPagerAdapter());
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at -1 so the first selection moves the cursor from its own position with the
            // short initial duration.
            int curPageIndex = -1;

            @Override
            public void onPageSelected(int position) {
                // Reselecting the current page skips the cursor and style work but is still
                // forwarded to the listener and the menu drawer.
                if(curPageIndex != position) {
                    moveSelCursorViewToPosition(curPageIndex, position);     //移动游标
                    setTabTitleStyle(curPageIndex, position);               //设置标签样式
                    curPageIndex = position;
                }
                if(mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageSelected(position);
                }

                MenuDrawerManager.attachViewPager(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageScrollStateChanged(state);
                }
            }
        });

        if(mTabViewPagerAdapter != null && mTabViewPagerAdapter.saveOffscreenPage()) {
            // Keeps every tab's page alive, so switching tabs never recreates pages.
            vPager.setOffscreenPageLimit(mTabViewPagerAdapter.getTabSize());
        }
    }

    protected void setTabTitleStyle(int spos, int dpos) {
        // An out-of-range destination is ignored. Every child is cast to TextView, so tab views
        // supplied by the adapter must be TextViews.
        if((vTabNamesLayout.getChildCount() <= dpos) || (dpos < 0)) return;

        int count = vTabNamesLayout.getChildCount();
        for(int i = 0; i < count; i++) {
            TextView view = (TextView)vTabNamesLayout.getChildAt(i);
            view.setTextColor(getResources().getColor(R.color.white));
        }

        TextView view = (TextView)vTabNamesLayout.getChildAt(dpos);
        int mainFontColor = getResources().getColor(R.color.scenes_tab_13d3e0);
        view.setTextColor(mainFontColor);
    }

    /**
     * Slides and scales the cursor from tab sPos to tab dPos, or from the cursor itself when sPos
     * is invalid, then scrolls the tab row so the destination tab is visible.
     */
    protected void moveSelCursorViewToPosition(int sPos, int dPos) {
        if((vTabNamesLayout.getChildCount() <= dPos) || (dPos < 0)) return;

        View view = vTabNamesLayout.getChildAt(dPos);
        int destwidth;
        // A width of 0 means the tab is not laid out yet, so the measured width is used instead.
        if(view.getWidth() == 0) {
            destwidth = view.getMeasuredWidth();
        }
        else {
            destwidth = view.getWidth();
        }
        int destLeft = view.getLeft();

        // A tab not yet positioned reports left 0, so its left margin is used as the best estimate
        // of where it starts.
        if((destLeft < 1) && (view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)view.getLayoutParams();
            if(lps.leftMargin > 0) {
                destLeft = lps.leftMargin;
            }
        }

        if((sPos >= 0) && (vTabNamesLayout.getChildCount() > sPos)) {
            view = vTabNamesLayout.getChildAt(sPos);
        }
        else {
            view = vTabSelCursor;
        }
        int orgwidth;
        if(vTabSelCursor.getWidth() == 0) {
            orgwidth = vTabSelCursor.getMeasuredWidth();
        }
        else {
            orgwidth = vTabSelCursor.getWidth();
        }
        int srcwidth;
        if(view.getWidth() == 0) {
            srcwidth = view.getMeasuredWidth();
        }
        else {
            srcwidth = view.getWidth();
        }

        int anmiTime = ANIMATION_TIME_MSEC;
        if(sPos < 0) anmiTime = 10;
        AnimationSet aset = new AnimationSet(true);
        // The view itself is never moved, so fill-after is what keeps the cursor drawn at the
        // destination once the animation ends.
        aset.setFillAfter(true);
        aset.setInterpolator(new AccelerateDecelerateInterpolator());
        // Scale factors are relative to the cursor's own width. With a 100px cursor, a 120px
        // source tab and an 80px destination tab, it scales from 1.2 to 0.8. It is skipped when
        // the width is 0 to avoid dividing by zero.
        if(orgwidth != 0) {
            ScaleAnimation sani = new ScaleAnimation(((float)srcwidth)/orgwidth,
                    ((float)destwidth)/orgwidth, 1.0f, 1.0f);
            sani.setDuration(anmiTime);
            aset.addAnimation(sani);
        }

        int srcLeft = view.getLeft();
        TranslateAnimation ta = new TranslateAnimation(srcLeft, destLeft, 0, 0);
        ta.setDuration(anmiTime);
        aset.addAnimation(ta);

        // Cancels any cursor animation still running, so that quick successive selections start
        // cleanly.
        vTabSelCursor.clearAnimation();
        vTabSelCursor.startAnimation(aset);

        // The window's visible width serves as the viewport width. With width 720, scrollX 0,
        // destLeft 650 and destwidth 120, the right edge 770 exceeds 720, so the row scrolls to
        // 50.
        Rect outRect = new Rect();
        vTabScroll.getWindowVisibleDisplayFrame(outRect);
        if(vTabScroll.getScrollX() > destLeft) {                                //选中的左边
            vTabScroll.scrollTo(destLeft, vTabScroll.getScrollY());
        }
        else if((vTabScroll.getScrollX() + outRect.width()) < (destLeft + destwidth)) {     //选中的右边
            // Scrolls so the tab's right edge lines up with the right edge of the visible width.
            vTabScroll.scrollTo((destLeft + destwidth - outRect.width()), vTabScroll.getScrollY());
        }
    }

    public void setTabViewPagerAdapter(BaseTabViewPagerAdapter adapter) {
        mTabViewPagerAdapter = adapter;

        // Returns at once when the views do not exist yet; onActivityCreated then builds the tabs
        // from this adapter.
        initUIData();
    }


    /**
     * Returns -1 until the view hierarchy has been created.
     */
    public int getTabViewPagerCurrentIndex() {
        int ret = -1;
        if(vPager != null) {
            ret = vPager.getCurrentItem();
        }
        return ret;
    }
    public void setTabViewPagerCurrentIndex(int index) {
        // Ignored when no tab adapter is set or when the index is not below the tab count.
        if((mTabViewPagerAdapter != null) && (mTabViewPagerAdapter.getTabSize() > index)) {
            if (vPager == null) {
                // Before the views exist, the index is saved and applied with no animation in
                // onResume.
                defaultIndex = index;
            }else {
                vPager.setCurrentItem(index, true);
            }
        }
    }

    public void setTabViewPagerChgListener(ViewPager.OnPageChangeListener listener) {
        mTabViewPagerChgListener = listener;
    }

    /**
     * Each header keeps a fixed page index, assigned when the tab row is built.
     */
    private class OnTabItemClickListener implements View.OnClickListener {
        private int pos = 0;
        public OnTabItemClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if(vPager != null) {
                vPager.setCurrentItem(pos);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置Viewpager读取上次离开的标签到fagment中
        if(defaultIndex > -1 && vPager != null) {
            // Posting defers the selection until after the current message, and resetting
            // defaultIndex afterwards applies it only once.
            new WeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    vPager.setCurrentItem(defaultIndex);
                    defaultIndex = -1;
                }
            });
        }
    }
}
