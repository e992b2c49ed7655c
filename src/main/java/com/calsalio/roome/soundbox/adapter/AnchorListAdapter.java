/*
 * Lists anchor profiles using the same row layout as the album list. setNotify replaces the
 * backing list and redraws. getView inflates or recycles a row, caching its child views in a
 * ViewHolder tag, then fills in the avatar, nickname, signature and two counts from the model at
 * that position. Holder fields are named after the shared layout rather than after what they show
 * here, so for example the music-name view displays the signature.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.roome.R;
import com.calsalio.roome.model.AnchorModel;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setNotify is called, so the list first shows no rows.
     */
    private List<AnchorModel> anchorModels = new ArrayList<AnchorModel>();

    public AnchorListAdapter(Context context){
        this.context = context;
    }

    public void setNotify(List<AnchorModel> ablumModels) {
        this.anchorModels = ablumModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return anchorModels.size();
    }

    @Override
    public Object getItem(int position) {
        return anchorModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only newly inflated rows look up their child views, while recycled rows reuse the holder
        // saved in the tag. The more-operate icon is not looked up here, so that holder field
        // stays null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_tag_list, null);
            holder = new ViewHolder();
            holder.iv_album = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
            holder.rm_alarm_play_amout = (TextView) convertView.findViewById(R.id.rm_alarm_play_amout);
            holder.rm_album_series = (TextView) convertView.findViewById(R.id.rm_album_series);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AnchorModel anchorModel = anchorModels.get(position);
        // The avatar URL is trimmed, so it must not be null. The nickname is passed through as is.
        holder.iv_album.setImageURI(Uri.parse(anchorModel.getAvatar_url().trim()));
        holder.tv_artist_name.setText(anchorModel.getNickname());

        // Prefixing with an empty string renders the signature and the counts as text. A null
        // signature therefore shows as the word null instead of throwing.
        holder.tv_music_name.setText(""+anchorModel.getVsignature());
        holder.rm_alarm_play_amout.setText(""+anchorModel.getFollower_count());
        holder.rm_album_series.setText(""+anchorModel.getReleased_album_count());
        return convertView;
    }
    /**
     * Mirrors the album adapter's holder so that both adapters can bind the same row layout.
     */
    public class ViewHolder{
        public View rootView;
        public SimpleDraweeView iv_album;
        public TextView tv_music_name;
        public TextView tv_artist_name;
        public TextView rm_alarm_play_amout;
        public TextView rm_album_series;
        public ImageView iv_more_operate;
    }
}
