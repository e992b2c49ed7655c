/*
 * Lists an album's tracks, highlighting the one MusicManager reports as current, marking tracks
 * whose download status is "2", and forwarding row taps to an optional listener with the track and
 * its position. playIndex is stored separately, and setting it redraws the whole list.
 */
package com.calsalio.c_sleep.music.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.model.MusicInfo;

import java.util.List;

/**
 *  专辑详情-->声音-adapter
 */
public class TrackListAdapter extends CommonAdapter<TrackModel> {
    /**
     * May be null; taps are then ignored.
     */
    OnAlbumTrackClickListener clickListener ;

    private int playIndex;
    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
        notifyDataSetChanged();
    }

    public void setClickListener(OnAlbumTrackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    MusicManager musicManager;
    public TrackListAdapter(Context context, List<TrackModel> mDatas, int itemLayoutId) {

        super(context, mDatas, itemLayoutId);
        // The manager is fetched once here and queried on every bind for the current track.
        musicManager= MusicManager.getInstance(context);
    }


    @Override
    public void convert(ViewHolder helper, final TrackModel item, final int position) {

        TextView tv_track_nm = helper.getView(R.id.tv_track_nm);
        TextView tv_track_singer = helper.getView(R.id.tv_track_singer);
        TextView tv_track_collection = helper.getView(R.id.tv_track_collection);
        TextView tv_down_flag = helper.getView(R.id.tv_down_flag);
        TextView tv_track_duration = helper.getView(R.id.tv_track_duration);

        // The default color is reset first because rows are recycled and may still carry the
        // highlight from another track.
        tv_track_nm.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
        // A track is highlighted only when the current music info exists, has a non-empty track
        // id, and that id equals this item's track_id.
        if(musicInfo!=null && !TextUtils.isEmpty(musicInfo.getTrackId()) && musicInfo.getTrackId().equals(item.getTrack_id())){
            tv_track_nm.setTextColor(mContext.getResources().getColor(R.color.color_1dccb1));
        }
        tv_track_nm.setText(item.getTitle());
        tv_track_singer.setText(item.getNickname());
        tv_track_collection.setText(String.valueOf(item.getCollectTimes()));
        // Hidden by default for the same recycling reason, and shown with the success text only
        // when the status string is exactly "2".
        tv_down_flag.setVisibility(View.INVISIBLE);
        LogUtils.i("downStatus",item.getTitle()+","+item.getDownStatus());
        if(!StringUtils.isNull(item.getDownStatus()) && item.getDownStatus().equals("2")){
            tv_down_flag.setVisibility(View.VISIBLE);
            tv_down_flag.setText(MusicAppContext.getInstance().context().getString(R.string.track_down_success_status));
        }
        tv_track_duration.setText(secondsToTime((int) item.getDuration()));

        // The row's click listener is replaced on each bind so the captured item and position
        // belong to this row.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.operate(item,position);
                }
            }
        });
    }

    /**
     * Formats whole seconds as zero-padded mm:ss; 3599 gives 59 and 59, so "59:59".
     */
    private String secondsToTime(int recLen) {
        int min = (recLen/60);

        int sec = recLen%60;
        String minString = String.valueOf(min);
        if(minString.length()==1){
            minString = "0"+minString;
        }
        String secString = String.valueOf(sec);
        if(secString.length()==1){
            secString = "0"+secString;
        }
        return minString+":"+secString;
    }

    public interface OnAlbumTrackClickListener {
        void operate(TrackModel item, int position);

    }
}
