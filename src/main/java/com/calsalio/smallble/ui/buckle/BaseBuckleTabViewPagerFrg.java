/*
 * Abstract fragment with a horizontally scrolling row of tab titles above a ViewPager. A subclass
 * supplies the pager's PagerAdapter through getViewPagerAdapter, and a BaseTabViewPagerAdapter
 * passed to setTabViewPagerAdapter supplies the title views and their layout params. onCreateView
 * inflates the layout and runs initViewUI, which finds the views, attaches the pager adapter and
 * installs a page listener. onActivityCreated then runs initUIData to build the titles. Each page
 * change animates the cursor view, recolours the titles and forwards the event to an optional
 * outside listener. An index requested before the pager exists is saved and applied in onResume.
 */
package com.calsalio.smallble.ui.buckle;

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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.adapter.BaseTabViewPagerAdapter;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.csleepbase.utils.DisplayUtil;
import com.calsalio.csleepbase.utils.WeakHandler;
import com.calsalio.smallble.R;

public abstract class BaseBuckleTabViewPagerFrg extends BaseFragment {

    /**
     * Duration of a normal cursor move. Placing the cursor the first time uses 10 ms instead.
     */
    protected final int ANIMATION_TIME_MSEC = 250;


    protected HorizontalScrollView vTabScroll;
    protected LinearLayout vTabLayout;
    protected LinearLayout vTabNamesLayout;
    protected View vTabSelCursor;
    protected View vGenicContentBody;
    public ViewPager vPager;

    /**
     * Optional. It receives each event after the fragment has updated its own tab state.
     */
    protected ViewPager.OnPageChangeListener mTabViewPagerChgListener = null;

    protected BaseTabViewPagerAdapter mTabViewPagerAdapter = null;


    /**
     * -1 means no pending index. Any other value is applied once in onResume and then reset.
     */
    private int defaultIndex = -1;

    private int topMargin = 0;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Shows the view_stutas child only on API 19 and above. On older versions it keeps the
     * visibility its layout gives it.
     */
    private void addStutasView(View v) {
        View view = v.findViewById(R.id.view_stutas);
        if (Build.VERSION.SDK_INT >= 19) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public BaseBuckleTabViewPagerFrg() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view. initViewUI
        // must run after this line, because it looks views up in vGenicContentBody.
        vGenicContentBody = inflater.inflate(R.layout.fragment_buckle_genic_tab_view_pager, container, false);
        initViewUI();

        return vGenicContentBody;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because initUIData needs the view fields that onCreateView has set.
        initUIData();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Does nothing until the fragment is added and an adapter is set. It can run twice, from
     * onActivityCreated and from setTabViewPagerAdapter, which is why it clears the titles before
     * rebuilding them.
     */
    protected void initUIData() {
        if (isAdded() && mTabViewPagerAdapter != null) {

            int lpsWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Tabs that fill the row (MATCH_PARENT, or width 0 with weight 1) need a fixed row
            // width. That width is the visible window width minus dip2px(80). For example, a 1080
            // px frame with dip2px returning 240 gives 840; otherwise the row wraps its content.
            if (mTabViewPagerAdapter.getTabNameLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT || (mTabViewPagerAdapter.getTabNameLayoutParams().width == 0 && mTabViewPagerAdapter.getTabNameLayoutParams().weight == 1F)) {
                Rect outRect = new Rect();
                vTabScroll.getWindowVisibleDisplayFrame(outRect);
                lpsWidth = outRect.width() - DisplayUtil.dip2px(getContext(), 80F);
            }

            ViewGroup.LayoutParams lps = vTabLayout.getLayoutParams();
            lps.width = lpsWidth;
            vTabLayout.setLayoutParams(lps);

            lps = vTabNamesLayout.getLayoutParams();
            lps.width = lpsWidth;
            vTabNamesLayout.setLayoutParams(lps);

            vTabNamesLayout.removeAllViews();
            if (mTabViewPagerAdapter != null) {
                for (int i = 0; i < mTabViewPagerAdapter.getTabSize(); i++) {
                    View view = mTabViewPagerAdapter.getTabView(getActivity(), i);
                    if (view != null) {
                        // The index is the child count before adding, not i, so a null tab view is
                        // skipped with no gap. If tab 1 is null, adapter tab 2 becomes child 1 and
                        // a click on it selects page 1.
                        view.setOnClickListener(new OnTabItemClickListener(vTabNamesLayout.getChildCount()));
                        vTabNamesLayout.addView(view, mTabViewPagerAdapter.getTabNameLayoutParams());
                    }
                }
            }

            // The cursor needs real tab widths, which exist only after layout. The listener
            // removes itself, so it places the cursor only once.
            ViewTreeObserver vto2 = vPager.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    vPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    moveSelCursorViewToPosition(-1, 0);
                }
            });
            // Text colour needs no sizes, so it is set at once instead of waiting for layout.
            setTabTitleStyle(-1, 0);

