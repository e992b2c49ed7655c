/*
 * Shows the playback queue of SongModel items. It marks the row whose position equals the play
 * index saved by WmBoxUtil and lets each row be deleted. A delete removes the item, resets the
 * saved play index to 0, saves the list and pushes it to WmBoxMainActivity starting at index 0,
 * then rebuilds the bottom play bar and refreshes. The context must therefore be that activity.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.WmBox.MusicPlayManager.WifiMusicManager;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.librebind.model.player.SongModel;

import java.util.List;

/**
 * 自定义：歌单列表Adapter
 */
public class WifiMusicPlayListAdapter extends CommonAdapter<SongModel> {

    private Context mContext;
    private ImageView ivPlayState;
    private ImageView ivDelete;
    private TextView tvName;
    private WifiMusicManager wifiMusicManager;
    /**
     * The constructor's list, kept only for the emptiness check in getCount.
     */
    private List<SongModel> datas;


    public WifiMusicPlayListAdapter(Context context, List<SongModel> mDatas, int itemLayoutId, WifiMusicManager wifiMusicManager) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        this.wifiMusicManager = wifiMusicManager;
        this.datas = mDatas;

    }


    @Override
    public void convert(ViewHolder helper, SongModel item, final int position) {
        ivPlayState = helper.getView(R.id.iv_play_state);
        // INVISIBLE rather than GONE keeps the space of the play-state icon, so names line up
        // whether or not a row is playing.
        if (position == WmBoxUtil.getPlayIndex(mContext)) {
            ivPlayState.setVisibility(View.VISIBLE);
        } else {
            ivPlayState.setVisibility(View.INVISIBLE);
        }
        ivDelete = helper.getView(R.id.iv_list_delete);
        tvName = helper.getView(R.id.tv_track_title);
        tvName.setText(item.getName());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, then restarts the queue at index
                // 0.
                mDatas.remove(position);
                WmBoxUtil.savePlayIndex(mContext, 0);
                WmBoxUtil.savePlayList(mContext, mDatas);
                ((WmBoxMainActivity) mContext).pushList(0, mDatas);
                ((WmBoxMainActivity) mContext).initButtomPlayBar();
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getCount() {
        // Returns 0 when the constructor list was null or empty, and otherwise defers to
        // CommonAdapter's count.
        return datas == null || datas.isEmpty() ? 0 : super.getCount();
    }
}
