/*
 * Lays out a clickable, vertically centred row and finds or creates its value text on first use,
 * caching it in mRightText. Every public method goes through rightText, so the choice depends on
 * the children present at that first call.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the children declared in the layout on the left and a value text on the right
 * (the fourth child of an inner RelativeLayout when the layout gives one, else a text added at
 * the end of the row), with an optional drawable after the value.
 */
public class ItemLinearLayout extends LinearLayout {
    private TextView mRightText;

    public ItemLinearLayout(Context context) {
        this(context, null);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    private TextView rightText() {
        if (mRightText != null) return mRightText;
        // Three cases in order: reuse a TextView at index 3 of the first child; for a vertical
        // row, add a new text to the end of that first child; otherwise add one at the end of this
        // row.
        View first = getChildAt(0);
        if (first instanceof ViewGroup && ((ViewGroup) first).getChildAt(3) instanceof TextView) {
            mRightText = (TextView) ((ViewGroup) first).getChildAt(3);
            return mRightText;
        }
        if (getOrientation() == VERTICAL && first instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) first;
            mRightText = newRightText();
            row.addView(mRightText);
            return mRightText;
        }
        // The weighted spacer takes the free width and pushes the value text to the right end.
        View spacer = new View(getContext());
        addView(spacer, new LayoutParams(0, 1, 1f));
        mRightText = newRightText();
        addView(mRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return mRightText;
    }

    private TextView newRightText() {
        TextView t = new TextView(getContext());
        t.setTextSize(14);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, 0, pad, 0);
        // 12dp side padding, e.g. 36px at density 3, and end gravity keep the value off the edges.
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        return t;
    }

    /**
     * Changes only the text; visibility stays as the layout set it, unlike showRightText.
     */
    public void setRightText(String text) {
        rightText().setText(text);
    }

    /** Sets the value text and makes it visible. */
    public void showRightText(String text) {
        TextView t = rightText();
        t.setText(text);
        t.setVisibility(VISIBLE);
    }

    public String getRightText() {
        return rightText().getText().toString();
    }

    /** Shows the drawable after the value text (e.g. a red dot for news). */
    public void setDrawableRight(Drawable drawable) {
        TextView t = rightText();
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds as given, so the intrinsic size is set
            // first; null removes the drawable.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        t.setCompoundDrawables(null, null, drawable, null);
    }

    public void setDrawableRightDefault() {
        // Clears all four compound drawables of the value text, not only the end one.
        rightText().setCompoundDrawables(null, null, null, null);
    }
}
