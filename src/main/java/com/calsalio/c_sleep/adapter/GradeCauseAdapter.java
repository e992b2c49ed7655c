/*
 * Fills an analysis-page list of sleep-environment causes, one row per SleepMilieu, with an icon,
 * name, reference range, measured value and tip. Rows reuse convertView through a ViewHolder
 * stored as the view's tag. The icon is chosen by mapping the numeric milieu id to a drawable.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.DataAnalysisModel;

import java.util.List;

/**
 * 分析页面原因adapter
 */
public class GradeCauseAdapter extends BaseAdapter {

    /**
     * Used only to inflate row layouts.
     */
    private Context mContext;
    private List<DataAnalysisModel.SleepMilieu> mGradeCauseData;

    public GradeCauseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes; a null list shows no rows.
     */
    public void setGradeMilieuData(List<DataAnalysisModel.SleepMilieu> mGradeCause) {
        this.mGradeCauseData = mGradeCause;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGradeCauseData != null ? mGradeCauseData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGradeCauseData != null ? mGradeCauseData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first time a row view is created, the layout is inflated and its child views are
        // cached in a holder set as the view's tag. Later reuse reads the holder back, so
        // findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_grade_cause, null);
            holder = new ViewHolder();
            holder.iconCause = (ImageView) convertView.findViewById(R.id.icon_cause);
            holder.tvCauseName = (TextView) convertView.findViewById(R.id.tv_cause_name);
            holder.tvReferenceValue = (TextView) convertView.findViewById(R.id.tv_reference_valeu);
            holder.tvGradeValue = (TextView) convertView.findViewById(R.id.tv_grade_valeu);
            holder.tvCauseHint = (TextView) convertView.findViewById(R.id.tv_cause_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a reused view still carries the values of the
        // position it last showed.
        DataAnalysisModel.SleepMilieu sleepMilieu = mGradeCauseData.get(position);
        holder.iconCause.setImageResource(selectMilieuIv(sleepMilieu.sleepMilieuId));
        holder.tvCauseName.setText(sleepMilieu.sleepMilieuName);
        // referRange, sleepMilieuValue and tips are shown exactly as received, with no formatting.
        holder.tvReferenceValue.setText(sleepMilieu.referRange);
        holder.tvGradeValue.setText(sleepMilieu.sleepMilieuValue);
        holder.tvCauseHint.setText(sleepMilieu.tips);
        return convertView;
    }

    /**
     * Maps ids 1 to 14 to one icon each; for example, 7 gives icon_cause_snore. Any other id
     * returns 0, which is passed straight to setImageResource.
     */
    private int selectMilieuIv(int sleepMilieuId) {
        int milievIvId = 0;
        switch (sleepMilieuId) {
            case 1:
                milievIvId = R.drawable.icon_cause_sleep_length;
                break;
            case 2:
                milievIvId = R.drawable.icon_cause_fall_sleep_length;
                break;
            case 3:
                milievIvId = R.drawable.icon_cause_deep_sleep_percent;
                break;
            case 4:
                milievIvId = R.drawable.icon_cause_sleep_percent;
                break;
            case 5:
                milievIvId = R.drawable.icon_cause_fall_sleep_bioalarm;
                break;
            case 6:
                milievIvId = R.drawable.icon_cause_sleep_bioalarm;
                break;

            case 7:
                milievIvId = R.drawable.icon_cause_snore;
                break;
            case 8:
                milievIvId = R.drawable.icon_cause_cough;
                break;
            case 9:
                milievIvId = R.drawable.icon_cause_molar;
                break;
            case 10:
                milievIvId = R.drawable.icon_cause_apnea;
                break;
            case 11:
                milievIvId = R.drawable.icon_cause_shimian_length;
                break;
            case 12:
                milievIvId = R.drawable.icon_cause_weixing;
                break;
            case 13:
                milievIvId = R.drawable.icon_cause_jingxing;
                break;
            case 14:
                milievIvId = R.drawable.icon_cause_yexing;
                break;
        }
        return milievIvId;
    }

    /**
     * Cached child views of one row, attached to the row view as its tag so they are looked up
     * only once.
     */
    private class ViewHolder {
        ImageView iconCause;
        TextView tvCauseName;
        TextView tvReferenceValue;
        TextView tvGradeValue;
        TextView tvCauseHint;
    }
}
