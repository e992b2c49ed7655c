/*
 * Shows one album, passed in the "album" extra, with its track list and a bottom bar that drives
 * the shared MusicManager. Track pages are read from the local DAO on a background HandlerThread
 * and fetched from the server. Results return through mStableHandler messages that append to, or
 * reset, the tracks list the adapter shows. Server pages are also saved back through the DAO. The
 * bottom bar either mirrors the manager's playing or paused track, or, when the manager is idle,
 * queues this album's tracks without playing. Listeners added in initWidgetEvent are removed in
 * onDestroy, which also quits the task thread.
 */
package com.calsalio.c_sleep.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.PushTrackModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.model.TrackPageModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:the detail of album
 */
public class AlbumDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>
        , OnChangeMusicStateListener,OnMusicProgressListener,TrackListAdapter.OnAlbumTrackClickListener{

    /**
     * Message codes for mMessageListener: END_LOAD_MORE carries a server page (or nothing on
     * failure), REFRESH_LIST_CODE carries tracks from the local DAO, and INIT_OPERATE_CODE only
     * re-runs the bottom bar setup.
     */
    private static final int END_LOAD_MORE = 1;
    private static final int REFRESH_LIST_CODE = 2;
    private static final int INIT_OPERATE_CODE = 3;
    SimpleDraweeView ivAlbum;
    TextView tvAlbumNm;
    TextView tvAlbumLastUp;
    TextView tvAlbumCount;
    TextView tvAlbumPlayCount;
    ImageView ivAlbumOperate;
    LinearLayout llAlbumDown;
    RelativeLayout rlAlbumDown;
    PullToRefreshListView pullToRefreshListView;
    LinearLayout llOperateMusic;
    SimpleDraweeView ivTrackIcon;
    TextView tvTrackNm;
    TextView tvTrackSinger;
    ImageView ivPlayPause;
    ImageView ivNext;
    ProgressBar playProgress;

    /**
     * Static, so each new activity replaces it with a Handler on a fresh "task" thread; each
     * activity quits its own thread in onDestroy.
     */
    static Handler taskHandler;

    /**
     * Background thread behind taskHandler; every DAO read and write in this activity is posted to
     * it.
     */
    HandlerThread handlerThread;

    MusicDAO musicDAO;

    AlbumModel albumModel;

    /**
     * One-based server page to request next; advanced in END_LOAD_MORE only when a page object
     * arrives, so a failed request is retried for the same page.
     */
    int currentPage = 1;

    TrackListAdapter trackListAdapter;

    /**
     * Backing list of the adapter; it is changed only by the refresh helpers called from
     * mMessageListener.
     */
    List<TrackModel> tracks = new ArrayList<>();

    MusicManager musicManager;

    /**
     * Last music state this activity saw; changeState compares it with the new state to spot a
     * PREPARE to PLAYING switch.
     */
    MusicState mState;

    /**
     * Once true, initMusicOperate returns early, and while false the play and next buttons only
     * show a tip.
     */
    boolean isOperate = false;//是否显示底部操作条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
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
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_lv);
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
        handlerThread = new HandlerThread("task");
        handlerThread.start();
        // initPullToRefresh posts to taskHandler, so this setup must have run before initData
        // loads the list.
        taskHandler = new Handler(handlerThread.getLooper());
        musicDAO = new MusicDAOImpl();
        // Coming from the home screen, the shared MusicAppContext is initialized here so the
        // manager fetched below is wired for uploads and bound to its service.
        boolean isFromHome = getIntent().getBooleanExtra("isFromHome",false);
        if(isFromHome){
            MusicAppContext.getInstance().init(getApplication());
        }
        musicManager = MusicAppContext.getInstance().getMusicManager();
        ivAlbumOperate.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        rlAlbumDown.setOnClickListener(this);
        MusicManager.getInstance(this).addOnChangeMusicStateListener(this);
        MusicManager.getInstance(this).addOnMusicProgressListener(this);
        // At this point tracks is still empty, so unless the manager is playing or paused this
        // only sets the play icon and leaves isOperate false.
        initMusicOperate();
    }

    @Override
    protected void initData() {
        // With no album extra, none of the header fields, bottom bar or list loading below is set
        // up.
        albumModel = (AlbumModel) getIntent().getSerializableExtra("album");
        LogUtils.i("lastup",String.valueOf(albumModel));
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);
        if(albumModel!=null){
            mCustomTitle.getTitleTv().setMaxWidth(UnitConversionUtils.dip2px(this,150));
            mCustomTitle.getTitleTv().setSingleLine();
            mCustomTitle.getTitleTv().setEllipsize(TextUtils.TruncateAt.END);
            mCustomTitle.setTitle(albumModel.getTitle());
            ivAlbum.setImageURI(Uri.parse(albumModel.getCoverUrlLarge()));
            tvAlbumNm.setText(albumModel.getTitle());
            if(TextUtils.isEmpty(albumModel.getLastUptrackAt())){
                // INVISIBLE keeps the line's space in the layout, so the header does not shift
                // when an album has no last-update value.
                tvAlbumLastUp.setVisibility(View.INVISIBLE);
            }else{
                tvAlbumLastUp.setVisibility(View.VISIBLE);
                tvAlbumLastUp.setText(String.format(getString(R.string.album_last_up_format),
                        albumModel.getLastUptrackAt()));
            }
            tvAlbumCount.setText(String.format(getString(R.string.album_track_count_format),
                    albumModel.getTracksCount()));
            tvAlbumPlayCount.setText(String.format(getString(R.string.album_play_count_detail_format)
                    ,albumModel.getPlaysCount()));
            initMusicOperate();
            initPullToRefresh();
        }
    }

    /**
     * 获取专辑更新时间
     */
    private String getAlbumLastUp(String lastUp){
        // Cuts the text at the last '+' (dropping a zone offset), parses the rest as a local
        // date-time and reformats it as yyyy-MM-dd inside album_last_up_format. A value without
        // '+' makes substring throw, and a null value throws too; both are caught and logged, and
        // null is returned.
        String dateFormat=null;
        try{
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .parse(lastUp.substring(0, lastUp.lastIndexOf("+")));
            if(date!=null){
                dateFormat = String.format(getString(R.string.album_last_up_format),new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        }catch(Exception e){
            LogUtils.i("format",e.getMessage());
        }
        return dateFormat;
    }

    private String getBigDecimalValue(int value){
        // Scales to units of ten thousand with one decimal, rounded half-up: 123456 becomes
        // 12.3456 and then "12.3", while 5 becomes "0.0".
        double val = new BigDecimal(value/10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(val);
    }

    /**
     * Fills the bottom bar at most once per activity. If the manager is playing or paused it
     * copies the current track and progress. If the manager is idle and tracks have loaded, it
     * hands this album's tracks to the manager as the queue, without playing, and shows the first
     * one. With nothing loaded it leaves isOperate false, so a later call can try again.
     */
    private void initMusicOperate(){
        MusicState ms = musicManager.getMusicState();
        // Progress arrives as a fraction, so a 0 to 100 scale lets it be stored as a whole
        // percentage.
        playProgress.setMax(100);
        if(ms.equals(MusicState.PAUSE)||ms.equals(MusicState.PLAYING)){
            if(isOperate){
                return;
            }
            MusicInfo currentInfo = musicManager.getCurrentMusicInfo();
            if(currentInfo == null){
                return;
            }
            if(!TextUtils.isEmpty(currentInfo.getCoverUrl())){
                ivTrackIcon.setImageURI(Uri.parse(currentInfo.getCoverUrl()));
            }
            tvTrackNm.setText(currentInfo.getTitle());
            tvTrackSinger.setText(currentInfo.getArtist());
            // The button shows the action a tap would take: pause while playing, play while
            // paused.
            if(ms.equals(MusicState.PLAYING)){
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
            }else if(ms.equals(MusicState.PAUSE)){
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
            }
            playProgress.setProgress((int)(musicManager.getProgress()*100));
            isOperate = true;
        }else{
            if(isOperate){
                return;
            }
            if(tracks.size()==0){
                isOperate = false;
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
                return;
            }
            isOperate = true;
            List<MusicInfo> musicInfoList= getMusicInfoList(tracks);
            musicManager.setMusicInfos(musicInfoList);
            // Safe to take index 0: the empty case returned above, and getMusicInfoList yields one
            // entry per track.
            MusicInfo firstInfo = musicInfoList.get(0);
            if(!TextUtils.isEmpty(firstInfo.getCoverUrl())){
                ivTrackIcon.setImageURI(Uri.parse(firstInfo.getCoverUrl()));
            }
            tvTrackNm.setText(firstInfo.getTitle());
            tvTrackSinger.setText(firstInfo.getArtist());
            ivPlayPause.setImageResource(R.drawable.icon_player_play);
            playProgress.setProgress(0);
        }
        // The early returns above skip this line, so mState changes here only when the bar is
        // filled for the first time.
        mState = ms;
    }

    /**
     * Builds one MusicInfo per track in the same order, so an index into tracks is also an index
     * into the queue handed to the manager.
     */
    private List<MusicInfo> getMusicInfoList(List<TrackModel> trackModelList){
        List<MusicInfo> musicInfos = new ArrayList<>();
        for(TrackModel trackModel : trackModelList){
            MusicInfo musicInfo = trackModel.buildMusic(albumModel);
            musicInfos.add(musicInfo);
        }
        return musicInfos;
    }

    private void initPullToRefresh() {
        // Only pulling past the bottom triggers onRefresh, which asks the server for the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(this);
        trackListAdapter = new TrackListAdapter(this, tracks,R.layout.album_track_item);
        trackListAdapter.setClickListener(this);
        pullToRefreshListView.setAdapter(trackListAdapter);
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once the loaded count reaches the album's track count, pulling is turned off so
                // no further pages are requested.
                if (tracks.size() >= albumModel.getTracksCount()) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                // The page size comes from the track_page_count string resource; parseInt throws
                // if that resource is not a whole number.
                List<TrackModel> trackModels = musicDAO
                        .getTrackListByPage(String.valueOf(albumModel.getAlbumId()), currentPage, Integer.parseInt(getString(R.string.track_page_count)));
                // Local results are shown at once; when server page 1 arrives later, END_LOAD_MORE
                // resets the list and replaces them.
                if(trackModels!=null&&trackModels.size()>0){
                    mStableHandler.obtainMessage(REFRESH_LIST_CODE,trackModels).sendToTarget();
                }
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                    showDialog(getString(R.string.tracks_loading_tip));
                    requestTrackList();
                }else{
                    // Offline, the bar is set up from whatever the local read produced, since no
                    // END_LOAD_MORE will arrive to do it.
                    mStableHandler.obtainMessage(INIT_OPERATE_CODE).sendToTarget();;
                }
            }
        });
    }

    /**
     * 下拉刷新list
     */
    private void requestTrackList() {
        // Requests page currentPage with 20 tracks per page and converts each PushTrackModel to a
        // TrackModel. A non-null page is posted as END_LOAD_MORE, even when it holds no tracks,
        // and is then saved locally. A failure posts END_LOAD_MORE with no list, which clears the
        // dialog and refresh indicator without advancing the page.
        MusicApi.getServerTracks(new ICallback<TrackPageModel>() {

            @Override
            public void onSuccess(TrackPageModel trackPageModel, int id) {
                if (trackPageModel != null) {
                    List<PushTrackModel> pushTrackModels = trackPageModel.getList();
                    List<TrackModel> trackModels = new ArrayList<>();
                    if (pushTrackModels != null && pushTrackModels.size() > 0) {
                        for (PushTrackModel pushTrackModel : pushTrackModels) {
                            TrackModel trackModel = pushTrackModel.buildTrack();
                            trackModels.add(trackModel);
                        }
                    }
                    mStableHandler.obtainMessage(END_LOAD_MORE, trackModels).sendToTarget();
                    refreshLocalTracks(trackModels);
                }
            }

            @Override
            public void onFailure(int errorId, String errorMsg, int id) {
                mStableHandler.obtainMessage(END_LOAD_MORE).sendToTarget();;
            }
        }, String.valueOf(albumModel.getAlbumId()), 1, currentPage, 20,true);
    }

    /**
     * Saves on the task thread, then notifies the adapter on mStableHandler because these same
     * track objects are in the displayed list.
     */
    private void refreshLocalTracks(final List<TrackModel> trackModelList){
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if(trackModelList!=null&&trackModelList.size()>0){
                    for(TrackModel trackModel:trackModelList){
                        LogUtils.i("music",trackModel.toString());
                        trackModel.setAlbum_id(String.valueOf(albumModel.getAlbumId()));
                        trackModel.setTrack_id(String.valueOf(trackModel.getId()));
                        musicDAO.saveOrUpdateTrack(trackModel);
                    }
                    mStableHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            trackListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Because currentPage was advanced after the previous page, each pull fetches the following
     * page.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestTrackList();
    }

    /**
     * Used for local DAO results, which are appended after whatever is already listed.
     */
    private void refreshData(List<TrackModel> trackModelList) {
        tracks.addAll(trackModelList);
        trackListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds to the list and notifies the adapter; refreshLocalTracks also notifies after the save
     * finishes.
     */
    private void refreshDataNone(List<TrackModel> trackModelList) {
        tracks.addAll(trackModelList);
        trackListAdapter.notifyDataSetChanged();
    }

    /**
     * Used for server page 1, so entries put in the list from the local DAO are replaced rather
     * than kept alongside the server copies.
     */
    private void resetAndRefreshData(List<TrackModel> trackModelList) {
        tracks.clear();
        refreshDataNone(trackModelList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicManager.removeOnMusicProgressListener(this);
        musicManager.removeOnChangeMusicStateListener(this);
        if(handlerThread!=null){
            // Quitting the looper discards task runnables that have not run yet, so no DAO work
            // for this activity continues after it.
            handlerThread.quit();
        }
    }

    @Override
    public void changeState(MusicState musicState) {
        LogUtils.i("state","musicState:"+musicState.name());
        if(mState!=null&&mState.equals(MusicState.PREPARE)&&musicState.equals(MusicState.PLAYING)){
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if(musicInfo==null){
                return;
            }
            if(!TextUtils.isEmpty(musicInfo.getCoverUrl())){
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());

            if(!TextUtils.isEmpty(musicInfo.getTrackId())){
                EventBus.getDefault().post(musicInfo.getTrackId());
            }

        }
        mState = musicState;
    }

    @Override
    public void progressChange(float progress, int currentTime, int allTime) {
        // Maps the 0 to 1 fraction onto the bar's 0 to 100 scale, truncating: 0.375 gives 37.
        playProgress.setProgress((int)(progress*100));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_play_pause){
            if(!isOperate){
                showTip(getString(R.string.none_track_to_play_tip));
            }else{
                MusicState musicState = musicManager.getMusicState();
                // Every state other than PLAYING, including PAUSE and PREPARE, leads to play(),
                // and the icon is switched before the call.
                if(!musicState.equals(MusicState.PLAYING)){
                    ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                    musicManager.play();
                }else{
                    ivPlayPause.setImageResource(R.drawable.icon_player_play);
                    musicManager.pause();
                }
            }
        } else if (i == R.id.iv_next){
            if(!NetworkUtils.isNetworkAvailable(this)){
                showTip(getString(R.string.not_network));
            }else{
                if(!isOperate){
                    showTip(getString(R.string.none_track_to_play_tip));
                }else{
                    ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                    musicManager.next();
                    MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
                    // The list scrolls only when the manager's queue is judged to be this album's,
                    // per isCurrentAlbum.
                    if(musicInfo!=null&&isCurrentAlbum(musicInfo)){
                        scroll(musicManager.getPlayIndex());
                    }
                    trackListAdapter.notifyDataSetChanged();
                }
            }
        } else if (i == R.id.iv_album_operate){
            if(!NetworkUtils.isNetworkAvailable(this)){
                showTip(getString(R.string.not_network));
            }else{
                albumOrder();
            }
        } else if (i == R.id.ll_album_down){

        } else if (i == R.id.rl_album_down){
            // Opens track selection for download, passing this album's id as a string together
            // with the code for album mode.
            Intent intent = new Intent(this, MusicSelectDownActivity.class);
            intent.putExtra("downTip", "albumSelectDownCode");
            intent.putExtra("albumId",String.valueOf(albumModel.getAlbumId()));
            startActivity(intent);
        }
    }

    /**
     * Handles the album play button. If something is loaded and this album's queue is already
     * playing or paused, it skips to the next track. If another queue is active, it switches to
     * this album and plays from index 0. When the manager is idle, it queues the album and calls
     * play() without an index. In every non-empty case the icon becomes pause and the list scrolls
     * to the manager's play index.
     */
    private void albumOrder(){
        if(tracks==null||tracks.size()==0){
            return;
        }
        MusicState ms = musicManager.getMusicState();
        if(ms.equals(MusicState.PLAYING)||ms.equals(MusicState.PAUSE)){
            if(isCurrentAlbum(musicManager.getCurrentMusicInfo())){
                musicManager.next();
            }else{
                if(tracks!=null&&tracks.size()>0){
                    musicManager.setMusicInfos(getMusicInfoList(tracks));
                    musicManager.play(0);
                }
            }
        }else{//手动播放
            if(tracks!=null&&tracks.size()>0){
                musicManager.setMusicInfos(getMusicInfoList(tracks));
                musicManager.play();
            }
        }
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
        scroll(musicManager.getPlayIndex());
        trackListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a tap on a list row; the row position is used directly as the queue index because
     * getMusicInfoList keeps the order of tracks.
     */
    private void albumOrder(int postion){
        musicManager.setMusicInfos(getMusicInfoList(tracks));
        musicManager.play(postion);
        trackListAdapter.notifyDataSetChanged();
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
    }

    private void scroll(int position){
        // Scrolls one past the playing index, capped at the list size: with 10 tracks, index 4
        // scrolls to 5 and index 9 scrolls to 10.
        pullToRefreshListView.getRefreshableView().smoothScrollToPosition(Math.min(tracks.size(),position+1));
    }

    /**
     * True only when the manager's queue is non-empty, the given track's album id (parsed from a
     * String, which throws if it is not numeric) equals this album's id, and the queue is the same
     * size as tracks. For example, a queue built from 20 loaded tracks stops matching once a
     * second page brings tracks to 40, so albumOrder then rebuilds the queue.
     */
    private boolean isCurrentAlbum(MusicInfo musicInfo){
        List<MusicInfo> musicInfos = musicManager.getMusicInfos();
        if(musicInfos==null||musicInfos.size()<=0){
            return false;
        }
        if(albumModel.getAlbumId()== Integer.parseInt(musicInfo.getAlbumId())
                &&musicInfos.size()==tracks.size()){
            return true;
        }
        return false;
    }

    @Override
    public void operate(TrackModel trackModel,int position) {
        albumOrder(position);
    }

    /**
     * Runs each message posted to mStableHandler. On END_LOAD_MORE with a list, page 1 replaces
     * the displayed tracks and later pages append, and currentPage advances, even for an empty
     * page. The bottom bar setup runs after every END_LOAD_MORE, so a first non-empty page can
     * queue the album.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_CODE:
                    if(msg.obj!=null){
                        final List<TrackModel> trackModels = (List<TrackModel>)msg.obj;
                        refreshData(trackModels);
                    }
                    break;
                case END_LOAD_MORE:
                    hideDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if(msg.obj!=null){
                        List<TrackModel> trackModelList = (List<TrackModel>)msg.obj;
                        if(currentPage==1){
                            resetAndRefreshData(trackModelList);
                        }else{
                            refreshDataNone(trackModelList);
                        }
                        currentPage++;
                    }
                    initMusicOperate();
                    break;
                case INIT_OPERATE_CODE:
                    initMusicOperate();
                    break;
            }

        }
    };
    /**
     * Field initializers run in textual order, so mMessageListener above is already assigned when
     * it is passed here; placing this line above it would pass null.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);
}
