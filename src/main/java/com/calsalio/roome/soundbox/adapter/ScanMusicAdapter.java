/*
 * Binds the scanned files to rows that show name, artist and a check box, and keeps check state in
 * a map keyed by list position. The constructor fills the map with false for every index, and
 * getView reads it when a row is drawn. getIsSelected hands out the same map, so other code can
 * change it.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.roome.R;
import com.calsalio.roome.model.MusicInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the music files the scan found, each with a check box; all start unchecked.
 */
public class ScanMusicAdapter extends BaseAdapter {
    private Context context;
    private List<MusicInfo> musicInfos;
    /**
     * Keys are positions in musicInfos at construction time.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public ScanMusicAdapter(Context context, List<MusicInfo> musicInfos) {
        this.context = context;
        this.musicInfos = musicInfos;
        for (int i = 0; i < musicInfos.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map, not a copy. Rows read it in getView, so changed entries show once the
     * list redraws, for example after notifyDataSetChanged.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return musicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return musicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reused rows keep their holder in the tag, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_music, null);
            holder = new ViewHolder();
            holder.tvMusicName = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.tv_artist);
            holder.chbSelect = (CheckBox) convertView.findViewById(R.id.chb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MusicInfo musicInfo = musicInfos.get(position);
        holder.tvMusicName.setText(musicInfo.getMusicName());
        holder.tvArtist.setText(musicInfo.getArtist());
        Boolean checked = isSelected.get(position);
        // A missing key counts as unchecked. The box is always set, so a reused row never keeps an
        // earlier row's state.
        holder.chbSelect.setChecked(checked != null && checked);
        return convertView;
    }

    public class ViewHolder {
        public TextView tvMusicName;
        public TextView tvArtist;
        public CheckBox chbSelect;
    }
}
