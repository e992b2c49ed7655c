/*
 * Feeds a main-screen grid with operation entries; each cell shows an icon loaded from a URL and a
 * title. Cells reuse convertView through a holder stored as the view's tag, so child views are
 * looked up only once per cell view.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.OperateDataModel;

import java.util.List;

/**
 * 主界面运营gridview adapter
 */
public class MainOperateAdapter extends BaseAdapter {
    private Context mContext;
    private List<OperateDataModel> operateDataModels;

    public MainOperateAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes the grid; before the first call the grid is
     * empty.
     */
    public void setOperateDataModels(List<OperateDataModel> operateDataModels) {
        this.operateDataModels = operateDataModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return operateDataModels != null ? operateDataModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return operateDataModels != null ? operateDataModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is inflated only when no view is offered for reuse; otherwise the holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_main_operate, null);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_operate);
            holder.title = (TextView) convertView.findViewById(R.id.title_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OperateDataModel operateData = operateDataModels.get(position);
        // Both fields are set on every call, because a reused cell still shows the previous entry.
        holder.icon.setImageURI(Uri.parse(operateData.getIconUrl()));
        holder.title.setText(operateData.getTitle());
        return convertView;
    }

    /**
     * Cached icon and title views of one cell, stored as the cell view's tag.
     */
    private class ViewHolder {
        SimpleDraweeView icon;
        TextView title;
    }
}
