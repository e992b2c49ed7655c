/*
 * Carries what a caller hands over to have one extra row placed in a LinearLayout: the child view,
 * its position, optional layout parameters and a click handler, all public fields set by the
 * constructors.
 */
package com.calsalio.device.ui.detail;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 设备详情页额外加入的一行:view、插入位置、可选的布局参数和点击事件
 */
public class AddViewModel {
    public View child;
    public int place;
    public LinearLayout.LayoutParams params;
    public View.OnClickListener listener;

    /**
     * Leaves params null, for callers that have no layout parameters to give.
     */
    public AddViewModel(View child, int place, View.OnClickListener listener) {
        this(child, place, null, listener);
    }

    public AddViewModel(View child, int place, LinearLayout.LayoutParams params, View.OnClickListener listener) {
        this.child = child;
        this.place = place;
        this.params = params;
        this.listener = listener;
    }
}
