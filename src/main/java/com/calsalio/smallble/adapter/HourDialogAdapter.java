/*
 * Feeds a list of hour strings to a wheel view, one wheel item per list entry.
 */
package com.calsalio.smallble.adapter;

import android.content.Context;

import com.calsalio.usercenter.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 时间选择滚轮的小时列表
 */
public class HourDialogAdapter extends AbstractWheelTextAdapter {
    private List<String> mList;

    public HourDialogAdapter(Context context, List<String> list) {
        super(context);
        // The list is kept, not copied, so later changes to it appear in later item lookups.
        mList = list;
    }

    @Override
    public int getItemsCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null list gives an empty wheel, and an index outside 0 to size-1 gives null text
        // instead of an exception.
        return index >= 0 && index < getItemsCount() ? mList.get(index) : null;
    }
}
