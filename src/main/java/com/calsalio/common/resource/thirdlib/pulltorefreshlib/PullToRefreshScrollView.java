/*
 * Puts a ListenerScrollView into the pull-to-refresh frame and decides from its scroll offset when
 * a pull may start.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.common.resource.widget.ListenerScrollView;

/**
 * Pull-to-refresh around a ListenerScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ListenerScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListenerScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ListenerScrollView scrollView = new ListenerScrollView(context);
        // generateViewId gives the inner view an id unique at runtime.
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        // At the end once scrollY reaches the child's height minus the view's height: a 1500px
        // child in an 800px view is there from scrollY 700. With no child, no pull up starts.
        return child != null && mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