            vPager.getAdapter().notifyDataSetChanged();
            vPager.setCurrentItem(0);
        }
    }

    private void initViewUI() {
        vTabScroll = (HorizontalScrollView) vGenicContentBody.findViewById(R.id.vTabScroll);
        vTabLayout = (LinearLayout) vGenicContentBody.findViewById(R.id.vTabLayout);
        vTabNamesLayout = (LinearLayout) vGenicContentBody.findViewById(R.id.vTabNamesLayout);
        vTabSelCursor = vGenicContentBody.findViewById(R.id.vTabSelCursor);
        vPager = (ViewPager) vGenicContentBody.findViewById(R.id.vPager);

        // Called during onCreateView, so a subclass must be able to build its adapter at that
        // point.
        vPager.setAdapter(getViewPagerAdapter());

        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected page. It starts at -1, so the first selection takes the 10 ms path
            // from the cursor's own position.
            int curPageIndex = -1;

            @Override
            public void onPageSelected(int position) {
                // Selecting the same page again skips the animation and recolouring, but the event
                // is still forwarded below.
                if (curPageIndex != position) {
                    moveSelCursorViewToPosition(curPageIndex, position);
                    setTabTitleStyle(curPageIndex, position);
                    curPageIndex = position;
                }

                if (mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mTabViewPagerChgListener != null) {
                    mTabViewPagerChgListener.onPageScrollStateChanged(state);
                }
            }
        });

        // Keeps every page alive when the adapter asks for it. This only takes effect if the
        // adapter was set before the view was created.
        if (mTabViewPagerAdapter != null && mTabViewPagerAdapter.saveOffscreenPage()) {
            vPager.setOffscreenPageLimit(mTabViewPagerAdapter.getTabSize());
        }
    }


    protected void setTabTitleStyle(int srcPosition, int toPosition) {
        // An out-of-range position is ignored. Every child is cast to TextView, so each tab view
        // must be a TextView.
        if (vTabNamesLayout.getChildCount() > toPosition && toPosition >= 0) {
            int count = vTabNamesLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView view = (TextView) vTabNamesLayout.getChildAt(i);
                view.setTextColor(getResources().getColor(R.color.white));
            }
            TextView view = (TextView) vTabNamesLayout.getChildAt(toPosition);
            int mainFontColor = getResources().getColor(R.color.scenes_tab_13d3e0);
            view.setTextColor(mainFontColor);
        }

    }


    /**
     * Moves the cursor from the srcPosition tab to the toPosition tab by scaling and translating
     * it. It then scrolls the title row so the destination tab is fully visible.
     */
    protected void moveSelCursorViewToPosition(int srcPosition, int toPosition) {
        if (vTabNamesLayout.getChildCount() > toPosition && toPosition >= 0) {
            View view = vTabNamesLayout.getChildAt(toPosition);

            // Before layout, getWidth() is 0, so the measured width is used instead.
            int destwidth = view.getWidth() == 0 ? view.getMeasuredWidth() : view.getWidth();
            int destLeft = view.getLeft();
            // A tab that has not been laid out reports left 0. In that case a positive left margin
            // is the best estimate of its position.
            if (destLeft < 1 && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (lps.leftMargin > 0) {
                    destLeft = lps.leftMargin;
                }
            }

            if (srcPosition >= 0 && vTabNamesLayout.getChildCount() > srcPosition) {
                view = vTabNamesLayout.getChildAt(srcPosition);
            } else {
                view = vTabSelCursor;
            }
            int orgwidth = vTabSelCursor.getWidth() == 0 ? vTabSelCursor.getMeasuredWidth() : vTabSelCursor.getWidth();
            int srcwidth = view.getWidth() == 0 ? view.getMeasuredWidth() : view.getWidth();
            int anmiTime = (srcPosition < 0) ? 10 : ANIMATION_TIME_MSEC;

            AnimationSet aset = new AnimationSet(true);
            aset.setFillAfter(true);
            aset.setInterpolator(new AccelerateDecelerateInterpolator());

            if (orgwidth != 0) {
                // Scales are relative to the cursor's own width. For a 100 px cursor moving from a
                // 120 px tab to an 80 px tab, the scale goes from 1.2 to 0.8. The orgwidth check
                // avoids dividing by zero.
                float startscale = (float) srcwidth / (float) orgwidth;
                float toscale = (float) destwidth / (float) orgwidth;
                ScaleAnimation sani = new ScaleAnimation(startscale, toscale, 1F, 1F);
                sani.setDuration(anmiTime);
                aset.addAnimation(sani);
            }

            int srcLeft = view.getLeft();
            // Deltas are measured from the cursor's laid-out position. Because fillAfter is set,
            // the cursor stays drawn at the end point while its layout position does not change.
            TranslateAnimation ta = new TranslateAnimation(srcLeft, destLeft, 0, 0);
            ta.setDuration(anmiTime);
            aset.addAnimation(ta);

            // Stops any running move so the new one starts from a clean state.
            vTabSelCursor.clearAnimation();
            vTabSelCursor.startAnimation(aset);

            Rect outRect = new Rect();
            vTabScroll.getWindowVisibleDisplayFrame(outRect);

            // Scrolls so the tab is in view, measured against the window width. For example, with
            // scrollX 0, a 1080 px frame and a tab at left 1000 that is 200 px wide, 1200 > 1080,
            // so the row scrolls to 120.
            if (vTabScroll.getScrollX() > destLeft) {
                vTabScroll.scrollTo(destLeft, vTabScroll.getScrollY());
            } else if (vTabScroll.getScrollX() + outRect.width() < destLeft + destwidth) {
                vTabScroll.scrollTo(destLeft + destwidth - outRect.width(), vTabScroll.getScrollY());
            }
        }
    }

    protected abstract PagerAdapter getViewPagerAdapter();


    /**
     * Rebuilds the titles right away through initUIData.
     */
    public void setTabViewPagerAdapter(BaseTabViewPagerAdapter adapter) {
        mTabViewPagerAdapter = adapter;
        initUIData();
    }


    public int getTabViewPagerCurrentIndex() {
        // Returns -1 before the view exists.
        return (vPager != null) ? vPager.getCurrentItem() : -1;
    }


    public void setTabViewPagerCurrentIndex(int index) {
        // Only the upper bound is checked. Without a pager, the index is saved for onResume.
        if (mTabViewPagerAdapter != null && mTabViewPagerAdapter.getTabSize() > index) {
            if (vPager == null) {
                defaultIndex = index;
            } else {
                vPager.setCurrentItem(index, true);
            }

        }
    }

    public void setTabViewPagerChgListener(ViewPager.OnPageChangeListener lis) {
        mTabViewPagerChgListener = lis;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting the change runs it after the current message, so the pager can finish attaching
        // first. The index is then reset so it applies only once.
        if (defaultIndex > -1 && vPager != null) {
            WeakHandler handler = new WeakHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vPager.setCurrentItem(defaultIndex);
                    defaultIndex = -1;
                }
            });
        }
    }

    /**
     * Holds the child index the tab had when it was added and selects that page when clicked.
     */
    private class OnTabItemClickListener implements View.OnClickListener {
        private int pos = 0;

        public OnTabItemClickListener(int p) {
            pos = p;
        }

        @Override
        public void onClick(View v) {
            if (vPager != null) {
                vPager.setCurrentItem(pos);
            }
        }
    }
}
