/*
 * Lets the user pick tracks from an album or from a collection and hand them to
 * MusicDownLoadingActivityNew for download. Album tracks come from a DAO query run on a background
 * HandlerThread. Collection tracks come straight from an intent extra. Both paths post message 0
 * to mHandler, which replaces trackModelList on the main thread. Each selection is kept twice:
 * positions in checkdeIndexList drive the check icons, while TrackModel objects in checkedList
 * drive the title count and are what the download button sends under "downTip".
 */
package com.calsalio.c_sleep.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.widget.WrapRecyclerView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐选择下载界面
 */

public class MusicSelectDownActivity extends BaseActivity {


    /**
     * Recycler showing the selectable tracks through AlbumTracksAdapter.
     */
    WrapRecyclerView wrapRecyclerView;

    Button btnDownTracks;

    AlbumTracksAdapter albumTracksAdapter;
    List<TrackModel> trackModelList = new ArrayList<TrackModel>();
    /**
     * Selected tracks in click order; this list is serialized into the intent for the download
     * screen.
     */
    List<TrackModel> checkedList = new ArrayList<>();
    /**
     * Selected adapter positions, kept alongside checkedList so onBindViewHolder can pick the
     * check icon by position.
     */
    List<Integer> checkdeIndexList = new ArrayList<>();
    MusicDAO musicDAO;
    /**
     * When true, the next select-all press selects every track; each press flips it.
     */
    boolean isCheckedAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select_down);

    }


    @Override
    protected void attachWidget() {
        wrapRecyclerView = (WrapRecyclerView) findViewById(R.id.wrapRv);
        btnDownTracks = (Button) findViewById(R.id.btn_down_tracks);
    }

    @Override
    protected void initWidgetEvent() {
        btnDownTracks.setOnClickListener(this);
        // The worker thread backs the static taskHandler for DAO queries; every new instance of
        // this activity starts another thread and replaces the handler, and quits its own thread
        // in onDestroy.
        taskThread = new HandlerThread("task");
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());
    }

    private static Handler taskHandler;

    private HandlerThread taskThread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // HandlerThread.quit stops the looper and discards any DAO queries still queued.
        if (taskThread != null) {
            taskThread.quit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_down_tracks) {
            LogUtils.i("down", checkedList.toString());
            // An empty selection only shows a tip; otherwise the list is passed on and this screen
            // closes.
            if (checkedList.size() == 0) {
                //没有选中文件
                showTip(getString(R.string.no_track_selected_tip));
            } else {
                Intent intent = new Intent(this, MusicDownLoadingActivityNew.class);
                // The list is cast to Serializable to fit putExtra; MusicDownLoadingActivityNew
                // reads it back with getSerializableExtra("downTip").
                intent.putExtra("downTip", (Serializable) checkedList);
                startActivity(intent);
                finish();
            }
        } else if (id == R.id.layout_left) {
            //全选，或全部取消选中
            mHandler.obtainMessage(ALL_SELECT).sendToTarget();
        } else if (id == R.id.layout_right) {
            finish();
        }
    }

    /**
     * Sends ALL_SELECT when nothing is selected and NONE_ALL_SELECT otherwise.
     */
    private void checkOrUnCheckAll() {
        if (checkedList.size() == 0) {
            mHandler.obtainMessage(ALL_SELECT).sendToTarget();
        } else {
            mHandler.obtainMessage(NONE_ALL_SELECT).sendToTarget();
        }
    }

    static final int ALL_SELECT = 1;
    static final int NONE_ALL_SELECT = 2;
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 carries the track list; a null obj, for example from a DAO query,
                    // leaves the current list untouched.
                    if (msg.obj != null) {
                        List<TrackModel> downList = (List<TrackModel>) msg.obj;
                        refreshData(downList);
                    }

                    break;
                case ALL_SELECT:
                    checkAll();
                    break;
            }
        }
    };

    /**
     * Toggles between selecting all and clearing all. With 3 tracks and track 1 already ticked,
     * selecting all adds positions 0 and 2 and their models, skips duplicates, and the title shows
     * 3; the next press clears both lists. Nothing happens when the list is empty.
     */
    private void checkAll() {
        int trackCount = albumTracksAdapter.getItemCount();
        if (trackCount > 0) {
            if (isCheckedAll) {
                isCheckedAll = false;
                for (int i = 0; i < trackCount; i++) {
                    if (!checkdeIndexList.contains(i)) {
                        checkdeIndexList.add(new Integer(i));
                    }

                    TrackModel trackModel = trackModelList.get(i);
                    if (trackModel != null && !checkedList.contains(trackModel)) {
                        checkedList.add(trackModelList.get(i));
                    }

                }

                mCustomTitle.setLeftText(getString(R.string.tracks_none_all_select));
            } else {
                isCheckedAll = true;
                checkdeIndexList.clear();
                checkedList.clear();
                mCustomTitle.setLeftText(getString(R.string.tracks_all_select));
            }
            // The title count comes from checkedList, so it matches what the download button will
            // send.
            mCustomTitle.setTitle(String.format(getString(R.string.tracks_select_down_format), checkedList.size()));
            albumTracksAdapter.notifyDataSetChanged();
        }
    }

    private Handler mHandler = new HandlerUtil.StaticHandler(messageListener);


    @Override
    protected void initData() {
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);
        mCustomTitle.setTitle(String.format(getString(R.string.tracks_select_down_format), "0"));
        mCustomTitle.setLeftText(getString(R.string.tracks_all_select), this);
        mCustomTitle.setRightText(getString(R.string.tracks_select_down_complete), this);
        musicDAO = new MusicDAOImpl();
        String downFlag = getIntent().getStringExtra("downTip");
        // The adapter is created before any load starts, so refreshData always has an adapter to
        // notify.
        initList();
        if (!StringUtils.isNull(downFlag)) {
            if (downFlag.equals("albumSelectDownCode")) {
                String albumId = getIntent().getStringExtra("albumId");
                if (!StringUtils.isNull(albumId)) {
                    initAlbumTracks(albumId);
                }
            } else if (downFlag.equals("collectionSelectDownCode")) {
                List<TrackModel> collectionTracks = (List<TrackModel>) getIntent().getSerializableExtra("myCollectionDataCode");
                if (collectionTracks != null && collectionTracks.size() > 0) {
                    // The collection list is delivered through mHandler like a DAO result, so
                    // refreshData runs after initData returns, on the main thread.
                    mHandler.obtainMessage(0, collectionTracks).sendToTarget();
                }
            }
        }
    }

    /**
     * Runs the collection query on the task thread and posts the result back as message 0.
     */
    private void initCollectionTracks() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                List<TrackModel> downList = musicDAO.getCopyRightCollectionedTracks();
                mHandler.obtainMessage(0, downList).sendToTarget();
            }
        });
    }

    /**
     * Runs the album query on the task thread; only the list crosses back to the main thread via
     * mHandler.
     */
    private void initAlbumTracks(final String albumId) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                List<TrackModel> downList = musicDAO.getCopyRightTrackList(albumId);
                mHandler.obtainMessage(0, downList).sendToTarget();
            }
        });
    }


    private void initList() {
        albumTracksAdapter = new AlbumTracksAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wrapRecyclerView.setLayoutManager(layoutManager);
        wrapRecyclerView.setAdapter(albumTracksAdapter);
    }


    /**
     * Replaces the displayed tracks entirely; the selection lists are left as they are.
     */
    private void refreshData(List<TrackModel> list) {
        trackModelList.clear();
        trackModelList.addAll(list);
        albumTracksAdapter.notifyDataSetChanged();
    }

    class AlbumTracksAdapter extends RecyclerView.Adapter<AlbumTracksAdapter.AlbumTracksViewHolder> {
        OnCheck onCheck;


        public void setOnCheck(OnCheck onCheck) {
            this.onCheck = onCheck;
        }

        @Override
        public AlbumTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MusicSelectDownActivity.this).inflate(R.layout.album_track_select_down_item, parent, false);
            return new AlbumTracksViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AlbumTracksViewHolder holder, final int position) {
            final TrackModel trackModel = trackModelList.get(position);
            if (trackModel != null) {
                holder.tvTrackNm.setText(trackModel.getTitle());
                holder.tvTrackSinger.setText(trackModel.getNickname());
                holder.tvTrackDuration.setText(secondsToTime((int) trackModel.getDuration()));

                // The icon is chosen from stored positions, so recycled views always reflect the
                // current selection.
                if (checkdeIndexList.size() > 0 && checkdeIndexList.contains(position)) {
                    holder.ivCheck.setImageResource(R.drawable.icon_xuanhzong);
                } else {
                    holder.ivCheck.setImageResource(R.drawable.icon_weixuanzhong);
                }
                // The position is stored as the tag and read back in the click handler.
                holder.ivCheck.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(holder.ivCheck.getTag().toString());
                        if (checkdeIndexList.contains(index)) {
                            // Boxing makes remove(Object) drop the value rather than the element
                            // at that index; checkedList is updated in step so the two lists stay
                            // matched.
                            checkdeIndexList.remove(new Integer(index));
                            checkedList.remove(trackModel);
                        } else {
                            checkdeIndexList.add(new Integer(index));
                            checkedList.add(trackModel);
                        }
                        mCustomTitle.setTitle(String.format(getString(R.string.tracks_select_down_format), checkedList.size()));
                        // A full refresh redraws every icon, not just the tapped row.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return trackModelList.size();
        }

        class AlbumTracksViewHolder extends RecyclerView.ViewHolder {
            TextView tvTrackNm;
            TextView tvTrackSinger;
            TextView tvTrackDuration;
            ImageView ivCheck;

            public AlbumTracksViewHolder(View itemView) {
                super(itemView);
                tvTrackNm = (TextView) itemView.findViewById(R.id.tv_track_nm);
                tvTrackSinger = (TextView) itemView.findViewById(R.id.tv_track_singer);
                tvTrackDuration = (TextView) itemView.findViewById(R.id.tv_track_duration);
                ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            }
        }
    }

    interface OnCheck {
        void callBack(TrackModel trackModel, int index);
    }

    /**
     * Formats seconds as zero-padded mm:ss, so 125 becomes "02:05". Minutes are not capped, so
     * 6000 seconds gives "100:00".
     */
    private String secondsToTime(int second) {
        String minuteStr = String.valueOf(second / 60);
        if (minuteStr.length() == 1) {
//          小于10时，长度为1，则将前面补0
            minuteStr = "0" + minuteStr;
        }
        String secondStr = String.valueOf(second % 60);
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;
        }
        return minuteStr + ":" + secondStr;
    }



    private void execute() {
        if (checkedList.size() == 0) {

        }
    }

}
