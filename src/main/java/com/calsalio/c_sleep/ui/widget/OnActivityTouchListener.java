/*
 * Single callback that receives a MotionEvent for its implementer to handle.
 */
package com.calsalio.c_sleep.ui.widget;

import android.view.MotionEvent;

/**
 * 将触摸事件传递给Activity
 */
public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);

}
