/*
 * Backs an editable song list where each row toggles a selection flag stored on its
 * MusicBaseModel, while selectNum keeps a running count of selected rows. Row taps, moreChecked
 * and cancelChecked change the flags and the count together. Row taps also update the left icon of
 * an attached CustomTitle, so it shows checked only when every row is selected. Callers read the
 * picks through getSelectMusicBaseModel, then deleteNotify removes those same models from the list
 * and refreshes the view.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.roome.R;
import com.calsalio.roome.model.MusicBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MusicEditAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before setNotify is called. setNotify replaces
     * it with the caller's own list object, so deleteNotify later removes items from that same
     * list.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    /**
     * Row clicks raise or lower this count; moreChecked sets it to the list size, and
     * cancelChecked and deleteNotify reset it to 0.
     */
    private int selectNum = 0;

    /**
     * Optional; when null, row taps still toggle selection but no title icon is updated.
     */
    private CustomTitle mCustomTitle;

    public MusicEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * selectNum is not recomputed here; it keeps whatever value it had before the list was
     * swapped.
     */
    public void setNotify(List<MusicBaseModel> musicBaseModels) {
        this.musicBaseModels = musicBaseModels;
        notifyDataSetChanged();
    }

    public void setCustomTitle(CustomTitle customTitle) {
        this.mCustomTitle = customTitle;
    }

    public List<MusicBaseModel> getMusicBaseModels() {
        return musicBaseModels;
    }

    public int getSelectNum() {
        return selectNum;
    }

    /**
     * Marks every row selected, then sets selectNum to the list size.
     */
    public void moreChecked() {
        for (int i = 0; i < musicBaseModels.size(); i++) {
            MusicBaseModel musicBaseModel = musicBaseModels.get(i);
            musicBaseModel.setIsSelect(true);
        }
        selectNum = musicBaseModels.size();
        notifyDataSetChanged();
    }

    /**
     * Clears every row's flag and resets the count to 0. Like moreChecked, it leaves the
     * CustomTitle icon as it was.
     */
    public void cancelChecked() {
        for (int i = 0; i < musicBaseModels.size(); i++) {
            MusicBaseModel musicBaseModel = musicBaseModels.get(i);
            musicBaseModel.setIsSelect(false);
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
        // Ids are plain positions, so they shift when deleteNotify removes rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when no old view is offered, and reused views get the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_list, null);
            holder = new ViewHolder();
            holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
            holder.rlayout_root = (RelativeLayout) convertView.findViewById(R.id.rlayout_root);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);

        // The check image is set on every bind because a recycled view may still show the previous
        // row's state.
        if (musicBaseModel.isSelect()) {
            holder.iv_ischecked.setBackgroundResource(R.drawable.rm_checked);
        } else {
            holder.iv_ischecked.setBackgroundResource(R.drawable.rm_unchecked);
        }

        holder.tv_music_name.setText(musicBaseModel.getName());
        holder.tv_artist_name.setText(musicBaseModel.getArtist());
        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind so the click acts on the model now shown in this
        // row, not the one the recycled view held before.
        holder.rlayout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting any row means not all rows are selected, so the title icon goes
                // unchecked whatever the count was.
                if (musicBaseModel.isSelect()) {
                    finalHolder.iv_ischecked.setBackgroundResource(R.drawable.rm_unchecked);
                    musicBaseModel.setIsSelect(false);
                    selectNum--;
                    if (mCustomTitle != null) {
                        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
                    }
                } else {
                    finalHolder.iv_ischecked.setBackgroundResource(R.drawable.rm_checked);
                    musicBaseModel.setIsSelect(true);
                    selectNum++;
                    // The title icon turns checked only when this tap brings the count up to the
                    // list size, e.g. the third pick in a three-row list.
                    if (mCustomTitle != null && selectNum == musicBaseModels.size()) {
                        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_checked);
                    }
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_music_name;
        public TextView tv_artist_name;
        public ImageView iv_ischecked;
        public RelativeLayout rlayout_root;

    }

    /**
     * Builds a new list in display order holding only flagged models; an empty result means
     * nothing is selected.
     */
    public List<MusicBaseModel> getSelectMusicBaseModel() {
        List<MusicBaseModel> selectModels = new ArrayList<MusicBaseModel>();
        for (int i = 0; i < musicBaseModels.size(); i++) {
            MusicBaseModel musicBaseModel = musicBaseModels.get(i);
            if (musicBaseModel.isSelect()) {
                selectModels.add(musicBaseModel);
            }
        }
        return selectModels;
    }

    public void deleteNotify() {
        for (int i = 0; i < musicBaseModels.size(); i++) {
            MusicBaseModel musicBaseModel = musicBaseModels.get(i);
            if (musicBaseModel.isSelect()) {
                // After a removal the next item shifts into index i, so i is stepped back to
                // recheck that slot. For [A*, B*, C], A is removed at 0 and i goes to -1 then 0. B
                // is then removed, and C is checked at 0 and kept.
                musicBaseModels.remove(i);
                i--;
            }
        }
        selectNum = 0;
        notifyDataSetChanged();
    }
}
