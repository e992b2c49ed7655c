/*
 * Lists playlists, each row showing a cover image, a title and a track count. setNotify swaps in
 * the caller's list and redraws, and getView binds each model into a recycled or newly inflated
 * row.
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
import com.calsalio.roome.model.MusicMenuModel;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuAdapter extends BaseAdapter {

  private Context context;
  private List<MusicMenuModel> musicMenuModels = new ArrayList<MusicMenuModel>();

  public MusicMenuAdapter(Context context) {
    this.context = context;
  }

  /**
   * Keeps the caller's list rather than a copy and redraws all rows.
   */
  public void setNotify(List<MusicMenuModel> musicBaseModels) {
    this.musicMenuModels = musicBaseModels;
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    // New rows cache their views in a ViewHolder tag so recycled rows skip the lookups.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_vb_music_menu_list, null);
      viewHolder = new ViewHolder();
      viewHolder.iv_album = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
      viewHolder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
      viewHolder.tv_menu_acount = (TextView) convertView.findViewById(R.id.tv_menu_acount);
      viewHolder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
      convertView.setTag(viewHolder);
    } else
      viewHolder = (ViewHolder) convertView.getTag();
    MusicMenuModel musicMenuModel = musicMenuModels.get(position);
    // The cover URL string is parsed into a Uri for the Fresco view, which loads the image itself.
    viewHolder.iv_album.setImageURI(Uri.parse(musicMenuModel.getCover_url_large()));
    viewHolder.tv_menu_name.setText(musicMenuModel.getTitle());
    // Appending "" turns the count into text; passing an int to setText would be read as a string
    // resource id.
    viewHolder.tv_menu_acount.setText(musicMenuModel.getTracks_count()+"");
    return convertView;
  }

  /**
   * Holds the row's views, found once when the row is inflated.
   */
  public static class ViewHolder {
    public SimpleDraweeView iv_album;
    public TextView tv_menu_name;
    public TextView tv_menu_acount;
    public ImageView iv_more_operate;
  }

}
