/*
 * On each ACTION_DOWN, compares the raw touch point with the global visible rect of the focused
 * EditText. A touch outside that rect hides the keyboard through InputMethodManager and clears the
 * field's focus.
 */
package com.calsalio.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Closes the soft keyboard when the user touches outside the focused text field.
 */
public abstract class AutoFocusBaseActivity extends BaseActivityWithProxy {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    v.clearFocus();
                }
            }
        }
        // super is always called, so the touch still reaches its target; a tap on another text
        // field then gives that field focus.
        return super.dispatchTouchEvent(ev);
    }
}
