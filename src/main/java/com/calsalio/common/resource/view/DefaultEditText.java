/*
 * Single-line ClearEditText whose text can be switched between hidden and shown.
 */
package com.calsalio.common.resource.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.calsalio.common.resource.widget.ClearEditText;

/**
 * The app's plain text field: a ClearEditText with one line.
 */
public class DefaultEditText extends ClearEditText {

    public DefaultEditText(Context context) {
        this(context, null);
    }

    public DefaultEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Hides the text as a password (true) or shows it (false). */
    public void setPassword(boolean password) {
        // Keeps the text class and swaps only the variation, so the field stays plain text input
        // either way.
        setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // Puts the cursor after the last character once the input type has changed, so typing goes
        // on at the end.
        setSelection(getText().length());
    }
}
