/*
 * Lists analysis items with a name, a value and a normal range, coloring the value by its range
 * flag. Each getView call inflates a fresh row view and does not reuse convertView.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.DataAnalysisModel;

import java.util.List;

/**
 * 分析列表adapter新
 */
public class GradeDetailAdapter2 extends BaseAdapter {

    /**
     * Used only to inflate row layouts.
     */
    private Context mContext;
    private List<DataAnalysisModel.AnalysisData> mGradeDetailData;

    public GradeDetailAdapter2(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes; a null list shows no rows.
     */
    public void setGradeDetailData(List<DataAnalysisModel.AnalysisData> mGradeDeatilData) {
        this.mGradeDetailData = mGradeDeatilData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGradeDetailData != null ? mGradeDetailData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGradeDetailData != null ? mGradeDetailData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_grade_detail_2, null);
        TextView index = (TextView) view.findViewById(R.id.grade_index);
        TextView value = (TextView) view.findViewById(R.id.grade_value);
        TextView reference = (TextView) view.findViewById(R.id.grade_reference);
        DataAnalysisModel.AnalysisData analysisData = mGradeDetailData.get(position);
        // Flag "2" paints the value red and "1" paints it dark grey. Any other flag, including
        // null, leaves the layout's default color, and no stale color can carry over because the
        // view is never reused.
        if ("2".equals(analysisData.rangeFlag)) {
            value.setTextColor(Color.RED);
        } else if ("1".equals(analysisData.rangeFlag)) {
            value.setTextColor(Color.parseColor("#303030"));
        }

        // Concatenating with "" turns each field into a string, so a null field is shown as the
        // text "null".
        index.setText("" + analysisData.analysisName);
        value.setText("" + analysisData.analysisValue);
        reference.setText("" + analysisData.normal);
        return view;
    }
}
