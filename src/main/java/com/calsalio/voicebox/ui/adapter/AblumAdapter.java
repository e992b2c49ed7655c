/*
 * Binds album items to list rows. setNotify swaps in a new list and redraws the list, and getView
 * fills a recycled row through a ViewHolder cached in the view's tag. Each row shows the cover,
 * the title, the intro (or the tags when the intro is blank), the play count and the track count.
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
import com.calsalio.roome.model.AblumModel;

import java.util.ArrayList;
import java.util.List;

public class AblumAdapter extends BaseAdapter {

    private Context context;
    private List<AblumModel> ablumModels = new ArrayList<>();

    public AblumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * on the next redraw.
     */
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up its child views only for a new row. A recycled row reuses
        // the holder stored in its tag.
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
            viewHolder.iv_more_operate = (ImageView) convertView.findViewById(R
                    .id.iv_more_operate);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AblumModel ablumModel = ablumModels.get(position);

        // The cover URL is trimmed before parsing so that stray spaces do not end up in the URI.
        // Every string getter used with trim here must return non-null.
        viewHolder.iv_album.setImageURI(Uri.parse(ablumModel.getCover_url_large().trim()));
        //简介为空时显示标签

        if ("".equals(ablumModel.getAlbum_intro().trim())) {
            viewHolder.tv_artist_name.setText(ablumModel.getAlbum_tags().trim());
        } else {
            viewHolder.tv_artist_name.setText(ablumModel.getAlbum_intro().trim());
        }
        viewHolder.tv_music_name.setText(ablumModel.getAlbum_title().trim());
        // Concatenating with "" turns the count into text. Passing a number to setText directly
        // would be read as a string resource id.
        viewHolder.rm_alarm_play_amout.setText("" + ablumModel.getPlay_count());

        viewHolder.rm_album_series.setText("" + ablumModel.getInclude_track_count());


        // A new empty listener replaces the old one on each bind, so tapping the icon does
        // nothing.
        viewHolder.iv_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多操作
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so that binding a recycled row skips findViewById.
     */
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
