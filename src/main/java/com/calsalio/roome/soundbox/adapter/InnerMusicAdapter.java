/*
 * Shows the names of songs built into the device. setNotify swaps the backing list and redraws.
 * getView inflates or recycles a local-radio row and caches its name view and more-operate icon in
 * a ViewHolder tag. It then sets the trimmed song name. The more-operate icon is hidden on every
 * bind, so this list offers no per-row actions.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.roome.R;
import com.calsalio.roome.model.DevInnerMusicModel;

import java.util.ArrayList;
import java.util.List;

public class InnerMusicAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the list shows no rows until setNotify supplies the entries.
     */
    private List<DevInnerMusicModel.RoomeMusicListEntity> roomeMusicListEntities = new ArrayList<DevInnerMusicModel.RoomeMusicListEntity>();

    public InnerMusicAdapter(Context context) {
        this.context = context;
    }

    public void setNotify(List<DevInnerMusicModel.RoomeMusicListEntity> mOperateList) {
        this.roomeMusicListEntities = mOperateList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only inflated rows perform view lookups. Recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_radio, null);
            holder = new ViewHolder();
            holder.tv_radio_name = (TextView) convertView.findViewById(R.id.tv_radio_name);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DevInnerMusicModel.RoomeMusicListEntity operateModel = roomeMusicListEntities.get(position);
        // The name is trimmed, so every entry must carry a non-null name.
        holder.tv_radio_name.setText(operateModel.getName().trim());
        // The icon is hidden on each bind rather than only at inflation, so a recycled row is
        // hidden too whatever state it arrives in.
        holder.iv_more_operate.setVisibility(View.GONE);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_radio_name;
        public ImageView iv_more_operate;
    }
}
