/*
 * Lists the device's built-in music entries by name, one per single-line row. setNotify swaps in a
 * new list by reference and redraws the list, and getView recycles rows through a ViewHolder kept
 * in the view's tag.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.voicebox.R;
import com.calsalio.roome.model.DevInnerMusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备内置音乐列表适配器
 */

public class InnerMusicAdapter extends BaseAdapter {


    private Context context;
    private List<DevInnerMusicModel.RoomeMusicListEntity> roomeMusicListEntities = new ArrayList<>();

    public InnerMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list passed in must not be null, because getCount calls size on it.
     */
    public void setNotify(List<DevInnerMusicModel.RoomeMusicListEntity> roomeMusicListEntities) {
        this.roomeMusicListEntities = roomeMusicListEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roomeMusicListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return roomeMusicListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up its views only for a new row. A recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_vb_local_radio, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_radio_name = (TextView) convertView.findViewById(R
                    .id.tv_radio_name);
            viewHolder.iv_more_operate = (ImageView) convertView.findViewById(R
                    .id.iv_more_operate);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       DevInnerMusicModel.RoomeMusicListEntity roomeMusicListEntity=roomeMusicListEntities.get(position);
        // The name is trimmed, so every entry needs a non-null name.
        viewHolder.tv_radio_name.setText(roomeMusicListEntity.getName().trim());
        // Hidden on every bind, because this row layout includes a more-operate icon that this
        // list does not show.
        viewHolder.iv_more_operate.setVisibility(View.GONE);
        return convertView;
    }

    public class ViewHolder {

        public TextView tv_radio_name;
        public ImageView iv_more_operate;

    }
}
