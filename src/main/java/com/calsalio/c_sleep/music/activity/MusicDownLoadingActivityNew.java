/*
 * Queues a list of tracks for download and shows that queue next to a small playback bar. The
 * tracks arrive as a serializable list under the intent extra "downTip". Each track with a
 * non-empty download URL is added to the shared DownloadManager, and MusicDownListAdapter shows
 * the queue in a ListView with a warning footer. The activity registers itself with the app's
 * MusicManager for state and progress callbacks, which fill in the cover, title, artist and
 * progress bar and drive the play/pause and next buttons. The listeners are removed in onDestroy,
 * and attachWidget must have looked up the views before initWidgetEvent and initData use them.
 */
package com.calsalio.c_sleep.music.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.calsalio.c_sleep.music.adapter.MusicDownListAdapter;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadRequestCallBack;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.widget.MyCircleProgress;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */

public class MusicDownLoadingActivityNew extends BaseActivity implements OnChangeMusicStateListener, OnMusicProgressListener {

    /**
     * Tag used by Log in initSavePath and by LogUtils in initDownTask.
     */
    public static final String TAG = "downTask";

    /**
     * List of download tasks; its adapter is MusicDownListAdapter, not DownLoadingAdapter, and a
     * footer is appended in initData.
     */
    ListView wrapTasks;

    // 音乐播放状态监听
    MusicManager musicManager;
    ImageView ivPlayPause;
    ImageView ivNext;
    // 音乐封面
    SimpleDraweeView ivTrackIcon;
    // 音乐名称
    TextView tvTrackNm;
    // 歌手名称
    TextView tvTrackSinger;
    // 播放进度
    ProgressBar playProgress;
    LinearLayout llOperateMusic;
    /**
     * Last music state this screen saw; changeState compares against it to detect the PREPARE to
     * PLAYING transition.
     */
    MusicState mState;
    /**
     * App-specific external "music" directory. It stays null when FileUtils reports no SD card or
     * getExternalFilesDir returns null.
     */
    String dirPath;
    /**
     * Tracks copied from the intent; read by initDownTask and by DownLoadingAdapter's rows and
     * item count.
     */
    List<TrackModel> trackModelList = new ArrayList<TrackModel>();
    MusicDAO musicDAO;
    DownLoadingAdapter downLoadingAdapter;
    /**
     * True only after initMusicOperate found a current track in PAUSE or PLAYING; while false,
     * both player buttons just show a tip.
     */
    boolean isOperate = false;

    /**
     * Adapter positions the user toggled to the paused look; entries are positions, not tracks.
     */
    List<Integer> pauseList = new ArrayList<>();

