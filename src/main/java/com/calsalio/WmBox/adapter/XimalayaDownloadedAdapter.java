/*
 * Lists downloaded tracks in two modes chosen by isManagerMode. In normal mode a row tap passes
 * the track to the IcallBack's handlePlay, and the more icon passes the row position to
 * handleMore. In manager mode a checkbox appears, a row tap toggles it, and each choice is written
 * into the track's selectFlag as the string "true" or "false". The mode is read at bind time, so a
 * change shows only on rows bound after it.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.WmBox.NewDownLoad.DownloadManager;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.fragment.IcallBack;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

/**
 * 本地电台adapter
 */
public class XimalayaDownloadedAdapter extends CommonAdapter<Tracks> {
    private Context mContext;
    private IcallBack icallBack;
    /**
     * Read on every convert; setting it does not redraw existing rows by itself.
     */
    private boolean isManagerMode;
    private DownloadManager downloadManager;

    public boolean isManagerMode() {
        return isManagerMode;
    }

    public void setIsManagerMode(boolean isManagerMode) {
        this.isManagerMode = isManagerMode;
    }

    @Override
    public void setData(List<Tracks> mDatas) {
        super.setData(mDatas);
    }

    public XimalayaDownloadedAdapter(Context context, List<Tracks> mDatas, int itemLayoutId, IcallBack icallBack, DownloadManager downloadManager) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        this.icallBack = icallBack;
        this.mDatas = mDatas;
        this.downloadManager = downloadManager;
    }


    @Override
    public void convert(ViewHolder helper, final Tracks tracks, final int position) {

        if (tracks != null) {
            final RelativeLayout rlDownLoadedItem = helper.getView(R.id.rl_downloaded_item);
            TextView title = helper.getView(R.id.tv_track_title);
            TextView view = helper.getView(R.id.tv_nick_name);
            title.setText(tracks.getTitle());

            final CheckBox chkSelect = helper.getView(R.id.chk_select);
            // Clears the listener left on this recycled checkbox before setChecked, so restoring
            // the state here cannot fire a listener bound to another position and overwrite that
            // track's flag.
            chkSelect.setOnCheckedChangeListener(null);
            final ImageView ivItemMore = helper.getView(R.id.iv_item_more);
            if (isManagerMode()) {//管理状态
                chkSelect.setVisibility(View.VISIBLE);

                // selectFlag must be non-null here; any value other than "true" shows the box
                // unchecked.
                if (tracks.getSelectFlag().equals("true")) {
                    chkSelect.setChecked(true);
                } else {
                    chkSelect.setChecked(false);
                }
                ivItemMore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_handle_all));
                ivItemMore.setClickable(false);
                // Tapping the row flips both the box and the flag; setChecked also fires the
                // listener attached below, which writes the same value again.
                rlDownLoadedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!chkSelect.isChecked()) {
                            chkSelect.setChecked(true);
                            mDatas.get(position).setSelectFlag("true");
                        } else {
                            chkSelect.setChecked(false);
                            mDatas.get(position).setSelectFlag("false");
                        }

                    }
                });
            } else {
                chkSelect.setVisibility(View.GONE);
                // Unchecking happens while no listener is attached, so hiding the box leaves the
                // track's selectFlag as it was.
                chkSelect.setChecked(false);
                ivItemMore.setClickable(true);
                ivItemMore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_more_down));
                ivItemMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icallBack.handleMore(position);
                    }
                });
                rlDownLoadedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icallBack.handlePlay(tracks);
                    }
                });
            }

            //设置CheckBox状态改变监听事件
            chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//是否选中
                        mDatas.get(position).setSelectFlag("true");
                    } else {
                        mDatas.get(position).setSelectFlag("false");
                    }

                }
            });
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
