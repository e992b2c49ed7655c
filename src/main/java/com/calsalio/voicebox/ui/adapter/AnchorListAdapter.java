/*
 * Binds anchor items into the same row layout the album list uses, mapping anchor fields onto
 * album-named views. The avatar goes in the image, the signature in the title line, the nickname
 * below it, and the follower count and released album count in the two count slots. setNotify
 * swaps in a new list by reference and redraws the list, and rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.AnchorModel;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter extends BaseAdapter {


    private Context context;
    private List<AnchorModel> anchorModels = new ArrayList<>();

    public AnchorListAdapter(Context context) {
        this.context = context;
    }

    public void setNotify(List<AnchorModel> anchorModels) {
        this.anchorModels = anchorModels;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and finds its child views only for a new row. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_vb_category_tag_list, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_album = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
            viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            viewHolder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
            viewHolder.rm_alarm_play_amout = (TextView) convertView.findViewById(R
                    .id.rm_alarm_play_amout);
            viewHolder.rm_album_series = (TextView) convertView.findViewById(R
                    .id.rm_album_series);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AnchorModel anchorModel = anchorModels.get(position);

        // The avatar URL is trimmed before parsing, so getAvatar_url must not return null.
        viewHolder.iv_album.setImageURI(Uri.parse(anchorModel.getAvatar_url().trim()));

        viewHolder.tv_artist_name.setText(anchorModel.getNickname());
        viewHolder.tv_music_name.setText(anchorModel.getVsignature() + "");
        // Both counts are concatenated with "" so that setText receives text rather than a
        // resource id.
        viewHolder.rm_alarm_play_amout.setText(anchorModel.getFollower_count() + "");
        viewHolder.rm_album_series.setText(anchorModel.getReleased_album_count() + "");


        return convertView;
    }

    public class ViewHolder {

        public View rootView;

        public SimpleDraweeView iv_album;

        public TextView tv_music_name;

        public TextView tv_artist_name;

        public TextView rm_alarm_play_amout;

        public TextView rm_album_series;

        public ImageView iv_more_operate;

    }
}
