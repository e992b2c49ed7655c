/*
 * Shows a history list of daily sleep scores, each row giving a month-day label and a quality
 * score on a background that alternates by position. Rows reuse convertView through a holder
 * stored as the view's tag.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.HistoryGradeModel;

import java.util.List;

/**
 * 分析列表页面adapter
 */
public class GradeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HistoryGradeModel.Grade> gradeList;

    /**
     * Replaces the list by reference and refreshes; a null list shows no rows.
     */
    public void setGradeList(List<HistoryGradeModel.Grade> gradeList) {
        this.gradeList = gradeList;
        notifyDataSetChanged();
    }

    public GradeListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return gradeList != null?gradeList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return gradeList != null?gradeList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_grade_list, null);
            holder = new ViewHolder();
            holder.gradeContainer = (RelativeLayout) view.findViewById(R.id.item_grade_container);
            holder.date = (TextView) view.findViewById(R.id.item_date);
            holder.score = (TextView) view.findViewById(R.id.item_score);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HistoryGradeModel.Grade gradeModel = gradeList.get(position);
        // Even positions get the green background and odd ones the blue; both branches set it
        // because reused views keep their previous background.
        if (position % 2 == 0) {
            holder.gradeContainer.setBackgroundResource(R.drawable.data_bg_green);
        } else {
            holder.gradeContainer.setBackgroundResource(R.drawable.data_bg_blue);
        }

        holder.date.setText(changeFormate(gradeModel.getDataTime()));
        // Appending "" converts the score to text for setText.
        holder.score.setText(gradeModel.getSleepQuality() + "");
        return view;
    }

    /**
     * Splits on "-" and keeps the second and third parts, so "A-B-C" becomes "B月C日", keeping any
     * leading zeros. An input with fewer than three parts throws ArrayIndexOutOfBoundsException,
     * and a null input throws NullPointerException.
     */
    private String  changeFormate(String dataTime) {
        String[] strings=dataTime.split("-");
       return strings[1]+"月"+strings[2]+"日";
    }

    private class ViewHolder {
        RelativeLayout gradeContainer;
        TextView date;
        TextView score;
    }
}
