/*
 * Binds a list of daily records to list rows. Each row shows a level icon, the level text and the
 * month-day part of the record time. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.calsalio.device.sleepbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.DayDataPageListModel;

import java.util.List;

/**
 * 历史记录列表展示 Adapter
 */
public class AllRecordDataAdapter extends BaseAdapter {

    private List<DayDataPageListModel.DayData> mListViewData;

    public void setListViewData(List<DayDataPageListModel.DayData> listviewData) {
        // Replacing the list refreshes the attached view at once; passing null makes the list
        // empty.
        mListViewData = listviewData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not called before data is set.
        return mListViewData != null ? mListViewData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListViewData != null ? mListViewData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none can be recycled; otherwise its cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_sleepbox_datalist, null);
            holder = new ViewHolder();
            holder.ivLevelIcon = (ImageView) convertView.findViewById(R.id.item_datalist_icon);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.item_datalist_level);
            holder.tvDate = (TextView) convertView.findViewById(R.id.item_datalist_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayDataPageListModel.DayData model = mListViewData.get(position);
        // The level string picks one of five status drawables.
        switch (model.getLevel()) {
            case "优":
                holder.ivLevelIcon.setImageResource(R.drawable.point_status_super);
                break;
            case "良":
                holder.ivLevelIcon.setImageResource(R.drawable.point_status_good);
                break;
            case "中":
                holder.ivLevelIcon.setImageResource(R.drawable.point_status_medium);
                break;
            case "差":
                holder.ivLevelIcon.setImageResource(R.drawable.point_status_bad);
                break;
            case "糟":
                holder.ivLevelIcon.setImageResource(R.drawable.point_status_poor);
                break;
            // An unrecognised level leaves the icon unchanged, so a recycled row keeps the icon it
            // showed before.
            default:
                break;
        }
        holder.tvLevel.setText(model.getLevel());
        // When dataTime starts with a yyyy-MM-dd date, characters 5 to 9 are MM-dd; a string
        // shorter than ten characters throws.
        holder.tvDate.setText(model.getDataTime().trim().substring(5,10));

        return convertView;
    }

    /**
     * Caches the three child views of a row so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView ivLevelIcon;
        TextView tvLevel;
        TextView tvDate;
    }


}
