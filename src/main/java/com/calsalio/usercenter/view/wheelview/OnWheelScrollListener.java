/*
 * WheelView calls these when a drag starts and when the finger lifts.
 */
package com.calsalio.usercenter.view.wheelview;

/**
 * 滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
