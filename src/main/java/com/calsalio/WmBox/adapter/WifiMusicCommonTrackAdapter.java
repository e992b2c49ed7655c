/*
 * A generic variant that binds rows whose items may be Tracks, CustomTracks or SongModel, reading
 * fields according to each item's exact runtime class. It keeps its own mDatas field next to
 * CommonAdapter's list, and getCount and getItem read that field, so a null or empty constructor
 * list yields zero rows. The constructor checks the first element's class to decide which
 * downloaded lists to load from LitePal. Binding then marks Tracks and CustomTracks items whose
 * play_url_64 matches a stored Tracks record. setShowFlag switches between normal rows, which
 * forward taps to IcallBack, and selection rows with a checkbox.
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
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自定义：歌曲列表Adapter
 */
public class WifiMusicCommonTrackAdapter<T> extends CommonAdapter {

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
    private List<CustomTracks> downledCustomList;
    private List<Tracks> downledTracksList;
    private List<SongModel> songModelList;
    /**
     * Hides CommonAdapter's list for this class's getCount and getItem. It is set only by the
     * constructor when the list is non-empty, or by getmDatas.
     */
    private List<T> mDatas;


    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * A null or empty list is replaced by a new ArrayList stored in this class's field only.
     * Adding to that list changes getCount here but not the list held by the superclass.
     */
    public List<T> getmDatas() {
        if (mDatas == null || mDatas.isEmpty()) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    /**
     * With a null or empty list the constructor returns early after storing context and callback,
     * so no downloaded set is preloaded.
     */
    public WifiMusicCommonTrackAdapter(Context context, List<T> mDatas, int itemLayoutId, IcallBack icallBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.icallBack = icallBack;
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        this.mDatas = mDatas;
        // getClass().equals matches the exact class, so a subclass of these types matches no
        // branch. Only element 0 is checked, so the list is treated as holding a single type.
        if (mDatas.get(0).getClass().equals(CustomTracks.class)) {
            // Only downledTracksList is checked while binding, so it is loaded here as well.
            downledCustomList = DataSupport.findAll(CustomTracks.class);
            downledTracksList = DataSupport.findAll(Tracks.class);
        } else if (mDatas.get(0).getClass().equals(Tracks.class)) {
            // An exception from the Tracks lookup is printed and swallowed. downledTracksList then
            // stays null, and no row shows the downloaded marker.
            try {
                downledTracksList = DataSupport.findAll(Tracks.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mDatas.get(0).getClass().equals(SongModel.class)) {
        }
    }


    @Override
    public void convert(ViewHolder helper, Object item, final int position) {
        // Casts are needed because the superclass is used without a type argument.
        tvNum = (TextView) helper.getView(R.id.tv_play_list_num);
        tvName = (TextView) helper.getView(R.id.tv_my_play_list_name);
        tvPlayCount = (TextView) helper.getView(R.id.tv_play_count);
        rlTracksInfo = (RelativeLayout) helper.getView(R.id.rl_track);
        ivMore = (ImageView) helper.getView(R.id.iv_my_play_list_item_more);
        chkSelect = (CheckBox) helper.getView(R.id.chk_select);
        imState = (ImageView) helper.getView(R.id.iv_wifi_music_select_state);

        tvNum.setText(String.valueOf(position + 1));
        // Tracks set the play count text directly, while CustomTracks and SongModel go through
        // String.valueOf. For SongModel the count view shows total_time.
        if (item.getClass().equals(Tracks.class)) {
            tvName.setText(((Tracks) item).getTitle());
            tvPlayCount.setText(((Tracks) item).getPlays_count());
        }
        if (item.getClass().equals(CustomTracks.class)) {
            tvName.setText(((CustomTracks) item).getName());
            tvPlayCount.setText(String.valueOf(((CustomTracks) item).getPlays_count()));
        }
        if (item.getClass().equals(SongModel.class)) {
            tvName.setText(((SongModel) item).getName());
            tvPlayCount.setText(String.valueOf(((SongModel) item).getTotal_time()));
        }

        if (!showFlag) {
            tvNum.setVisibility(View.VISIBLE);
            chkSelect.setVisibility(View.GONE);
            rlTracksInfo.setClickable(true);
            ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_more_down));
            //标记是否已下载
            imState.setVisibility(View.GONE);
            // Only the stored Tracks list is compared. SongModel items never get the marker, and
            // downledCustomList is not read here.
            if (downledTracksList != null && !downledTracksList.isEmpty()) {
                for (Tracks t : downledTracksList) {
                    LogUtils.d("CustomTracksListAdapter:" + t.toString());
                    if (item.getClass().equals(Tracks.class)) {

                        if (t.getPlay_url_64().equals(((Tracks) item).getPlay_url_64())) {
                            imState.setVisibility(View.VISIBLE);
                        }
                    } else if (item.getClass().equals(CustomTracks.class)) {
                        if (t.getPlay_url_64().equals(((CustomTracks) item).getPlay_url_64())) {
                            imState.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icallBack.handleMore(position);
                }
            });
            rlTracksInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handlePlay receives the raw item, which can be any of the three types.
                    icallBack.handlePlay(item);
                }
            });

        } else {
            tvNum.setVisibility(View.GONE);
            imState.setVisibility(View.GONE);
            chkSelect.setVisibility(View.VISIBLE);
            // Checked state comes from selectFlag equal to "true" for CustomTracks and Tracks, and
            // from column_index == 1 for SongModel.
            if (item.getClass().equals(CustomTracks.class)) {
                chkSelect.setChecked(((CustomTracks) item).getSelectFlag().equals("true"));
                LogUtils.d("setChecked:" + ((CustomTracks) item).getSelectFlag());
            }
            if (item.getClass().equals(Tracks.class)) {
                chkSelect.setChecked(((Tracks) item).getSelectFlag().equals("true"));
                LogUtils.d("setChecked:" + ((Tracks) item).getSelectFlag());
            }
            if (item.getClass().equals(SongModel.class)) {
                chkSelect.setChecked(((SongModel) item).getColumn_index() == 1);
            }
            ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_handle_all));
            ivMore.setClickable(false);
            chkSelect.setClickable(false);
            rlTracksInfo.setClickable(false);
        }

    }

    /**
     * Reads this class's mDatas, so a null or empty constructor list yields 0 even though the
     * superclass holds that list.
     */
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }


}
