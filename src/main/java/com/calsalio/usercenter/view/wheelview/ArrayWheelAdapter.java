/*
 * Wheel text adapter over an array. An element that is a CharSequence is shown as is; any other
 * element goes through String.valueOf, so a null element reads "null".
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        mItems = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < mItems.length) {
            T item = mItems[index];
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }
}
