/*
 * Lists the parts of a score. setDetailList stores the caller's list by reference and asks the
 * view to redraw, and each row shows one item's name and value.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.GradeDetailItem;

import java.util.List;

/**
 * 评分详情adapter: each part of a night's score with its points.
 */
public class GradeDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<GradeDetailItem> mDetailList;

    public GradeDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setDetailList(List<GradeDetailItem> detailList) {
        this.mDetailList = detailList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set yet the count is 0, so the list never asks getItem or getView for a
        // row.
        return mDetailList != null ? mDetailList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_grade_detail, null);
        GradeDetailItem item = mDetailList.get(position);
        ((TextView) view.findViewById(R.id.grade_index)).setText(item.getName());
        ((TextView) view.findViewById(R.id.grade_value)).setText(item.getValue());
        return view;
    }
}
