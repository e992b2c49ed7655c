/*
 * TextView that always reports itself as focused, so marquee-style scrolling text keeps running
 * without real focus.
 */
package com.calsalio.c_sleep.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {
    /**
     * Stored and exposed only; nothing in this class reads it.
     */
    private boolean isRollAviable=true;

    public RollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRollAviable() {
        return isRollAviable;
    }

    public void setIsRollAviable(boolean isRollAviable) {
        this.isRollAviable = isRollAviable;
    }

    public RollTextView(Context context) {
        this(context, null);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
