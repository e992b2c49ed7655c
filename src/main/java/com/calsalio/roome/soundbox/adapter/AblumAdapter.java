/*
 * Feeds a list view with album rows. setNotify swaps in a new list and triggers a redraw, and the
 * count and item methods read that same list. getView inflates a new row or reuses a recycled one,
 * then fills it from the model at that position. Child views are looked up once per inflated row
 * and cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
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
import com.calsalio.roome.model.AblumModel;

import java.util.ArrayList;
import java.util.List;

public class AblumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns zero until setNotify is first called. setNotify stores the
     * caller's list reference as is, so later changes to that list appear on the next redraw.
     */
    private List<AblumModel> ablumModels = new ArrayList<AblumModel>();

    public AblumAdapter(Context context){
        this.context = context;
    }

    public void setNotify(List<AblumModel> ablumModels) {
        this.ablumModels = ablumModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ablumModels.size();
    }

    @Override
    public Object getItem(int position) {
        return ablumModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different album after setNotify
        // supplies a reordered list.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder is attached with setTag. Otherwise the holder saved at the earlier inflation is
        // read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_tag_list, null);
            holder = new ViewHolder();
            holder.iv_album = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
            holder.rm_alarm_play_amout = (TextView) convertView.findViewById(R.id.rm_alarm_play_amout);
            holder.rm_album_series = (TextView) convertView.findViewById(R.id.rm_album_series);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AblumModel ablumModel = ablumModels.get(position);
        // Each text field is trimmed before use, so the model must hold non-null cover URL, intro,
        // tags and title strings.
        holder.iv_album.setImageURI(Uri.parse(ablumModel.getCover_url_large().trim()));
        // Falls back to the tags when the trimmed intro is empty. For example, an intro of only
        // spaces trims to empty and the tags are shown instead.
        if("".equals(ablumModel.getAlbum_intro().trim())){
            holder.tv_artist_name.setText(ablumModel.getAlbum_tags().trim());
        }else {
            holder.tv_artist_name.setText(ablumModel.getAlbum_intro().trim());
        }

        holder.tv_music_name.setText(ablumModel.getAlbum_title().trim());
        // Concatenating with an empty string turns the counts into text. A numeric setText
        // overload would not do this, because for an int it reads the value as a string resource
        // id.
        holder.rm_alarm_play_amout.setText("" + ablumModel.getPlay_count());
        holder.rm_album_series.setText("" + ablumModel.getInclude_track_count());
        holder.iv_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    /**
     * Holds one row's child views so that getView can bind data without repeated lookups. Each
     * inflated row keeps exactly one instance in its tag.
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
