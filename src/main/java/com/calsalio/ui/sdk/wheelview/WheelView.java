package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ui-sdk wheel: the app's wheel picker (com.calsalio.usercenter.view.wheelview.WheelView)
 * taking the ui-sdk listeners, so one layout serves both dialog families.
 */
public class WheelView extends com.calsalio.usercenter.view.wheelview.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        super.addChangingListener(new com.calsalio.usercenter.view.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(com.calsalio.usercenter.view.wheelview.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        super.addScrollingListener(new com.calsalio.usercenter.view.wheelview.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.calsalio.usercenter.view.wheelview.WheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(com.calsalio.usercenter.view.wheelview.WheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