    DownloadManager downloadManager;
    MusicDownListAdapter musicDownListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_down_loading_new);

    }

    @Override
    protected void attachWidget() {
        wrapTasks = (ListView) findViewById(R.id.wrapTasks);

        ivTrackIcon = (SimpleDraweeView) findViewById(R.id.iv_track_icon);
        tvTrackNm = (TextView) findViewById(R.id.tv_track_nm);
        tvTrackSinger = (TextView) findViewById(R.id.tv_track_singer);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        playProgress = (ProgressBar) findViewById(R.id.play_progress_bar);
        llOperateMusic = (LinearLayout) findViewById(R.id.ll_music_operate);
    }

    @Override
    protected void initWidgetEvent() {
        // The manager must be fetched before initMusicOperate, which reads its state and current
        // track.
        musicManager = MusicAppContext.getInstance().getMusicManager();
        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // Registration here is paired with the removals in onDestroy.
        musicManager.addOnChangeMusicStateListener(this);
        musicManager.addOnMusicProgressListener(this);

        initMusicOperate();
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle(getString(R.string.tracks_down_loading_tip));
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);
        mCustomTitle.setBack(R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        musicDAO = new MusicDAOImpl();
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        // Two directories are kept: dirPath (app-specific) feeds getLocalPath, while savePth from
        // initSavePath is where downloads are written.
        File dir = getExternalFilesDir("music");
        if (FileUtils.isExistSDCard() && dir != null)
            dirPath = dir.getAbsolutePath();
        initSavePath();
        // The extra may be absent, so the list is only copied when it is non-null and non-empty.
        List<TrackModel> downList = (List<TrackModel>) getIntent().getSerializableExtra("downTip");
        if (downList != null && downList.size() > 0) {
            trackModelList.addAll(downList);
        }
        musicDownListAdapter = new MusicDownListAdapter(this, downloadManager);
        // The adapter is set before initDownTask so that the notifyDataSetChanged at the end of
        // that method reaches it.
        wrapTasks.setAdapter(musicDownListAdapter);
        wrapTasks.addFooterView(getFooterView());
        initDownTask();
    }

    /**
     * Adds every track that is non-null and has a non-empty URL to the download manager. Because
     * the try wraps the whole loop, an exception on one track stops the tracks after it and skips
     * the refresh; only the exception message is logged.
     */
    private void initDownTask() {
        if (trackModelList.size() == 0) {
            return;
        }
        try {
            for (int i = 0; i < trackModelList.size(); i++) {
                TrackModel trackDown = trackModelList.get(i);

                if (trackDown != null && !StringUtil.isNull(trackDown.getDownloadUrl())) {
                    // The target file is named after the URL's last segment, so a URL ending in
                    // "/songs/b.mp3" is saved as savePth + "/b.mp3".
                    downloadManager.addNewDownload(trackDown, trackDown.getDownloadUrl(), trackDown.getTitle(),
                            getTrackSavePath(trackDown.getDownloadUrl()), true, false, new DownloadRequestCallBack());

                }
            }
            musicDownListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.i(MusicDownLoadingActivityNew.TAG, e.getMessage());
        }
    }

    String savePth;

    /**
     * Builds and creates the "clife/music" folder under public external storage when media is
     * mounted. Otherwise it shows the sd_waring tip and savePth stays null.
     */
    private void initSavePath() {
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                File path = new File(sdcardDir + File.separator + "clife/music/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                savePth = path.getAbsolutePath();
                Log.i(TAG, savePth);
            } else {
                showTip(getString(R.string.sd_waring));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final int REFRESH_DATA = 0;
    /**
     * REFRESH_DATA carries a TrackModel in msg.obj; the handler removes that track from
     * trackModelList and refreshes DownLoadingAdapter.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    TrackModel track = (TrackModel) msg.obj;
                    trackModelList.remove(track);
                    downLoadingAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    private View getFooterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View footerView = inflater.inflate(R.layout.recyle_footer, wrapTasks, false);
        TextView tvContent = (TextView) footerView.findViewById(R.id.tv_foot_content);
        tvContent.setText(getString(R.string.tracks_down_warning));
        return footerView;
    }

    /**
     * Takes the text after the last '/'. With no '/', lastIndexOf gives -1, so substring(0) keeps
     * the whole URL as the name.
     */
    private String getTrackSavePath(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        return savePth + File.separator + name;
    }

    /**
     * Same naming rule as getTrackSavePath, but rooted at dirPath.
     */
    private String getLocalPath(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        return dirPath + File.separator + name;
    }


    private void refreshData(TrackModel track) {
    }

    /**
     * 更新音乐信息
     *
     * @param sound
     */
    @Override
    public void changeState(MusicState sound) {
        // Cover, title and artist are refreshed only on the PREPARE to PLAYING step, once per
        // track start, not on every state callback; mState is updated in all cases.
        if (mState != null && mState.equals(MusicState.PREPARE) && sound.equals(MusicState.PLAYING)) {
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());
        }
        mState = sound;
    }

    /**
     * 播放进度
     *
     * @param fraction
     * @param currentTime
     * @param totalTime
     */
    @Override
    public void progressChange(float fraction, int currentTime, int totalTime) {
        // The fraction is scaled to the 0–100 range set by setMax(100), so 0.375 becomes 37 after
        // the int cast truncates.
        playProgress.setProgress((int) (fraction * 100));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_pause) {
            // 播放音乐
            if (!isOperate) {
                // 未操作音乐
                showTip(getString(R.string.none_track_to_play_tip));
            } else {
                // Any state other than PLAYING counts as stopped, so play() is called and the icon
                // switches to pause.
                MusicState sound = musicManager.getMusicState();
                if (!sound.equals(MusicState.PLAYING)) {
                    ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                    musicManager.play();
                } else {
                    ivPlayPause.setImageResource(R.drawable.icon_player_play);
                    musicManager.pause();
                }
            }
        } else if (id == R.id.iv_next) {
            // 下一首
            if (!isOperate) {
                // 未操作音乐
                showTip(getString(R.string.none_track_to_play_tip));
            } else {
                // The icon is set to pause first because next() is expected to start playback.
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                musicManager.next();
            }
        }
    }

    /**
     * 初始化音乐操作
     */
    private void initMusicOperate() {
        /**
         * 初始化播放信息
         */
        MusicState sound = musicManager.getMusicState();
        playProgress.setMax(100);
        // && binds tighter than ||, so this reads (neither PAUSE nor PLAYING) || isOperate. On the
        // first call isOperate is false, so only the state decides; a PLAYING state enters the
        // else branch.
        if (!sound.equals(MusicState.PAUSE) && !sound.equals(MusicState.PLAYING) || isOperate) {
            // 未开始播放或空闲状态
            isOperate = false;
            ivPlayPause.setImageResource(R.drawable.icon_player_play);
        } else {
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());

            if (sound.equals(MusicState.PLAYING)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
            } else if (sound.equals(MusicState.PAUSE)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
            }
            // The manager's progress is treated as a 0–1 fraction, like the one passed to
            // progressChange.
            float progress = musicManager.getProgress();
            playProgress.setProgress((int) (progress * 100));
            isOperate = true;
        }
        // Seeds mState so the first changeState call can detect a PREPARE to PLAYING step.
        mState = sound;
    }


    /**
     * RecyclerView adapter over trackModelList. Each row shows either a circular progress view or
     * a pause icon, chosen by whether its position is in pauseList; tapping a row flips that
     * choice.
     */
    public class DownLoadingAdapter extends RecyclerView.Adapter<DownLoadingAdapter.DownTrackViewHolder> {

        @Override
        public DownTrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MusicDownLoadingActivityNew.this).inflate(R.layout.album_track_down_item, parent, false);
            return new DownTrackViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DownTrackViewHolder holder, final int position) {
            final TrackModel trackModel = trackModelList.get(position);
            if (trackModel != null) {
                holder.tvTrackNm.setText(trackModel.getTitle());
                holder.diver.setVisibility(View.VISIBLE);
                // The divider is hidden on the last row only.
                if (position == getItemCount() - 1) {
                    //最后一项
                    holder.diver.setVisibility(View.GONE);
                }
                if (pauseList.contains(position)) {
                    holder.downProgress.setVisibility(View.GONE);
                    holder.ivPause.setVisibility(View.VISIBLE);
                } else {
                    holder.downProgress.setVisibility(View.VISIBLE);
                    holder.ivPause.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pauseList.contains(position)) {
                            // Boxing the position makes remove(Object) drop the value; remove(int)
                            // would remove by list index instead.
                            pauseList.remove(new Integer(position));
                            holder.downProgress.setVisibility(View.VISIBLE);
                            holder.ivPause.setVisibility(View.GONE);
                            if (trackModel.getDownLoadId() != 0) {
                            }
                        } else {
                            pauseList.add(new Integer(position));
                            holder.downProgress.setVisibility(View.GONE);
                            holder.ivPause.setVisibility(View.VISIBLE);
                            if (trackModel.getDownLoadId() != 0) {
                            }
                        }
                    }
                });
                // Binding also stores the track's local path, derived from its download URL under
                // dirPath.
                trackModel.setLocalUrl(getLocalPath(trackModel.getDownloadUrl()));

            }
        }

        @Override
        public int getItemCount() {
            return trackModelList.size();
        }

        /**
         * Caches the row's views; rlDownStatus and tvDownMsg are looked up but not set in
         * onBindViewHolder.
         */
        public class DownTrackViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rlDownStatus;
            public TextView tvTrackNm;
            public MyCircleProgress downProgress;
            public ImageView ivPause;
            public View diver;
            public TextView tvDownMsg;

            public DownTrackViewHolder(View itemView) {
                super(itemView);
                rlDownStatus = (RelativeLayout) itemView.findViewById(R.id.rl_down_status);
                tvTrackNm = (TextView) itemView.findViewById(R.id.tv_track_nm);
                downProgress = (MyCircleProgress) itemView.findViewById(R.id.down_progress);
                ivPause = (ImageView) itemView.findViewById(R.id.iv_pause);
                diver = itemView.findViewById(R.id.diver);
                tvDownMsg = (TextView) itemView.findViewById(R.id.tv_down_msg);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // musicManager was set in initWidgetEvent; removing both listeners stops callbacks into
        // this activity after it is destroyed.
        super.onDestroy();
        // 移除监听
        musicManager.removeOnChangeMusicStateListener(this);
        musicManager.removeOnMusicProgressListener(this);
    }
}
