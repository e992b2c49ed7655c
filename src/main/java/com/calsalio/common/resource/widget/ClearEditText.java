/*
 * Adds a grey round clear button as the end compound drawable of an EditText and shows it only
 * while the field has focus and holds text. The text watcher and onFocusChanged both work out
 * visibility again, and onTouchEvent empties the field when a release lands on the button.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Text field with a clear button at its end while it has focus and text.
 */
public class ClearEditText extends EditText {
    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(0xFFBBBBBB);
        // 18dp, e.g. 54px at density 3; the bounds must be set because setCompoundDrawables draws
        // with them as given.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        clear.setSize(size, size);
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        // Starts hidden, since a new field has neither focus nor text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three compound drawables and replaces only the end slot.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null end drawable means the button is showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The button spans from where the total right padding (drawable plus padding) begins
            // to the plain right padding: with width 500, total 80 and padding 20, x between 420
            // and 480 hits it.
            boolean inClear = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (inClear) {
                setText("");
                // Consumes the release so the field does not also treat it as a tap; the emptied
                // text then hides the button through the watcher.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
