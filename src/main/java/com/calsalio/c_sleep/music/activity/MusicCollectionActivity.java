/*
 * Shows the user's collected tracks in a swipe-to-delete list, with a bottom mini player bar tied
 * to the shared MusicManager. initData starts MyAsyncTask, which reads the current local page and,
 * when online, calls requestData. Each network page is converted to TrackModel, saved to the local
 * database by RefreshLocalTask, read back as a page, appended to collectionList, and the page
 * counter is advanced. Pull-to-refresh repeats this for the next page until the list holds
 * totalCount rows. Tapping a row makes the whole list the play queue, swiping deletes through the
 * cancel-collection API, and state and progress callbacks keep the bar in step with playback.
 */
package com.calsalio.c_sleep.music.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.adapter.MyCollectionAdapter;
import com.calsalio.c_sleep.music.api.MusicApi;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicMode;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.CollectionTrackModel;
import com.calsalio.c_sleep.music.model.PageModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.widget.PullRefreshLayout;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenu;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuCreator;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuItem;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuListView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc：我的收藏
 */
public class MusicCollectionActivity extends BaseActivity implements MyCollectionAdapter.OnCollectionClickListener, OnChangeMusicStateListener, OnMusicProgressListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Log tag used for the network and play-index messages below.
     */
    public static final String TAG = "collection";

    //播放方式
    LinearLayout llPalyMode;
    //播放方式名称
    TextView tvPlayMode;

    //播放方式图标
    ImageView ivPlayMode;

    //收藏的数量
    TextView tvCollectionCount;

    //收藏界面下载
    LinearLayout llCollectionDown;

    /**
     * Looked up with the same view id as llOperateMusic in attachWidget, so both fields refer to
     * one view.
     */
    LinearLayout llMusicOperate;
    //音乐操作
    LinearLayout llOperateMusic;

    //音乐图标
    SimpleDraweeView ivTrackIcon;

    //音乐名称
    TextView tvTrackNm;

    //歌手名
    TextView tvTrackSinger;

    //播放或暂停
    ImageView ivPlayPause;

    //下一首
    ImageView ivNext;

    //进度条
    ProgressBar playProgress;

    //下拉刷新布局控件
    PullRefreshLayout pullToRefreshLayout;

    //收藏歌曲界面
    SwipeMenuListView swipeMenuListView;

    //收藏适配器
    MyCollectionAdapter myCollectionAdapter;

    //获取网络数据异步任务
    MyAsyncTask task;

    //本地数据查询异步任务
    RefreshLocalTask refreshTask;

    /**
     * Taken from MusicAppContext in initData; every playback call here goes through it, so it must
     * be set before initPlayMode or initMusicOperate runs.
     */
    MusicManager musicManager;
    //音乐状态
    MusicState mState;

    /**
     * Becomes true once the bottom bar shows a track; after that initMusicOperate returns early,
     * and while it is false the play and next buttons only show a tip.
     */
    boolean isOperate = false;

    /**
     * Rows shown by the list and backing both adapters; appended by refreshData and cleared when
     * page 1 is reloaded.
     */
    List<TrackModel> collectionList = new ArrayList<>();
    /**
     * Every track converted from a network response is appended here, page after page, without
     * being cleared.
     */
    List<TrackModel> myCollectionList = new ArrayList<>();

    /**
     * Local store for collected tracks; it is read for paging, written by RefreshLocalTask and
     * checked before a collection is cancelled.
     */
    MusicDAO musicDAO;

    //请求的页数
    int currentPage = 1;

    /**
     * Total collected rows reported by the last local page query in RefreshLocalTask; onRefresh
     * compares it with the loaded row count.
     */
    int totalCount = 0;

    /**
     * Pull-to-refresh loads the next page only while rows remain: with totalCount 25 and 20 rows
     * loaded it requests more, while with 20 of 20 it just stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (totalCount <= collectionList.size()) {
            pullToRefreshLayout.setRefreshing(false);
        } else {
            requestData();
        }
    }

    /**
     * Requests page currentPage from the server, with the page size read from the track_page_count
     * string resource; currentPage itself is advanced later, in RefreshLocalTask.onPostExecute.
     */
    private void requestData() {
        MusicApi.getCollectionList(new ICallback<List<CollectionTrackModel>>() {
            @Override
            public void onSuccess(List<CollectionTrackModel> datas, int tag) {
                LogUtils.i(TAG, "get net data success!");
                // Each row is marked as collected (flag 1) before being queued for the local save,
                // since every row of this response is a collected track.
                if (datas != null && datas.size() > 0) {
                    List<TrackModel> temp = new ArrayList<TrackModel>();
                    for (CollectionTrackModel data : datas) {
                        TrackModel trackModel = data.buildTrack();
                        trackModel.setCollectionFlag(1);
                        temp.add(trackModel);
                    }
                    myCollectionList.addAll(temp);

                    // an AsyncTask can only be executed once
                    refreshTask = new RefreshLocalTask();
                    refreshTask.execute(temp);
                } else {
                    // An empty or null first page clears the visible list; later pages keep it.
                    // The bottom player bar is then re-initialised against the current list.
                    if (currentPage == 1) {
                        collectionList.clear();
                        myCollectionAdapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.setRefreshing(false);

                    initMusicOperate();
                }
                // The loading dialog is hidden on both the data and the empty path, while the
                // spinner on the data path is stopped by RefreshLocalTask.
                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String msg, int tag) {
                // On failure the list and page counter stay as they were, so the next pull retries
                // the same page.
                LogUtils.i(TAG, "failure:" + msg);
                hideDialog();
                pullToRefreshLayout.setRefreshing(false);
            }
        }, currentPage, Integer.parseInt(getString(R.string.track_page_count)));
    }

    /**
     * Appends a page to the visible rows and redraws the list; callers pass the rows for one page
     * only.
     */
    public void refreshData(List<TrackModel> datas) {
        collectionList.addAll(datas);
        myCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups in attachWidget need this layout set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_collection_new);
    }

    @Override
    protected void attachWidget() {
        // Binds the title, the mode toggle, the track count, the download entry, the mini player
        // views and the list; every later method uses these fields.
        mCustomTitle.setTitle(getString(R.string.my_collection_tip));
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);

        llPalyMode = (LinearLayout) findViewById(R.id.ll_play_mode);
        tvPlayMode = (TextView) findViewById(R.id.tv_play_mode_nm);
        ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);
        tvCollectionCount = (TextView) findViewById(R.id.tv_track_count);
        llCollectionDown = (LinearLayout) findViewById(R.id.ll_collection_down);

        llMusicOperate = (LinearLayout) findViewById(R.id.ll_music_operate);
        llOperateMusic = (LinearLayout) findViewById(R.id.ll_music_operate);
        ivTrackIcon = (SimpleDraweeView) findViewById(R.id.iv_track_icon);
        tvTrackNm = (TextView) findViewById(R.id.tv_track_nm);
        tvTrackSinger = (TextView) findViewById(R.id.tv_track_singer);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        playProgress = (ProgressBar) findViewById(R.id.play_progress_bar);

        pullToRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_layout);
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipe_lv);
    }

    @Override
    protected void initWidgetEvent() {
        // The activity itself handles all four clicks in onClick.
        llPalyMode.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        llCollectionDown.setOnClickListener(this);

        // Registers for playback state and progress callbacks so changeState and progressChange
        // can update the bar; onDestroy removes them.
        MusicManager.getInstance(this).addOnChangeMusicStateListener(this);
        MusicManager.getInstance(this).addOnMusicProgressListener(this);
    }

    @Override
    protected void initData() {
        // Order matters: the manager and DAO must exist before the init calls use them, and
        // initCollections must create the adapter before either task's results reach refreshData.
        musicManager = MusicAppContext.getInstance().getMusicManager();
        musicDAO = new MusicDAOImpl();
        initPlayMode();

        // At this point collectionList is still empty, so if nothing is playing the bar only shows
        // the play icon and isOperate stays false until a loaded page calls this again.
        initMusicOperate();

        initCollections();

        task = new MyAsyncTask();

        refreshTask = new RefreshLocalTask();

        // Offline, only a tip is shown and the list stays empty; the load can then start from a
        // pull-to-refresh.
        if (NetworkUtils.isNetworkAvailable(this)) {
            task.execute();
        } else {
            showTip(getString(R.string.not_network));
        }
    }

    /**
     * 方法描述：初始化播放方式
     */
    private void initPlayMode() {
        // A null mode is shown like ORDER; onClick toggles the mode and calls this again so the
        // label and icon follow each tap.
        MusicMode musicMode = musicManager.getMusicMode();
        if (musicMode != null) {
            if (MusicMode.ORDER.equals(musicMode)) {
                tvPlayMode.setText(R.string.random_play_nm);
                ivPlayMode.setImageResource(R.drawable.icon_suijibofang);
            } else {
                tvPlayMode.setText(R.string.order_play_nm);
                ivPlayMode.setImageResource(R.drawable.icon_order);
            }
        } else {
            tvPlayMode.setText(getString(R.string.random_play_nm));
            ivPlayMode.setImageResource(R.drawable.icon_suijibofang);
        }
    }

    /**
     * 方法描述：初始化收藏的歌曲
     */
    private void initCollections() {
        // The adapter keeps the collectionList reference, so adding to or clearing that list
        // followed by notifyDataSetChanged is how the rows change.
        myCollectionAdapter = new MyCollectionAdapter(this, collectionList, R.layout.collection_track_item);
        myCollectionAdapter.setCollectionClickListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(MusicCollectionActivity.this);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(UnitConversionUtils.dip2px(MusicCollectionActivity.this, 90));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past the end of the loaded rows are ignored, so the get below cannot
                // go out of range.
                if (collectionList.size() == 0) {
                    return;
                }
                if (position >= collectionList.size()) {
                    return;
                }
                TrackModel model = collectionList.get(position);
                operate(model, position);
            }
        });

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (collectionList.size() == 0) {
                    return;
                }
                if (position >= collectionList.size()) {
                    return;
                }

                TrackModel model = collectionList.get(position);

                cancelCollection(model);
            }
        });
        // set creator
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setAdapter(myCollectionAdapter);

        pullToRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Keeps the play queue in step when a collected track is removed, acting only while something
     * is playing or paused and only when the queue has the same length as collectionList, that is,
     * when it was built from this list.
     */
    private void refreshPlayingList(final TrackModel trackModel) {
        MusicState ms = musicManager.getMusicState();
        if (ms.equals(MusicState.PAUSE) || ms.equals(MusicState.PLAYING)) {
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo != null) {
                TrackModel playTrack = musicDAO.findTrackById(musicInfo.getTrackId());
                if (playTrack != null) {
                    List<MusicInfo> temp = musicManager.getMusicInfos();
                    if (collectionList.contains(trackModel)) {
                        if (temp.size() == collectionList.size() && temp != null && temp.size() > 0) {
                            int index = musicManager.getPlayIndex();
                            LogUtils.i(TAG, "playIndex--------->>>>>" + index);

                            // If the removed track is the one playing, the queue loses it and
                            // playback restarts at the same index, which now holds the following
                            // track; when it was the last, index wraps to 0. With 3 tracks and
                            // index 1 removed, play(1) starts the former third track, and with
                            // index 2 removed, play(0) starts the first.
                            if (musicInfo.getTrackId().equals(trackModel.getTrack_id())) {
                                if (index == temp.size() - 1) {
                                    index = 0;
                                }
                                //如果删除的歌曲是播放的歌曲，且播放集合只剩下一首，则隐藏播放控件，否则重新播放
                                temp.remove(getMusicInfo(trackModel));
                                if (temp != null && temp.size() > 0) {
                                    musicManager.setMusicInfos(temp);
                                    musicManager.play(index);
                                } else {
                                    llOperateMusic.setVisibility(View.GONE);
                                }
                            } else {
                                int loc = temp.indexOf(trackModel);
                                LogUtils.i(TAG, "index---------->>>>" + loc);

                                // A removal before the playing position shifts it down by one so
                                // the same track stays current: with index 3 playing and position
                                // 1 removed, the play index becomes 2.
                                if (loc < index) {
                                    --index;
                                    musicManager.setPlayIndex(index);
                                }
                                temp.remove(trackModel);

                                musicManager.setMusicInfos(temp);
                            }
                        }
                    }
                }
            }
        }
    }

    public void cancelCollection(final TrackModel trackModel) {
        // Only tracks the local store still marks as collected are sent to the server; otherwise
        // nothing happens.
        if (trackModel != null && musicDAO.isCollected(trackModel.getTrack_id())) {
            MusicApi.cancelCollectionTrack(new ICallback<String>() {

                @Override
                public void onSuccess(String data, int tag) {
                    // Local removal follows server success only; on failure the row and the stored
                    // flag are both kept.
                    musicDAO.cancelCollectSong(trackModel.getTrack_id());
                    showTip(getString(R.string.cancel_collection_success_tip));
                    // List and view changes are posted through mHandler rather than made directly
                    // in the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            collectionList.remove(trackModel);
                            myCollectionAdapter.notifyDataSetChanged();
                            tvCollectionCount.setText(String.valueOf(collectionList.size()));
                            // The removed track id is published on the default EventBus so other
                            // subscribers can drop it too.
                            EventBus.getDefault().post(trackModel.getTrack_id());
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg, int tag) {
                    showTip(getString(R.string.cancel_collection_fail_tip));
                }
            }, trackModel);
        }
    }

    /**
     * 方法描述：初始化底部播放按钮
     */
    private void initMusicOperate() {
        // Progress is shown as a percentage: a fraction of 0.375 from the manager becomes 37 of
        // the maximum 100.
        MusicState state = musicManager.getMusicState();
        playProgress.setMax(100);
        //播放器在播放或暂停，只用更新当前音乐播放信息
        if (state.equals(MusicState.PAUSE) || state.equals(MusicState.PLAYING)) {
            // While playing or paused, the bar copies the current track once; later calls do
            // nothing.
            if (isOperate) {
                return;
            }
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());
            if (state.equals(MusicState.PLAYING)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
            } else if (state.equals(MusicState.PAUSE)) {
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
            }
            playProgress.setProgress((int) (musicManager.getProgress() * 100));
            isOperate = true;

        } else {
            // When idle, the loaded collection becomes the play queue and its first track is shown
            // without starting playback.
            if (isOperate) {
                return;
            }
            //收藏集合为空，播放器未播放
            if (collectionList.size() == 0) {
                // With no rows nothing can be queued, so isOperate stays false and the play and
                // next buttons keep showing the tip.
                isOperate = false;
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
                return;
            }
            List<MusicInfo> infos = getMusicInfoList(collectionList);
            musicManager.setMusicInfos(infos);

            MusicInfo musicInfo = infos.get(0);
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());
            ivPlayPause.setImageResource(R.drawable.icon_player_play);
            playProgress.setProgress(0);
            isOperate = true;
        }

        // The early returns above skip this, so mState is set only when the bar was filled in on
        // this call.
        mState = state;
    }

    /**
     * Builds one MusicInfo per track, in list order, copying the album id, so queue index i
     * matches row i.
     */
    private List<MusicInfo> getMusicInfoList(List<TrackModel> models) {
        List<MusicInfo> temp = new ArrayList<>();
        for (TrackModel trackModel : models) {
            MusicInfo musicInfo = trackModel.buildMusic(null);
            musicInfo.setAlbumId(trackModel.getAlbum_id());
            temp.add(musicInfo);
        }
        return temp;
    }

    private MusicInfo getMusicInfo(TrackModel trackModel) {
        MusicInfo musicInfo = trackModel.buildMusic(null);
        musicInfo.setAlbumId(trackModel.getAlbum_id());
        return musicInfo;
    }

    @Override
    public void operate(TrackModel trackModel, int postion) {
        albumOrder(postion);
    }

    private void albumOrder(int postion) {
        // The queue is rebuilt from all loaded rows on every tap, so rows loaded since the last
        // tap are included.
        musicManager.setMusicInfos(getMusicInfoList(collectionList));
        musicManager.play(postion);
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
    }

    @Override
    protected void onDestroy() {
        // Drops the progress and state listeners that initWidgetEvent added.
        super.onDestroy();
        musicManager.removeOnMusicProgressListener(this);
        musicManager.removeOnChangeMusicStateListener(this);
    }

    @Override
    public void changeState(MusicState state) {
        LogUtils.i("state", "musicState:" + state.name());
        // The bar is refreshed only on a PREPARE-to-PLAYING change, that is, when a new track has
        // started, for example after next or a queue change; every other change is only recorded
        // in mState.
        if (mState != null && mState.equals(MusicState.PREPARE) && state.equals(MusicState.PLAYING)) {
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(musicInfo.getCoverUrl())) {
                ivTrackIcon.setImageURI(Uri.parse(musicInfo.getCoverUrl()));
            }
            tvTrackNm.setText(musicInfo.getTitle());
            tvTrackSinger.setText(musicInfo.getArtist());
            ivPlayPause.setImageResource(R.drawable.icon_player_pause);
        }
        mState = state;
    }

    @Override
    public void progressChange(float percent, int currentTime, int duration) {
        // Same 0 to 100 scale that initMusicOperate sets on the progress bar.
        playProgress.setProgress((int) (percent * 100));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_pause) {
            if (!isOperate) {
                showTip(getString(R.string.none_track_to_play_tip));
            } else {
                MusicState musicState = musicManager.getMusicState();
                // Any state other than PLAYING counts as paused, so the tap resumes; the icon is
                // switched before the manager call.
                if (!musicState.equals(MusicState.PLAYING)) {
                    ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                    musicManager.play();
                } else {
                    ivPlayPause.setImageResource(R.drawable.icon_player_play);
                    musicManager.pause();
                }
            }
        } else if (id == R.id.iv_next) {
            if (!isOperate) {
                showTip(getString(R.string.none_track_to_play_tip));
            } else {
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                musicManager.next();
            }
        } else if (id == R.id.ll_play_mode) {
            // Toggles between ORDER and RANDOM, stores the result in the manager, then redraws the
            // label through initPlayMode.
            MusicMode musicMode = musicManager.getMusicMode();
            if (musicMode.equals(MusicMode.ORDER)) {
                musicMode = MusicMode.RANDOM;
            } else {
                musicMode = MusicMode.ORDER;
            }
            musicManager.setMusicMode(musicMode);
            initPlayMode();

        } else if (id == R.id.ll_collection_down) {
            if (collectionList.size() == 0) {
                showTip(getString(R.string.no_track_selected_tip));
            } else {
                // The download screen gets the loaded rows as a serializable extra, with the
                // downTip extra set to the collection value.
                Intent intentDown = new Intent(this, MusicSelectDownActivity.class);
                intentDown.putExtra("downTip", "collectionSelectDownCode");
                intentDown.putExtra("myCollectionDataCode", (Serializable) collectionList);
                startActivity(intentDown);
            }
        }
    }

    /**
     * Desc：读取本地收藏后请求网络数据的异步任务
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<TrackModel>> {

        /**
         * Reads the current page of collected tracks from the local store on a background thread.
         */
        @Override
        protected List<TrackModel> doInBackground(Void... params) {
            //从数据库获取数据
            PageModel<TrackModel> pageModel = musicDAO.getCollectionsByPage(currentPage, Integer.parseInt(getString(R.string.track_page_count)));

            List<TrackModel> data = pageModel.getModelList();

            return data;
        }

        @Override
        protected void onPostExecute(List<TrackModel> datas) {
            // The returned rows are used only to decide whether to clear the visible list; the
            // displayed rows come from the network and RefreshLocalTask path.
            if (datas != null && datas.size() > 0) {
                collectionList.clear();
            }

            // Online, the dialog stays up until requestData's callback hides it; offline, the bar
            // is set up from whatever rows are already loaded.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showDialog(getString(R.string.tracks_loading_tip));
                requestData();
            } else {
                initMusicOperate();
            }
        }
    }

    /**
     * Desc：收藏界面数据适配器
     */
    class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.CollectionsViewHolder> {

        /**
         * Item views come from the local_track_item layout.
         */
        @Override
        public CollectionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MusicCollectionActivity.this).inflate(R.layout.local_track_item, parent, false);
            return new CollectionsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CollectionsViewHolder holder, int position) {
            // Binds the row's fields to the holder's five text views, leaving the row blank when
            // the entry is null.
            TrackModel model = collectionList.get(position);
            if (model != null) {
                holder.tvTrackNm.setText(model.getNickname());
                holder.tvTrackSinger.setText(model.getUID());
                holder.tvTrackDuration.setText(model.getPlay_size_32());
                holder.tvCollectionFlag.setText(String.valueOf(model.getCollectionFlag()));
                holder.tvCollectionCount.setText(model.getComments_count());
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows collectionList, the same list the swipe list shows.
            return collectionList.size();
        }

        /**
         * Desc：数据的item
         */
        class CollectionsViewHolder extends RecyclerView.ViewHolder {
            //歌曲名称，歌手，歌曲时长，收藏数，收藏与否
            TextView tvTrackNm, tvTrackSinger, tvTrackDuration, tvCollectionCount, tvCollectionFlag;


            /**
             * Looks up the five text views used by onBindViewHolder.
             */
            public CollectionsViewHolder(View itemView) {
                super(itemView);
                tvTrackNm = (TextView) itemView.findViewById(R.id.tv_track_nm);
                tvTrackSinger = (TextView) itemView.findViewById(R.id.tv_track_singer);
                tvTrackDuration = (TextView) itemView.findViewById(R.id.tv_track_duration);
                tvCollectionCount = (TextView) findViewById(R.id.tv_collection_count);
                tvCollectionFlag = (TextView) findViewById(R.id.tv_collection_flag);
            }
        }
    }

    /**
     * Desc：分页处理
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {

        // For a REFRESH_DATA_CODE message, a non-empty list in msg.obj is appended, and the page
        // counter advances even when the list is empty.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA_CODE:
                    List<TrackModel> newDatas = (List<TrackModel>) msg.obj;
                    if (newDatas != null && newDatas.size() > 0) {
                        refreshData(newDatas);
                    }
                    ++currentPage;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runnables posted here from the network callback and from RefreshLocalTask carry their view
     * updates; messages go to messageListener.
     */
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Message code handled by messageListener for appending a page.
     */
    public static final int REFRESH_DATA_CODE = 0;

    /**
     * Desc：保存网络数据到本地数据库并分页读取的异步任务
     */
    class RefreshLocalTask extends AsyncTask<List<TrackModel>, Void, List<TrackModel>> {

        /**
         * Stores each row in the local database with track_id taken from the numeric id, then
         * reads page currentPage of collected songs back, so the list shows stored rows in the
         * store's order. The result is null when the input is empty or no page is returned.
         */
        @Override
        protected List<TrackModel> doInBackground(List<TrackModel>... params) {

            List<TrackModel> results = null;

            List<TrackModel> temp = params[0];
            if (temp != null && temp.size() > 0) {
                for (TrackModel trackModel : temp) {
                    trackModel.setTrack_id(String.valueOf(trackModel.getId()));
                    musicDAO.saveOrUpdateSong(trackModel);
                }

                //从数据库获取数据
                final PageModel<TrackModel> pageModel = musicDAO.getCollectSongsByPage(currentPage, Integer.parseInt(getString(R.string.track_page_count)));
                if (pageModel != null) {
                    // totalCount is updated here and later read by onRefresh to decide whether
                    // more pages exist.
                    totalCount = pageModel.getTotalCount();

                    results = pageModel.getModelList();

                    // The count label is a view, so its update is posted through mHandler instead
                    // of being set from the background thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvCollectionCount.setText(String.valueOf(pageModel.getTotalCount()));
                        }
                    });
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<TrackModel> datas) {
            // currentPage is read in the background before being advanced here: page 1 loads and
            // becomes 2, so the next pull fetches page 2.
            pullToRefreshLayout.setRefreshing(false);
            if (currentPage == 1) {
                // A first page replaces the rows and then fills the bottom bar, since until now
                // the bar may have found no rows to queue.
                collectionList.clear();
                ++currentPage;
                refreshData(datas);
                initMusicOperate();
            } else {
                ++currentPage;
                refreshData(datas);
            }
        }
    }
}
