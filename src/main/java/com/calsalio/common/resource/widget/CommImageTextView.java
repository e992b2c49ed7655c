/*
 * Centres its text and any compound drawable and makes itself clickable, so it acts as an icon
 * button.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text with its icon (the drawable given as drawableTop etc.), centred, used as a button.
 */
public class CommImageTextView extends TextView {

    public CommImageTextView(Context context) {
        this(context, null);
    }

    public CommImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
