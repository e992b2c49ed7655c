/*
 * Shows a list of strings on a wheel: index i shows the list's i-th entry, and the list's size is
 * the item count.
 */
package com.calsalio.usercenter.adapter;

import android.content.Context;

import com.calsalio.usercenter.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 字符串列表的滚轮适配器(身高、体重)
 */
public class WheelViewAdapter extends AbstractWheelTextAdapter {

    /**
     * Kept as passed, not copied.
     */
    private List<String> mList;

    public WheelViewAdapter(Context context, List<String> list) {
        super(context);
        mList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mList.get(index);
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
