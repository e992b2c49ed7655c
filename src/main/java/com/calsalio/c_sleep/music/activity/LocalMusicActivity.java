/*
 * Shows the local music screen: two pager tabs hold the downloaded-track and local-album
 * fragments, and a bottom control bar shows and drives the shared MusicManager. Tab titles start
 * with a count of zero and are rewritten when a LocalMusicEvent with code "localTabRefresh"
 * arrives on the main thread. The track fragment reports its list through change(), which stores
 * it in localTracks and fills the control bar through initMusicOperate. Item clicks load
 * localTracks into the manager and start playback at the tapped position. The activity adds itself
 * as a state and progress listener in initData, and onDestroy removes those listeners and
 * unregisters it from EventBus.
 */
package com.calsalio.c_sleep.music.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.event.LocalMusicEvent;
import com.calsalio.c_sleep.music.fragment.LocalAlbumFragment;
import com.calsalio.c_sleep.music.fragment.LocalTrackFragment;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicMode;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.widget.NoScrollViewPager;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BaseActivity implements OnChangeMusicStateListener, OnMusicProgressListener,
        LocalTrackFragment.OnDataChange, LocalTrackFragment.OnItemListener {
    private static final String TAG = "localTrack";
    ImageView ivNext;
    ImageView ivPlayPause;
    SimpleDraweeView ivTrackIcon;
    LinearLayout llOperateMusic;
    ProgressBar playProgress;
    TabLayout tabLayout;
    NoScrollViewPager viewPager;
    TextView tvTrackNm;
    TextView tvTrackSinger;
    LocalMusicAdapter localMusicAdapter;

    Fragment localTrackFragment;
    Fragment localAlbumFragment;

    MusicManager musicManager;
    MusicDAO musicDAO;

    /**
     * Becomes true once the control bar shows a track, either the manager's current one or the
     * first local one. While it is false, play and next only show a tip, and while it is true
     * initMusicOperate leaves the bar alone.
     */
    boolean isOperate = false;

    /**
     * Last music state seen here. changeState compares it with the new state so it can tell when
     * playback moves from PREPARE to PLAYING.
     */
    MusicState mState;

    //异步处理数据列表
    List<TrackModel> localTracks = new ArrayList<>();

    static final int REFRESH_TAB_CODE = 0x00;
    /**
     * The listener ignores every message, so the handler is used only to queue Runnables onto the
     * thread it was created on.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        MobclickAgent.openActivityDurationTrack(false);
        // Registration must come before any "localTabRefresh" event is posted, or
        // onEventMainThread never sees it. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void attachWidget() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);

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

    }

    @Override
    protected void initData() {
        musicManager = MusicAppContext.getInstance().getMusicManager();
        mCustomTitle.setTitle(getString(R.string.local_music));
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);

        localMusicAdapter = new LocalMusicAdapter(getSupportFragmentManager());
        viewPager.setAdapter(localMusicAdapter);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                MobclickAgent.onEvent(LocalMusicActivity.this,"musicSwitchAblum");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Creates one tab per adapter page, using the zero-count titles from getPageTitle.
        // onEventMainThread later depends on these two tabs existing at indexes 0 and 1.
        tabLayout.setTabsFromPagerAdapter(localMusicAdapter);//设置tab切换名称

        // Selecting a tab moves the pager, and this listener moves the tab indicator when the
        // pager changes page, so the two stay in step both ways.
        final TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);

        musicDAO = new MusicDAOImpl();

        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // From here on, state changes reach changeState and playback progress reaches
        // progressChange.
        MusicManager.getInstance(this).addOnChangeMusicStateListener(this);
        MusicManager.getInstance(this).addOnMusicProgressListener(this);
    }

    /**
     * EventBus calls this on the main thread for every LocalMusicEvent. Only the "localTabRefresh"
     * code changes anything; track and album data events are ignored here.
     */
    public void onEventMainThread(LocalMusicEvent musicEvent) {
        final int localTrackCount = musicEvent.getLoalTrackCount();
        final int localAlbumCount = musicEvent.getLocalAlbumCount();
        if (musicEvent.getStrCode().equals("localTabRefresh")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "localTrackCount:" + localTrackCount + ",localAlbumCount:" + localAlbumCount);
                    // The count is put into the format string as text. For example, a track count
                    // of 12 formats the first tab with "12". The code relies on the two tabs made
                    // in initData.
                    tabLayout.getTabAt(0).setText(String.format(getString(R.string.local_track_title_format), String.valueOf(localTrackCount)));
                    tabLayout.getTabAt(1).setText(String.format(getString(R.string.local_album_title_format), String.valueOf(localAlbumCount)));
                }
            });
        }
    }

    /**
     * Counts downloaded tracks and local albums, publishes each non-empty list as a sticky event,
     * and then posts the tab-count event that onEventMainThread consumes.
     */
    private void arrangeData() {
        DownloadManager downloadManager = DownloadService.getDownloadManager(getApplicationContext());

        //本地音轨数
        List<TrackModel> successfulTracks = downloadManager.getSuccessfulTracks();
        LocalMusicEvent musicEvent = new LocalMusicEvent();
        // When a list is null or empty, its count is never set on the event and no data event is
        // posted for it.
        if (successfulTracks != null && successfulTracks.size() > 0) {
            musicEvent.setLoalTrackCount(successfulTracks.size());
            postTrackData(successfulTracks);
        }

        //本地专辑数
        List<AlbumModel> localAlbums = musicDAO.findLocalAlbums();
        if (localAlbums != null && localAlbums.size() > 0) {
            musicEvent.setLocalAlbumCount(localAlbums.size());
            postAlbumData(localAlbums);
        }

        musicEvent.setStrCode("localTabRefresh");
        EventBus.getDefault().post(musicEvent);
    }

    /**
     * 发布本地音轨数据
     */
    private void postTrackData(List<TrackModel> localTracks) {
        LocalMusicEvent localMusicEvent = new LocalMusicEvent();
        localMusicEvent.setStrCode("localTreackRefresh");
        localMusicEvent.setLocalTracks(localTracks);
        EventBus.getDefault().postSticky(localMusicEvent);
    }

    /**
     * 发布本地专辑数据
     */
    private void postAlbumData(List<AlbumModel> localAlbums) {
        LocalMusicEvent localMusicEvent = new LocalMusicEvent();
        localMusicEvent.setStrCode("localAlbumRefresh");
        localMusicEvent.setLocalAlbums(localAlbums);
        EventBus.getDefault().postSticky(localMusicEvent);
    }

    /**
     * Fills the control bar one time. During PAUSE or PLAYING it shows the manager's current
     * track. In other states it loads localTracks into the manager and shows the first track
     * without starting it. The isOperate checks make later calls return early.
     */
    private void initMusicOperate() {
        MusicState ms = musicManager.getMusicState();
        playProgress.setMax(100);
        // Example: the manager is PAUSE and isOperate is false. The bar shows the current title
        // and artist with the play icon, and the progress bar is set from the manager's progress.
        if (ms.equals(MusicState.PAUSE) || ms.equals(MusicState.PLAYING)) {
            if (isOperate) {
                //如果音播放则用音频库的播放数据
                return;
            } else {
                //暂停或者播放
                MusicInfo currentInfo = musicManager.getCurrentMusicInfo();
                // With no current track the method returns before setting isOperate or mState, so
                // a later call tries again.
                if (currentInfo == null) {
                    return;
                }
                if (!TextUtils.isEmpty(currentInfo.getCoverUrl())) {
                    ivTrackIcon.setImageURI(Uri.parse(currentInfo.getCoverUrl()));
                }
                tvTrackNm.setText(currentInfo.getTitle());
                tvTrackSinger.setText(currentInfo.getArtist());
                if (ms.equals(MusicState.PLAYING)) {
                    ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                } else if (ms.equals(MusicState.PAUSE)) {
                    ivPlayPause.setImageResource(R.drawable.icon_player_play);
                }
                // Progress is a fraction scaled to the max of 100 set above. For example, 0.375
                // becomes 37.
                playProgress.setProgress((int) (musicManager.getProgress() * 100));
                isOperate = true;
            }
        } else {
            if (isOperate) {
                //如果是准备播放则用音频库的播放数据
                return;
            }
            // With no local tracks the bar stays unfilled and isOperate stays false, so play and
            // next keep showing the no-track tip.
            if (localTracks.size() == 0) {
                isOperate = false;
                ivPlayPause.setImageResource(R.drawable.icon_player_play);
                return;
            }
            //否则刷新数据
            List<MusicInfo> musicInfoList = getMusicInfoList(localTracks);
            // Hands the whole local list to the manager so that a later play() or next() has a
            // queue, but playback does not start here.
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
     * Converts tracks to MusicInfo in their original order and skips null entries. Each album id
     * is copied from the track after buildMusic.
     */
    private List<MusicInfo> getMusicInfoList(List<TrackModel> trackModelList) {
        List<MusicInfo> musicInfos = new ArrayList<>();
        MusicInfo musicInfo = null;
        for (TrackModel trackModel : trackModelList) {
            if (trackModel == null) {
                continue;
            }
            musicInfo = trackModel.buildMusic(null);
            musicInfo.setAlbumId(trackModel.getAlbum_id());
            musicInfos.add(musicInfo);
        }
        return musicInfos;
    }

    /**
     * Updates the bar only on the PREPARE to PLAYING transition, so a track that the manager has
     * just started shows its cover, title and artist. Every call records the new state in mState.
     */
    @Override
    public void changeState(MusicState musicState) {
        LogUtils.i("state", "musicState:" + musicState.name());
        if (mState != null && mState.equals(MusicState.PREPARE)) {
            if (musicState.equals(MusicState.PLAYING)) {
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
        }
        mState = musicState;
    }

    @Override
    public void progressChange(float progress, int currentTime, int allTime) {
        // Uses the same scaling as initMusicOperate. For example, progress 0.5 gives 50 out of
        // 100.
        playProgress.setProgress((int) (progress * 100));
    }

    /**
     * The track fragment calls this with its list. The work is posted to mHandler so that the
     * views are touched on the handler's thread.
     */
    @Override
    public void change(final List<TrackModel> trackModelList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list keeps the tracks already stored, but initMusicOperate still
                // runs.
                if (trackModelList != null && trackModelList.size() > 0) {
                    localTracks.clear();
                    localTracks.addAll(trackModelList);
                }
                initMusicOperate();
            }
        });
    }

    @Override
    public void musicOperate() {
        // Hides the control bar only if it is visible. Nothing here shows it again.
        if (llOperateMusic.getVisibility() == View.VISIBLE) {
            llOperateMusic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a filled bar (isOperate false) there is nothing to control. Otherwise the icon
        // is switched first and the manager's current state decides between play and pause.
        if (id == R.id.iv_play_pause) {
            if (!isOperate) {
                showTip(getString(R.string.none_track_to_play_tip));
            } else {
                MusicState musicState = musicManager.getMusicState();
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
                // The pause icon is shown straight away, before any state callback arrives.
                ivPlayPause.setImageResource(R.drawable.icon_player_pause);
                musicManager.next();
            }

        } else if (id == R.id.ll_play_mode) {
            // Switches between ORDER and RANDOM. Any mode other than ORDER goes back to ORDER.
            MusicMode musicMode = musicManager.getMusicMode();
            if (musicMode.equals(MusicMode.ORDER)) {
                musicMode = MusicMode.RANDOM;
            } else {
                musicMode = MusicMode.ORDER;
            }
            musicManager.setMusicMode(musicMode);

        }
    }

    @Override
    public void onItemClick(TrackModel trackModel, int position) {
        albumOrder(position);
    }

    /**
     * Rebuilds the manager's queue from localTracks on every tap and plays the entry at the given
     * index. Null tracks are dropped when the list is built, so the index refers to the list
     * without them.
     */
    private void albumOrder(int postion) {
        musicManager.setMusicInfos(getMusicInfoList(localTracks));
        musicManager.play(postion);
        ivPlayPause.setImageResource(R.drawable.icon_player_pause);
    }

    /**
     * Pages are fixed at two. Fragments are created on first request and kept in the activity
     * fields. The track fragment gets the activity set as its data-change and item listener each
     * time it is requested.
     */
    class LocalMusicAdapter extends FragmentPagerAdapter {

        public LocalMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions other than 0 and 1 return null, which the count of two keeps from being
         * requested.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (localTrackFragment == null) {
                        localTrackFragment = LocalTrackFragment.newInstance();
                    }
                    fragment = localTrackFragment;
                    ((LocalTrackFragment) fragment).setOnDataChangeListener(LocalMusicActivity.this);
                    ((LocalTrackFragment) fragment).setItemListener(LocalMusicActivity.this);
                    break;
                case 1:
                    if (localAlbumFragment == null) {
                        localAlbumFragment = new LocalAlbumFragment();
                    }
                    fragment = localAlbumFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Titles always use a count of zero. The real counts are put into the tabs later by
         * onEventMainThread.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = String.format(getString(R.string.local_track_title_format), String.valueOf(0));
                    break;
                case 1:
                    title = String.format(getString(R.string.local_album_title_format), String.valueOf(0));
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to the finished activity. Removing
        // the listeners stops the manager from updating views that have been destroyed.
        EventBus.getDefault().unregister(this);
        musicManager.removeOnMusicProgressListener(this);
        musicManager.removeOnChangeMusicStateListener(this);
    }
}
