/*
 * Shows a list of strings in a wheel, drawing the row at the wheel's current index darker and
 * larger than the others.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 字符串列表的滚轮适配器，选中项的文字放大加深
 */
public class SimpleWheelViewAdapter extends AbstractWheelTextAdapter {

    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFFAAAAAA;

    private WheelView mWheelView;
    private List<String> mItems;

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> items) {
        super(context);
        mWheelView = wheelView;
        mItems = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The base class styles code-built rows first, so the color and size set below take effect
        // over them.
        View view = super.getItem(index, convertView, parent);
        if (view instanceof TextView) {
            // This works because WheelView rebuilds every row, and so asks for styling again, each
            // time its current index changes.
            boolean selected = index == mWheelView.getCurrentItem();
            ((TextView) view).setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            ((TextView) view).setTextSize(selected ? 20 : 16);
        }
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mItems.get(index);
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }
}
