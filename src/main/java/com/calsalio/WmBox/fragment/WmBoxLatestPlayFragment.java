/*
 * Lists the recently played songs stored by WmBoxUtil and lets the user play, queue, delete or
 * download them, or add them to a custom album. iv_more and tv_finish switch the screen between
 * two modes. In normal mode a row tap plays that one song. In multi-select mode a tap toggles the
 * song's column_index between 1 (selected) and -1, and the bottom bar acts on every selected song.
 * A separate more dialog, opened from a row's more button, acts on the single song whose index was
 * saved in pos. Deletions and clearing are saved back through WmBoxUtil and announced with the
 * latest-play broadcast.
 */
package com.calsalio.WmBox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.adapter.WifiMusicCommonTrackAdapter;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

public class WmBoxLatestPlayFragment extends WmBoxAlbumBaseFragment {
    private TextView                                   tvClean;
    private LinearLayout                               llButtomBar;
    /**
     * Backing list for the adapter, replaced in initView by the stored recent songs; the selection
     * marks live on its SongModel items.
     */
    private List<SongModel>                            songList     = new ArrayList<>();
    /**
     * True while multi-select mode is on; it decides whether a row tap toggles the selection or
     * plays the song.
     */
    private boolean                                    moreFlag;
    private ListView                                   lvLatest;
    private WifiMusicCommonTrackAdapter<SongModel>     commonTrackAdapter;
    /**
     * Index of the row whose more button was pressed last; the rl_ handlers in onClick and the
     * album dialog's item click act on this row.
     */
    private int                                        pos;
    private List<SongModel>                            tempList;
    private List<SongModel>                            selectList;
    private List<Tracks>                               temp;
    private List<Tracks>                               downloadedList;
    private TextView                                   tvPlayAll;
    private CheckBox                                   chkSelectAll;
    private TextView                                   tvDelete;
    private TextView                                   tvFinish;
    private ImageView                                  ivMore;
    private TextView                                   tvPlayNext;
    private TextView                                   tvDownLoad;
    private RelativeLayout                             rlTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wm_box_latest_play, container, false);
        initView(view);
        return view;

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Both dialogs are built before attachEvent, which sets listeners on the dialog rows and
        // the album list obtained from the base class.
        initMoreDialog();
        initCustomAlbumListDialog();
        getTvTitle().setText(R.string.wifi_music_my_latest_play);
        tvClean = (TextView) view.findViewById(R.id.tv_clean);
        tvPlayAll = (TextView) view.findViewById(R.id.tv_play_all);
        chkSelectAll = (CheckBox) view.findViewById(R.id.chk_select_all);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        lvLatest = (ListView) view.findViewById(R.id.lv_latest_play);
        // This is read before attachEvent, which checks the list to decide whether to wire the
        // play-all, more and clean controls.
        songList = WmBoxUtil.getLatest(mContext);
        tvClean.setVisibility(View.VISIBLE);

        tvPlayNext = (TextView) view.findViewById(R.id.tv_play_next);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDownLoad = (TextView) view.findViewById(R.id.tv_download);
        llButtomBar = (LinearLayout) view.findViewById(R.id.wifi_music_latest_play_buttom_bar);
        attachEvent();
        initData();
    }

    @Override
    public void attachEvent() {
        super.attachEvent();
        tvFinish.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvPlayNext.setOnClickListener(this);
        tvDownLoad.setOnClickListener(this);
        // The list-wide actions are only wired when songs exist at this moment; with an empty
        // history those views ignore taps.
        if (!(songList == null || songList.isEmpty())) {
            ivMore.setOnClickListener(this);
            tvPlayAll.setOnClickListener(this);
            tvClean.setOnClickListener(this);
        }

        getRlCollection().setOnClickListener(this);
        getRlDelete().setOnClickListener(this);
        getRlNext().setOnClickListener(this);
        getRlDownload().setOnClickListener(this);
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all writes 1 into every song's column_index and clearing it writes -1;
                // the adapter and the bottom-bar handlers read these values as selected or not
                // selected.
                if (isChecked) {
                    for (SongModel item : songList) {
                        item.setColumn_index(1);
                    }
                } else {
                    for (SongModel item : songList) {
                        item.setColumn_index(-1);
                    }
                }
                commonTrackAdapter.setData(songList);
                commonTrackAdapter.notifyDataSetChanged();
            }
        });
        getLvAlbumList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the base class's custom album list, while the song comes from
                // pos, the row last opened in the more dialog.
                List<SongModel> tracksList = getTracksSelectList(songList.get(pos));
                collectMusic2Album(tracksList,
                        getCustomAlbumList().get(position).getAlbum_id());
            }
        });
        commonTrackAdapter = new WifiMusicCommonTrackAdapter<>(mContext, songList, R.layout
                .item_wifi_music_tracks, new IcallBack<SongModel>() {
            @Override
            public void handleMore(int position) {
                // The index is kept for the more-dialog actions, which run later in onClick.
                pos = position;
                if (mMoreDialog != null && !mMoreDialog.isShowing()) {
                    mMoreDialog.show();
                }
            }

            @Override
            public void handlePlay(SongModel tracks) {
                // Plays only this song by passing a one-item list to playALL.
                List<SongModel> temp = new ArrayList<SongModel>();
                temp.add(tracks);
                playALL(temp);
            }
        });
        lvLatest.setAdapter(commonTrackAdapter);
        lvLatest.setDivider(null);
        lvLatest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, in select mode a tap on a row with column_index -1 sets it to 1,
                // and a second tap sets it back to -1.
                if (moreFlag) {
                    if (songList.get(position).getColumn_index() == -1) {
                        songList.get(position).setColumn_index(1);
                    } else {
                        songList.get(position).setColumn_index(-1);
                    }
                    commonTrackAdapter.notifyDataSetChanged();
                } else {
                    List<SongModel> list = new ArrayList<SongModel>();
                    list.add(songList.get(position));
                    playALL(list);
                }
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_wifi_music_back) {
            isTopBack = true;
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).popFragment(this);
            }
            getRlPlayBar().setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_play_all) {
            if (commonTrackAdapter == null || commonTrackAdapter.getmDatas().isEmpty()) {
                return;
            }
            // The saved play list is reset to null before the whole history is played.
            WmBoxUtil.savePlayList(mContext, null);
            playALL(songList);

        } else if (id == R.id.iv_more) {
            if (commonTrackAdapter == null || commonTrackAdapter.getmDatas().isEmpty()) {
                return;
            }
            // Entering select mode clears any earlier marks so that nothing starts out selected;
            // it then hides the play bar and shows the checkbox, bottom bar and finish button.
            for (SongModel item : songList) {
                item.setColumn_index(-1);

            }
            getRlPlayBar().setVisibility(View.GONE);
            commonTrackAdapter.setShowFlag(true);
            commonTrackAdapter.notifyDataSetChanged();

            chkSelectAll.setVisibility(View.VISIBLE);
            tvPlayAll.setVisibility(View.GONE);
            llButtomBar.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
            moreFlag = true;

        } else if (id == R.id.tv_finish) {
            // Leaving select mode hides the marks in the adapter; unchecking select-all fires its
            // listener, which resets every mark to -1 when the box had been checked.
            moreFlag = false;
            commonTrackAdapter.setShowFlag(false);
            commonTrackAdapter.setData(songList);
            commonTrackAdapter.notifyDataSetChanged();
            llButtomBar.setVisibility(View.GONE);
            chkSelectAll.setChecked(false);
            chkSelectAll.setVisibility(View.GONE);
            tvPlayAll.setVisibility(View.VISIBLE);
            getRlPlayBar().setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.GONE);
            ivMore.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_play_next) {
            // Plays only the songs marked 1, in list order; when none are marked, a tip is shown
            // instead.
            tempList = new ArrayList<>();
            for (SongModel item : songList) {
                if (item.getColumn_index() == 1) {
                    tempList.add(item);
                }
            }
            if (tempList.isEmpty()) {
                tips("请选择歌曲");
            } else {
                playALL(tempList);
                mMoreDialog.dismiss();
            }

        } else if (id == R.id.rl_next) {
            tempList = new ArrayList<>();
            // Acts on the single row that handleMore saved in pos.
            tempList.add(songList.get(pos));
            playALL(tempList);
            mMoreDialog.dismiss();
        } else if (id == R.id.rl_collection) {
            mMoreDialog.dismiss();
            albumListDialog.show();
        } else if (id == R.id.tv_delete) {
            tempList = new ArrayList<>();
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).getColumn_index() == 1) {
                    tempList.add(songList.get(i));
                }
            }
            if (tempList.isEmpty()) {
                tips("请选择歌曲");
            } else {
                // The selected items are taken out of the list; the shortened list is then saved
                // and broadcast before the adapter is refreshed.
                songList.removeAll(tempList);
                WmBoxUtil.saveLatest(mContext, songList);
                sendPlayListBroadCast(mContext,
                        "swifimusic.constant.play.change.music.play.latest");
                commonTrackAdapter.setData(songList);
                commonTrackAdapter.notifyDataSetChanged();

                mMoreDialog.dismiss();
                tips("移除成功");
            }
        } else if (id == R.id.rl_delete) {
            // Removes by index, so pos must still point at the row the dialog was opened for.
            songList.remove(pos);
            WmBoxUtil.saveLatest(mContext, songList);
            sendPlayListBroadCast(mContext,
                    "swifimusic.constant.play.change.music.play.latest");
            commonTrackAdapter.notifyDataSetChanged();
            tips("删除成功");
            mMoreDialog.dismiss();
        } else if (id == R.id.rl_new_album) {
            // The new album is created from the music id of the row in pos, passed as a string.
            addMusicToNewAlbum(getActivity(), String.valueOf(songList.get(pos).getMusic_id()));
            albumListDialog.dismiss();
        } else if (id == R.id.tv_download) {
            selectList = new ArrayList<>();
            temp = new ArrayList<>();
            // The selected songs are converted to Tracks, because downLoadAll takes the Tracks
            // model.
            for (SongModel item : songList) {
                if (item.getColumn_index() == 1) {
                    selectList.add(item);
                }
            }
            if (selectList.isEmpty()) {
                tips("请选择歌曲");
            } else {
                temp.addAll(WmBoxUtil.songModel2Tracks(selectList));
            }
            downLoadAll(temp);
            mMoreDialog.dismiss();
        } else if (id == R.id.rl_download) {
            temp = new ArrayList<>();
            selectList = new ArrayList<>();
            selectList.add(songList.get(pos));
            temp.addAll(WmBoxUtil.songModel2Tracks(selectList));
            downLoadAll(temp);
            mMoreDialog.dismiss();
        } else if (id == R.id.tv_clean) {
            if (commonTrackAdapter == null || commonTrackAdapter.getmDatas().isEmpty()) {
                return;
            }
            // Clearing runs only when the prompt confirms through onSuccess. Both the stored
            // history and the in-memory list are emptied, and then the change is broadcast.
            PromptDialog.showDailog(mContext, "", "亲，确定要清除所有播放记录吗？", "取消", "确认",
                    false, new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    WmBoxUtil.cleanLatest(mContext);
                    songList.clear();
                    commonTrackAdapter.notifyDataSetChanged();
                    sendPlayListBroadCast(mContext,
                            "swifimusic.constant.play.change.music.play.latest");
                }

                @Override
                public void onFailure(int i, String s, int i1) {

                }
            });
        }
    }

}
