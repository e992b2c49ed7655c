/*
 * Shows one album's downloaded tracks, taken from the launching Intent, under a header of album
 * details, with a mini player bar at the bottom driven by the shared MusicManager. The list
 * `tracks` is the single source for the RecyclerView adapter, for the MusicInfo lists handed to
 * the player and for the delete event. Tapping a row or the album play button converts all of
 * `tracks` to MusicInfo, loads them into the manager and starts playback. State and progress
 * callbacks from the manager keep the bar current. A server refresh replaces or extends `tracks`
 * on the handler thread of `mStableHandler` and saves the same tracks through the DAO on the
 * background task thread.
 */
package com.calsalio.c_sleep.music.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.adapter.TrackListAdapter;
import com.calsalio.c_sleep.music.api.MusicApi;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.event.LocalMusicEvent;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.PushTrackModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.model.TrackPageModel;
import com.calsalio.c_sleep.music.widget.HorizontalDividerItemDecoration;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地专辑详情页面
 */

public class LocalAlbumDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, OnChangeMusicStateListener, OnMusicProgressListener, TrackListAdapter.OnAlbumTrackClickListener {
    /**
     * Log tag used when binding each row.
     */
    static final String TAG = "localAlbumDetail";
    /**
     * Runnables posted here run one after another on the task thread, so DAO writes from
     * refreshLocalTracks do not block the UI thread.
     */
    static Handler taskHandler;
    MusicDAO musicDAO;
    MusicManager musicManager;
    /**
     * Page number sent with the server request. Page 1 replaces the list and later pages append to
     * it. It advances only when a result list arrives.
     */
    int currentPage = 1;
    /**
     * Backing list shared by the adapter, getMusicInfoList and the delete event. Indexes in this
     * list are the positions passed to the player.
     */
    List<TrackModel> tracks = new ArrayList<>();
    SimpleDraweeView ivAlbum;
    TextView tvAlbumNm;
    TextView tvAlbumLastUp;
    TextView tvAlbumCount;
    TextView tvAlbumPlayCount;
    ImageView ivAlbumOperate;
    LinearLayout llAlbumDown;
    RelativeLayout rlAlbumDown;
    AlbumModel albumModel;
    RecyclerView rvLocalAlbums;
    LinearLayout llOperateMusic;
    SimpleDraweeView ivTrackIcon;
    TextView tvTrackNm;
    TextView tvTrackSinger;
    ImageView ivPlayPause;
    ImageView ivNext;
    ProgressBar playProgress;
    LocalTracksAdapter localTracksAdapter;
    DownloadManager downloadManager;
    TrackListAdapter trackListAdapter;
    /**
     * Last music state seen. changeState compares it with the new state to detect the PREPARE to
     * PLAYING step. It stays null until initMusicOperate or changeState assigns it, and no step is
     * detected before then.
     */
    MusicState mState;
    /**
     * Kept so onDestroy can quit the thread that this screen started.
     */
    HandlerThread handlerThread;

