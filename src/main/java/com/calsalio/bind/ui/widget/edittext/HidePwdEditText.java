/*
 * A password field that switches between hidden and visible text when its right-hand drawable is
 * tapped.
 */
package com.calsalio.bind.ui.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框:点右侧图标切换显示/隐藏密码
 */
public class HidePwdEditText extends EditText {
    private boolean mShowPwd;

    public HidePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputType();
    }

    private void applyInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | (mShowPwd ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Setting the input type moves the cursor, so it is put back at the end of the text.
        setSelection(getText() == null ? 0 : getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable. The x test limits toggling to the strip beyond the right
        // padding edge, and the toggle happens on finger lift.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            mShowPwd = !mShowPwd;
            applyInputType();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
