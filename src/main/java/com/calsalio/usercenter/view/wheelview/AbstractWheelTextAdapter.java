/*
 * Turns item indices into text rows for a wheel. When the item resource is
 * TEXT_VIEW_ITEM_RESOURCE, each row is a plain TextView created in code. Otherwise each row is a
 * layout inflated from itemResourceId, with its text view found by itemTextResourceId, and 0 means
 * the row itself is the TextView. Subclasses supply only getItemText and getItemsCount. Code-built
 * rows also get the color, size, centering and single line set here.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字项的适配器基类：项的布局可由资源指定(itemResource中id为itemTextResource的TextView)，否则用一个TextView
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * A sentinel meaning no layout resource, which makes getView build a TextView in code instead
     * of inflating one.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * With the code-built row and text resource 0, getTextView treats the row itself as the text
     * view.
     */
    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    /** 第index项的文字 */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices return null, which WheelView replaces with a bare TextView.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Only code-built rows are styled here. Inflated layouts keep their own styling, apart
            // from the text color getTextView applies.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) takes this value as scaled pixels.
        view.setTextSize(textSize);
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        // A textResource of 0 works only when the row itself is a TextView; otherwise null is
        // returned and no text is set.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != 0) {
            View text = view.findViewById(textResource);
            if (text instanceof TextView) {
                ((TextView) text).setTextColor(textColor);
                return (TextView) text;
            }
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            // For filled rows, configureTextView later replaces this gray with textColor. Empty
            // rows keep the gray but show no text.
            textView.setTextColor(Color.DKGRAY);
            return textView;
        }
        return inflater.inflate(resource, parent, false);
    }
}
