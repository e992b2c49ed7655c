/*
 * Binds a list of MusicMenuModel playlists to rows showing a cover image loaded from its large
 * cover URL, the title and the track count. setNotify swaps in the caller's list and redraws. Rows
 * reuse inflated views through a ViewHolder stored in each view's tag.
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
import com.calsalio.roome.model.MusicMenuModel;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuAdapter extends BaseAdapter {

    private Context context;
    private List<MusicMenuModel> musicMenuModels = new ArrayList<MusicMenuModel>();

    public MusicMenuAdapter(Context context) {
        this.context = context;
    }

    public void setNotify(List<MusicMenuModel> musicMenuModels) {
        this.musicMenuModels = musicMenuModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicMenuModels.size();
    }

    @Override
    public Object getItem(int position) {
        return musicMenuModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches child views only when no recycled view is offered; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_menu_list, null);
            holder = new ViewHolder();
            holder.iv_album = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
            holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
            holder.tv_menu_acount = (TextView) convertView.findViewById(R.id.tv_menu_acount);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicMenuModel musicMenuModel = musicMenuModels.get(position);
        // The Fresco SimpleDraweeView fetches and displays the image from the parsed URI itself,
        // so the adapter does no image loading.
        holder.iv_album.setImageURI(Uri.parse(musicMenuModel.getCover_url_large()));
        holder.tv_menu_name.setText(musicMenuModel.getTitle());
        // The count is turned into a String first; passing the int to setText would make Android
        // look it up as a string resource id.
        holder.tv_menu_acount.setText(musicMenuModel.getTracks_count() + "");

        return convertView;
    }

    public static class ViewHolder {
        public SimpleDraweeView iv_album;
        public TextView tv_menu_name;
        public TextView tv_menu_acount;
        public ImageView iv_more_operate;
    }
}
