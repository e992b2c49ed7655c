package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter for a list of strings; the item the wheel has selected is drawn larger and darker.
 */
public class SimpleWheelViewAdapter implements WheelViewAdapter {

    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFFAAAAAA;

    private Context mContext;
    private WheelView mWheelView;
    private List<String> mItems;
    private List<DataSetObserver> mObservers = new ArrayList<>();

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> items) {
        mContext = context;
        mWheelView = wheelView;
        mItems = items;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = textView(convertView);
        view.setText(mItems.get(index));
        boolean selected = index == mWheelView.getCurrentItem();
        view.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        view.setTextSize(selected ? 20 : 16);
        return view;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    private TextView textView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        return view;
    }
}