    /**
     * Only inflates the layout. View lookups happen in attachWidget.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_detail);
    }

    @Override
    protected void attachWidget() {
        ivAlbum = (SimpleDraweeView) findViewById(R.id.iv_album);
        tvAlbumNm = (TextView) findViewById(R.id.tv_album_nm);
        tvAlbumLastUp = (TextView) findViewById(R.id.tv_album_last_up);
        tvAlbumCount = (TextView) findViewById(R.id.tv_album_count);
        tvAlbumPlayCount = (TextView) findViewById(R.id.tv_album_play_count);
        ivAlbumOperate = (ImageView) findViewById(R.id.iv_album_operate);
        llAlbumDown = (LinearLayout) findViewById(R.id.ll_album_down);
        rlAlbumDown = (RelativeLayout) findViewById(R.id.rl_album_down);
        rvLocalAlbums = (RecyclerView) findViewById(R.id.rv_local_tracks);
        llOperateMusic = (LinearLayout) findViewById(R.id.ll_music_operate);
        ivTrackIcon = (SimpleDraweeView) findViewById(R.id.iv_track_icon);
        tvTrackNm = (TextView) findViewById(R.id.tv_track_nm);
        tvTrackSinger = (TextView) findViewById(R.id.tv_track_singer);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        playProgress = (ProgressBar) findViewById(R.id.play_progress_bar);
    }

    @Override
    protected void initWidgetEvent() {
        // Creates a new HandlerThread every time this runs, and stores its handler in a static
        // field that the latest screen overwrites. onDestroy quits this screen's thread once its
        // queued work has run.
        handlerThread = new HandlerThread("task");
        handlerThread.start();
        taskHandler = new Handler(handlerThread.getLooper());
        musicDAO = new MusicDAOImpl();
        musicManager = MusicAppContext.getInstance().getMusicManager();

        // These four views send their clicks to onClick below.
        ivAlbumOperate.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        rlAlbumDown.setOnClickListener(this);
        MusicManager.getInstance(this).addOnChangeMusicStateListener(this);
        MusicManager.getInstance(this).addOnMusicProgressListener(this);
    }

    /**
     * Reads the album from the "album" extra. If it is null, only the title bar and its delete
     * action are set up, and the list and mini player are never created.
     */
    @Override
    protected void initData() {
        albumModel = (AlbumModel) getIntent().getSerializableExtra("album");
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);
        // The delete action deletes nothing on this screen. On confirm it posts a sticky
        // LocalMusicEvent with code "localDataRefresh" that carries the current tracks, then
        // closes. Because the event is sticky, a subscriber that registers later still receives
        // it.
        mCustomTitle.setRightText(getString(R.string.delete_album_title), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromptUtil.showPromptDialog(LocalAlbumDetailActivity.this, getString(R.string.delete_album_title), getString(R.string.delete_album_warining), getString(R.string.delete_album_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        LocalMusicEvent musicEvent = new LocalMusicEvent();
                        musicEvent.setLocalTracks(tracks);
                        musicEvent.setStrCode("localDataRefresh");
                        EventBus.getDefault().postSticky(musicEvent);
                        finish();
                    }
                });
            }
        });
        if (albumModel != null) {
            // Copies the album's local tracks only when there are some, so an album without them
            // shows an empty list.
            if (albumModel.getLocalTracks() != null && albumModel.getLocalTracks().size() > 0) {
                tracks.addAll(albumModel.getLocalTracks());
            }
            // Caps the title at 150dp on one line and cuts long album names with an ellipsis.
            mCustomTitle.getTitleTv().setMaxWidth(UnitConversionUtils.dip2px(this,150));
            mCustomTitle.getTitleTv().setSingleLine();
            mCustomTitle.getTitleTv().setEllipsize(TextUtils.TruncateAt.END);
            mCustomTitle.setTitle(albumModel.getTitle());
            ivAlbum.setImageURI(Uri.parse(albumModel.getCoverUrlLarge()));
            tvAlbumNm.setText(albumModel.getTitle());
            //4、专辑最近更新时间
            tvAlbumLastUp.setText(String.format(getString(R.string.album_last_up_format), albumModel.getLastUptrackAt()));
            //5、专辑歌曲数量
            tvAlbumCount.setText(String.format(getString(R.string.album_track_count_format), albumModel.getTracksCount()));
            //6、专辑播放数量
            tvAlbumPlayCount.setText(String.format(getString(R.string.album_play_count_detail_format), albumModel.getPlaysCount()));
            // Runs after `tracks` is filled, because the adapter and the mini player both read it.
            initLocalTracks();
        }

    }

    /**
     * Sets up a vertical list with dividers. Row clicks go through OnItemListener to operate,
     * which plays the album from that row.
     */
    private void initLocalTracks() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLocalAlbums.setLayoutManager(linearLayoutManager);
        rvLocalAlbums.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.color_dfdfdf)).size(2).build());
        localTracksAdapter = new LocalTracksAdapter();
        localTracksAdapter.setItemClickListener(new OnItemListener() {
            @Override
            public void onItemClick(TrackModel trackModel, int position) {
                operate(trackModel, position);
            }
        });
        rvLocalAlbums.setAdapter(localTracksAdapter);
        // Fills the mini player from the manager's state or from this album's first track.
        initMusicOperate();
    }

    /**
     * Cuts the text at the last "+" to drop the zone offset, parses what is left as a local
     * date-time and formats only its date part into album_last_up_format. Input with no "+" makes
     * substring throw, and a null input or a parse failure also throws. Each of these is caught
     * and logged, and the method returns null.
     */
    private String getAlbumLastUp(String lastUp) {
        //0、定义参数
        String dateFormat = null;
        try {
            //1、格式化字符串
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(lastUp.substring(0, lastUp.lastIndexOf("+")));
            if (date != null) {
                dateFormat = String.format(getString(R.string.album_last_up_format), new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        } catch (Exception e) {
            LogUtils.i("format", e.getMessage());
        }
        return dateFormat;
    }

    /**
     * Turns a count into units of ten thousand, rounded half up to one decimal. For example,
     * 123456 gives 12.3456 and then "12.3", and 99999 gives "10.0".
     */
    private String getBigDecimalValue(int value) {
        //2、计算播放数量的值
        double val = new BigDecimal(value / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(val);
    }

    /**
     * Fills the mini player bar once, guarded by isOperate. If the manager is playing or paused,
     * the bar shows its current track and progress. Otherwise this album's tracks are loaded into
     * the manager without starting, and the first one is shown at progress 0. mState is assigned
     * only when the method runs to its end, not on an early return.
     */
    private void initMusicOperate() {
        MusicState ms = musicManager.getMusicState();
        playProgress.setMax(100);
        if (ms.equals(MusicState.PAUSE) || ms.equals(MusicState.PLAYING)) {
            if (isOperate) return;
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo == null) return;
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());
            if (ms.equals(MusicState.PLAYING)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
            } else if (ms.equals(MusicState.PAUSE)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
            }
            // Progress is handled as a fraction, so 0.42 shows as 42 of the maximum 100.
            playProgress.setProgress((int) (musicManager.getProgress() * 100));
            isOperate = true;
        } else {
            if (isOperate) return;
            // With no tracks, the bar shows only the play icon and isOperate stays false, so a
            // later call can still fill it.
            if (tracks.size() == 0) {
                isOperate = false;
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
                return;
            }
            List<MusicInfo> musicInfoList = getMusicInfoList(tracks);
            musicManager.setMusicInfos(musicInfoList);
            MusicInfo firstInfo = musicInfoList.get(0);
            if (!TextUtils.isEmpty(firstInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(firstInfo.getCoverUrl()));
            }
            tvTrackNm.setText(firstInfo.getTitle());
            tvTrackSinger.setText(firstInfo.getArtist());
            ivPlayPause.setImageResource(R.drawable.icon_player_play);
            playProgress.setProgress(0);
            isOperate = true;
        }
        mState = ms;
    }

    /**
     * Converts the tracks in order and stamps each with this album. Index i of the result matches
     * index i of the input, which is why a row position can be passed to play.
     */
    private List<MusicInfo> getMusicInfoList(List<TrackModel> trackModelList) {
        List<MusicInfo> musicInfos = new ArrayList<>();
        MusicInfo musicInfo;
        for (TrackModel trackModel : trackModelList) {
            musicInfo = trackModel.buildMusic(albumModel);
            musicInfos.add(musicInfo);
        }
        return musicInfos;
    }

    /**
     * Requests page currentPage with 20 items for this album. A null page body sends no message,
     * so the loading dialog is not hidden in that case.
     */
    private void requestTrackList() {
        MusicApi.getServerTracks(new ICallback<TrackPageModel>() {
            @Override
            public void onSuccess(TrackPageModel trackPageModel, int i) {
                if (trackPageModel != null) {
                    List<PushTrackModel> pushTrackModels = trackPageModel.getList();
                    List<TrackModel> trackModels = new ArrayList<>();
                    if (pushTrackModels != null && pushTrackModels.size() > 0) {
                        for (PushTrackModel pushTrackModel : pushTrackModels) {
                            TrackModel trackModel = pushTrackModel.buildTrack();
                            trackModels.add(trackModel);
                        }

                    }
                    // An empty but non-null list is still sent. On page 1 it therefore clears
                    // `tracks`, and currentPage still advances.
                    mStableHandler.obtainMessage(END_LOAD_MORE, trackModels).sendToTarget();
                    refreshLocalTracks(trackModels);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                mStableHandler.obtainMessage(END_LOAD_MORE).sendToTarget();
            }
        }, String.valueOf(albumModel.getAlbumId()), 1, currentPage, 20, true);
    }

    /**
     * 更新本地数据
     */
    private void refreshLocalTracks(final List<TrackModel> trackModelList) {
        // Runs on the task thread. Each track is given the album id and its own id as strings
        // before saveOrUpdateTrack, which lets the DAO link the row to this album.
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trackModelList != null && trackModelList.size() > 0) {
                    for (TrackModel trackModel : trackModelList) {
                        LogUtils.i("music", trackModel.toString());
                        trackModel.setAlbum_id(String.valueOf(albumModel.getAlbumId()));
                        trackModel.setTrack_id(String.valueOf(trackModel.getId()));
                        musicDAO.saveOrUpdateTrack(trackModel);
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestTrackList();
    }

    /**
     * Handles result messages on the thread of mStableHandler, where touching views and `tracks`
     * is done.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_LOAD_MORE:
                    hideDialog();
                    if (msg.obj != null) {
                        List<TrackModel> trackModelList = (List<TrackModel>) msg.obj;
                        // The first page replaces the list and calls initMusicOperate again. That
                        // call returns at once if the bar was already filled.
                        if (currentPage == 1) {
                            resetAndRefreshData(trackModelList);
                            //初始化音乐操作
                            initMusicOperate();
                        } else {
                            refreshData(trackModelList);
                        }
                        currentPage++;
                    }
                    break;
                case REFRESH_LIST_CODE:
                    // Appends any list that was sent and then shows the loading dialog.
                    if (msg.obj != null) {
                        List<TrackModel> trackModels = (List<TrackModel>) msg.obj;
                        refreshData(trackModels);
                    }
                    showDialog(getString(R.string.tracks_loading_tip));
                    break;
            }

        }
    };

    /**
     * Appends to the end of `tracks`, so pages keep their server order.
     */
    private void refreshData(List<TrackModel> trackModelList) {
        tracks.addAll(trackModelList);
        // Notifies localTracksAdapter, which the RecyclerView uses and which reads from tracks.
        localTracksAdapter.notifyDataSetChanged();
    }

    private void resetAndRefreshData(List<TrackModel> trackModelList) {
        tracks.clear();
        refreshData(trackModelList);
    }

    /**
     * Field initializers run in the order they are written. This line follows mMessageListener, so
     * the listener is already assigned when it is passed in; above it, null would be passed.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(
            mMessageListener);
    private static final int END_LOAD_MORE = 1;
    private static final int REFRESH_LIST_CODE = 2;
    /**
     * True once the mini player has been filled. It blocks initMusicOperate from replacing the
     * manager's list again.
     */
    boolean isOperate = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicManager.removeOnMusicProgressListener(this);
        musicManager.removeOnChangeMusicStateListener(this);
        // Copied to a final local so the Runnable quits this screen's thread, even if the field is
        // reassigned later.
        final HandlerThread thread = handlerThread;
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                thread.quit();
            }
        });
    }

    @Override
    public void changeState(MusicState musicState) {
        LogUtils.i("state", "musicState:" + musicState.name());
        if (mState != null) {
            if (mState.equals(MusicState.PREPARE) && musicState.equals(MusicState.PLAYING)) {
                MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
                if (musicInfo == null) return;
                if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                    ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
                }
                tvTrackNm.setText(musicInfo.getTitle());
                tvTrackSinger.setText(musicInfo.getArtist());
                EventBus.getDefault().post(musicInfo.getTrackId());
            }
        }

        mState = musicState;
    }

    @Override
    public void progressChange(float progress, int currentTime, int allTime) {
        playProgress.setProgress((int) (100 * progress));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_play_pause) {
            MusicState musicState = musicManager.getMusicState();
            if (musicState.equals(MusicState.PLAYING)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
                musicManager.pause();
            } else {
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                musicManager.play();
            }
        } else if (id == R.id.iv_next) {
            ivPlayPause.setImageResource(R.drawable.icon_player_pause);
            musicManager.next();
        } else if (id == R.id.iv_album_operate) {
            albumOrder();
        } else if (id == R.id.ll_album_down) {
        } else if (id == R.id.rl_album_down) {
            // Opens the download picker for this album through the "downTip" and "albumId" extras.
            Intent intent = new Intent(this, MusicSelectDownActivity.class);
            intent.putExtra("downTip", "albumSelectDownCode");
            intent.putExtra("albumId", String.valueOf(albumModel.getAlbumId()));
            startActivity(intent);
        }
    }

    /**
     * Plays the album from its header button. If the manager is playing or paused this album, it
     * moves to the next track. If it holds another album, this album's list is loaded and played
     * from index 0. When idle, the list is loaded and play() is called without an index.
     */
    private void albumOrder() {
        MusicState ms = musicManager.getMusicState();
        if (ms.equals(MusicState.PLAYING) || ms.equals(MusicState.PAUSE)) {
            if (isCurrentAlbum(musicManager.getCurrentMusicInfo())) {
                musicManager.next();
                musicManager.play();
            } else {
                musicManager.setMusicInfos(getMusicInfoList(tracks));
                musicManager.play(0);
            }
        } else {
            musicManager.setMusicInfos(getMusicInfoList(tracks));
            musicManager.play();
        }
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
    }

    /**
     * Always reloads the whole album list, so postion indexes `tracks` directly.
     */
    private void albumOrder(int postion) {
        musicManager.setMusicInfos(getMusicInfoList(tracks));
        musicManager.play(postion);
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
    }

    /**
     * The manager stores the album id as a string, so it is parsed to int before it is compared
     * with this album's numeric id.
     */
    private boolean isCurrentAlbum(MusicInfo musicInfo) {
        return albumModel.getAlbumId() == Integer.parseInt(musicInfo.getAlbumId());
    }

    /**
     * Entry point for both TrackListAdapter clicks and this screen's own row clicks. Only the
     * position is used.
     */
    @Override
    public void operate(TrackModel trackModel, int position) {
        albumOrder(position);
    }

    /**
     * Inner adapter that reads the activity's `tracks` directly, so every change to that list must
     * be followed by a notify call.
     */
    class LocalTracksAdapter extends RecyclerView.Adapter<LocalTracksAdapter.LocalTracksViewHolder> {
        private OnItemListener itemClickListener;

        public void setItemClickListener(OnItemListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public LocalTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LocalAlbumDetailActivity.this).inflate(R.layout.local_track_item, parent, false);
            return new LocalTracksViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LocalTracksViewHolder holder, final int position) {
            // Every row is labelled as downloaded. The duration is cut to whole seconds before
            // formatting.
            final TrackModel trackModel = tracks.get(position);
            if (trackModel != null) {
                LogUtils.i(TAG, trackModel.toString());
                holder.tvTrackNm.setText(trackModel.getTitle());
                holder.tvTrackSinger.setText(trackModel.getNickname());
                holder.tvDownFlag.setText("已下载");
                holder.tvTrackDuration.setText(secondsToTime((int) trackModel.getDuration()));
                // A new listener is made on every bind and captures the position at bind time.
                // notifyDataSetChanged rebinds rows, so the captured positions match `tracks`
                // again after the list changes.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(trackModel, position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        class LocalTracksViewHolder extends RecyclerView.ViewHolder {

            TextView tvTrackNm;
            TextView tvTrackSinger;
            TextView tvDownFlag;
            TextView tvTrackDuration;

            public LocalTracksViewHolder(View itemView) {
                super(itemView);
                tvTrackNm = (TextView) itemView.findViewById(R.id.tv_track_nm);
                tvTrackSinger = (TextView) itemView.findViewById(R.id.tv_track_singer);
                tvDownFlag = (TextView) itemView.findViewById(R.id.tv_down_flag);
                tvTrackDuration = (TextView) itemView.findViewById(R.id.tv_track_duration);
            }
        }
    }

    /**
     * Row click callback that passes the clicked track and its position in `tracks`.
     */
    public interface OnItemListener {
        void onItemClick(TrackModel trackModel, int position);
    }

    /**
     * Formats seconds as minutes and seconds, with each part padded to at least two digits and
     * without rolling over into hours. For example, 125 gives "02:05" and 3725 gives "62:05".
     */
    private String secondsToTime(int seconds) {
        String minutesText = String.valueOf(seconds / 60);
        if (minutesText.length() == 1) {
            minutesText = "0" + minutesText;
        }

        String secondsText = String.valueOf(seconds % 60);
        if (secondsText.length() == 1) {
            secondsText = "0" + secondsText;
        }

        return minutesText + ":" + secondsText;
    }
}
