/*
 * Binds CustomTracks rows in one of two modes chosen by setShowFlag. Normal mode shows a 1-based
 * index and a downloaded marker, and forwards taps to IcallBack. Selection mode shows a checkbox
 * that reflects each track's selectFlag and makes the row non-clickable. The downloaded set is
 * read from LitePal once, in the constructor, and matched by play_url_64, so tracks stored later
 * are marked only after a new adapter is built.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.WmBox.R;
import com.calsalio.WmBox.fragment.IcallBack;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自定义：歌曲列表Adapter
 */
public class CustomTracksListAdapter extends CommonAdapter<CustomTracks> {

    /**
     * These view fields are overwritten on every convert call and only ever hold the views of the
     * row being bound.
     */
    private TextView tvNum;
    private TextView tvName;
    private TextView tvPlayCount;
    private ImageView ivMore;
    private CheckBox chkSelect;
    private ImageView imState;
    private RelativeLayout rlTracksInfo;
    private Context context;
    private IcallBack icallBack;
    private boolean showFlag;
    /**
     * Every CustomTracks record stored through LitePal, loaded once when the adapter is built.
     */
    private List<CustomTracks> downledList;

    /**
     * Only stores the mode; rows show the new mode when they are next bound.
     */
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public CustomTracksListAdapter(Context context, List<CustomTracks> mDatas, int itemLayoutId, IcallBack icallBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.icallBack = icallBack;
        downledList = DataSupport.findAll(CustomTracks.class);
    }

    @Override
    public void convert(ViewHolder helper, final CustomTracks tracks, final int position) {
        // Null items are skipped, leaving the recycled row's views as they were.
        if (tracks != null) {
            tvNum = helper.getView(R.id.tv_play_list_num);
            tvName = helper.getView(R.id.tv_my_play_list_name);
            tvPlayCount = helper.getView(R.id.tv_play_count);
            rlTracksInfo = helper.getView(R.id.rl_track_info);
            ivMore = helper.getView(R.id.iv_my_play_list_item_more);
            chkSelect = helper.getView(R.id.chk_select);
            imState = helper.getView(R.id.iv_wifi_music_select_state);

            // Numbering is 1-based: position 0 shows "1".
            tvNum.setText(String.valueOf(position + 1));
            tvName.setText(tracks.getName());
            tvPlayCount.setText(tracks.getPlays_count());
            if (!showFlag) {
                tvNum.setVisibility(View.VISIBLE);
                chkSelect.setVisibility(View.GONE);
                rlTracksInfo.setClickable(true);
                ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_more_down));
                //标记是否已下载
                imState.setVisibility(View.GONE);
                // The marker is reset to GONE first, so a recycled row does not keep it. Every
                // stored track is then scanned, and any play_url_64 match shows the marker.
                if (downledList != null && !downledList.isEmpty()) {
                    LogUtils.d("tracks:" + tracks.toString());
                    for (CustomTracks t : downledList) {
                        LogUtils.d("CustomTracksListAdapter:" + t.toString());
                        if (t.getPlay_url_64().equals(tracks.getPlay_url_64())) {
                            imState.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // handleMore receives the row position, while handlePlay receives the track object
                // itself.
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icallBack.handleMore(position);
                    }
                });
                rlTracksInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icallBack.handlePlay(tracks);
                    }
                });

            } else {
                tvNum.setVisibility(View.GONE);
                imState.setVisibility(View.GONE);
                chkSelect.setVisibility(View.VISIBLE);
                // The checkbox is checked only when selectFlag is exactly the string "true". The
                // checkbox, the more icon and the row are made non-clickable, so in this mode a
                // row only displays the flag.
                chkSelect.setChecked(tracks.getSelectFlag().equals("true"));
                LogUtils.d("setChecked:" + tracks.getSelectFlag());
                ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_handle_all));
                ivMore.setClickable(false);
                chkSelect.setClickable(false);
                rlTracksInfo.setClickable(false);
            }

        }
    }

    /**
     * A null list counts as zero rows, and getItem returns null in that case.
     */
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CustomTracks getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }


}
