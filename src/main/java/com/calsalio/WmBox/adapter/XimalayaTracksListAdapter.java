/*
 * Lists a category's tracks with a 1-based number, title and play count, in a normal or an edit
 * mode chosen by showFlag. Tracks saved through LitePal are loaded once when the adapter is built.
 * In normal mode a row whose play_url_64 matches one of them gets a state mark, the more icon
 * sends the position to IcallBack.handleMore, and a row tap sends the track to handlePlay. In edit
 * mode the number and mark are hidden and a checkbox mirrors the track's selectFlag.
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
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 电台adapter
 */
public class XimalayaTracksListAdapter extends CommonAdapter<Tracks> {

    /**
     * This private list hides the base class field of the same name; getCount, getItem and
     * getmDatas all read this one, fixed at construction.
     */
    private List<Tracks> mDatas;
    private TextView tvNum;
    private TextView tvName;
    private ImageView ivMore;
    private CheckBox chkSelect;
    /**
     * false means normal mode and true edit mode; it is read at bind time only.
     */
    private boolean showFlag;
    private Context context;
    private ImageView imState;
    private IcallBack icallBack;
    private List<Tracks> downledList;
    private TextView tvPlayCount;
    private RelativeLayout rlTracksInfo;

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }
    public List<Tracks> getmDatas() {
        return mDatas;
    }

    public XimalayaTracksListAdapter(Context context, List<Tracks> mDatas, int itemLayoutId, IcallBack icallBack) {
        super(context, mDatas, itemLayoutId);
        this.mDatas = mDatas;
        this.context = context;
        this.icallBack = icallBack;
        // Loaded once, so a track saved after construction is not marked until a new adapter is
        // created.
        downledList = DataSupport.findAll(Tracks.class);
    }


    @Override
    public void convert(ViewHolder helper, final Tracks tracks, final int position) {
        if (tracks != null) {
            tvNum = helper.getView(R.id.tv_play_list_num);
            tvName = helper.getView(R.id.tv_my_play_list_name);
            tvPlayCount = helper.getView(R.id.tv_play_count);
            rlTracksInfo = helper.getView(R.id.rl_track_info);
            ivMore = helper.getView(R.id.iv_my_play_list_item_more);
            chkSelect = helper.getView(R.id.chk_select);
            imState = helper.getView(R.id.iv_wifi_music_select_state);
            // Numbering is 1-based: position 0 is shown as "1".
            tvNum.setText(String.valueOf(position + 1));
            tvName.setText(tracks.getTitle());


            tvPlayCount.setText(tracks.getPlays_count());

            if (!showFlag) {//正常状态
                tvNum.setVisibility(View.VISIBLE);
                chkSelect.setVisibility(View.GONE);
                rlTracksInfo.setClickable(true);

                ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_more_down));
                imState.setVisibility(View.GONE);
                // Each saved track is compared by its play_url_64 string, which must be non-null;
                // the loop keeps going after a match, so each row costs one pass over the whole
                // saved list.
                if (null != downledList && !downledList.isEmpty()) {
                    LogUtils.d("tracks:" + tracks.toString());
                    for (Tracks t : downledList) {
                        LogUtils.d("XimalayaTracksListAdapter:" + t.toString());
                        if (t.getPlay_url_64().equals(tracks.getPlay_url_64())) {
                            // The mark is made visible only for a downloaded track; it is hidden
                            // above for every other row.
                            imState.setVisibility(View.VISIBLE);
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
                        icallBack.handlePlay(tracks);
                    }
                });
            } else {//编辑状态
                tvNum.setVisibility(View.GONE);
                imState.setVisibility(View.GONE);
                chkSelect.setVisibility(View.VISIBLE);
                // Only the exact string "true" checks the box, and selectFlag must be non-null.
                chkSelect.setChecked(!tracks.getSelectFlag().equals("true") ? false : true);
                LogUtils.d("setChecked:" + tracks.getSelectFlag());
                ivMore.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_music_handle_all));
                ivMore.setClickable(false);
                // With the box, icon and row all made non-clickable, tapping them does nothing
                // here; the box only shows selectFlag as it was at bind time.
                chkSelect.setClickable(false);
                rlTracksInfo.setClickable(false);
            }
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Tracks getItem(int position) {

        return mDatas == null ? null : mDatas.get(position);
    }
}
