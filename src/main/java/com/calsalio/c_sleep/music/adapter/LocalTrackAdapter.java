/*
 * Binds each TrackModel in a list to a row layout through CommonAdapter's convert callback,
 * filling title, nickname, a fixed downloaded label and a duration formatted as mm:ss by a local
 * helper.
 */
package com.calsalio.c_sleep.music.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.fragment.LocalTrackFragment;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

public class LocalTrackAdapter extends CommonAdapter<TrackModel> {


    private LocalTrackFragment.OnItemListener itemClickListener;


    public void setItemClickListener(LocalTrackFragment.OnItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LocalTrackAdapter(Context context, List<TrackModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder helper, final TrackModel trackModel, final int position) {

        TextView tv_track_nm = helper.getView(R.id.tv_track_nm);
        TextView tv_track_singer = helper.getView(R.id.tv_track_singer);
        TextView tv_down_flag = helper.getView(R.id.tv_down_flag);
        TextView tv_track_duration = helper.getView(R.id.tv_track_duration);
        helper.getView(R.id.diver);


        tv_track_nm.setText(trackModel.getTitle());
        tv_track_singer.setText(trackModel.getNickname());
        tv_down_flag.setText("已下载");
        // The duration is cast to int, dropping any fractional part before formatting.
        tv_track_duration.setText(secondsToTime((int) trackModel.getDuration())) ;
    }

    /**
     * Splits whole seconds into minutes and the remaining seconds and left-pads each to two
     * digits; for example 125 gives 2 and 5, so "02:05". Minutes are not capped, so 6000 seconds
     * gives "100:00".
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

}
