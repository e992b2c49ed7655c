/*
 * Shows songs each with a check mark and counts how many are selected. A row tap toggles the
 * model's isSelect flag, adjusts selectNum and updates the select-all icon on the CustomTitle;
 * moreChecked and cancelChecked set every flag at once. Callers read the choice through
 * getSelectMusicBaseModel and then call deleteNotify, which drops those rows and resets the count.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.MusicBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MusicEditAdapter extends BaseAdapter {

  private Context context;
  private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
  /**
   * Number of selected rows, kept in step with the models' isSelect flags.
   */
  private int selectNum = 0;//选中个数
  private CustomTitle mCustomTitle;

  public MusicEditAdapter(Context context) {
    this.context = context;
  }

  public void setCustomTitle(CustomTitle customTitle) {
    mCustomTitle = customTitle;
  }

  /**
   * Keeps the caller's list, so flag changes and removals made here are seen by the caller.
   */
  public void setNotify(List<MusicBaseModel> musicBaseModels) {
    this.musicBaseModels = musicBaseModels;
    notifyDataSetChanged();
  }

  /**
   * Returns the live list the adapter draws from.
   */
  public List<MusicBaseModel> getMusicBaseModels() {
    return musicBaseModels;
  }

  public int getSelectNum() {
    return selectNum;
  }

  /**
   * Marks every song selected and sets selectNum to the list size.
   */
  public void moreChecked(){
    for(int i = 0 ; i<musicBaseModels.size();++i){
      musicBaseModels.get(i).setIsSelect(true);
    }
    selectNum = musicBaseModels.size();
    notifyDataSetChanged();
  }

  /**
   * Clears every flag and the counter; the title icon is not touched here, nor in moreChecked.
   */
  public void cancelChecked(){
    for(int i = 0 ; i<musicBaseModels.size();++i){
      musicBaseModels.get(i).setIsSelect(false);
    }
    selectNum = 0;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return musicBaseModels.size();
  }

  @Override
  public Object getItem(int position) {
    return musicBaseModels.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_vb_edit_list, null);
      viewHolder = new ViewHolder();
      viewHolder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
      viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
      viewHolder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
      viewHolder.rlayout_root = (RelativeLayout) convertView.findViewById(R.id.rlayout_root);
      convertView.setTag(viewHolder);
    } else
      viewHolder = (ViewHolder) convertView.getTag();
    final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
    // Binding only shows the stored selection; selectNum is kept by the select actions.
    if(musicBaseModel.isSelect()){
      viewHolder.iv_ischecked.setBackgroundResource(R.drawable.rm_checked);
    }else {
      viewHolder.iv_ischecked.setBackgroundResource(R.drawable.rm_unchecked);
    }

    viewHolder.tv_music_name.setText(musicBaseModel.getName());
    viewHolder.tv_artist_name.setText(musicBaseModel.getArtist());
    // The final copy lets the click handler change this row's icon at once without waiting for a
    // rebind.
    final ViewHolder holder = viewHolder;
    viewHolder.rlayout_root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deselecting any row clears the select-all icon, since the list can no longer be fully
        // selected.
        if(musicBaseModel.isSelect()){
          holder.iv_ischecked.setBackgroundResource(R.drawable.rm_unchecked);
          musicBaseModel.setIsSelect(false);
          --selectNum;
          if(mCustomTitle != null){
            mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
          }
        }else {
          holder.iv_ischecked.setBackgroundResource(R.drawable.rm_checked);
          musicBaseModel.setIsSelect(true);
          ++selectNum;
          // The select-all icon is set only when the counter equals the list size.
          if(mCustomTitle != null && selectNum == musicBaseModels.size()){
            mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_checked);
          }
        }

      }
    });
    return convertView;
  }

  /**
   * Builds a new list holding the selected models in display order.
   */
  public List<MusicBaseModel> getSelectMusicBaseModel(){
    List<MusicBaseModel> selectMusicBaseModel =new ArrayList<>();
    for(int i=0;i<musicBaseModels.size();++i){
      MusicBaseModel musicBaseModel = musicBaseModels.get(i);
      if(musicBaseModel.isSelect()){
        selectMusicBaseModel.add(musicBaseModel);
      }
    }
    return selectMusicBaseModel;
  }

  public void deleteNotify(){
    // Stepping i back after a removal rechecks the item that shifted into slot i; e.g. with A and
    // C selected in [A, B, C], A goes at i 0, B is checked at 0, C goes at 1, leaving [B].
    for(int i=0;i<musicBaseModels.size();++i) {
      MusicBaseModel musicBaseModel = musicBaseModels.get(i);
      if (musicBaseModel.isSelect()) {
        musicBaseModels.remove(i);
        --i;
      }
    }
    // Every selected row has been removed, so the counter returns to zero.
    selectNum = 0;
    notifyDataSetChanged();
  }

  public static class ViewHolder {
    public View rootView;
    public ImageView iv_ischecked;
    public TextView tv_artist_name;
    public TextView tv_music_name;
    public RelativeLayout rlayout_root;
  }
}
