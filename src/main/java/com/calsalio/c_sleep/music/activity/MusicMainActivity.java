/*
 * Runs the main music screen: a spinning player disc with the current cover, title and artist, an
 * endless strip of category tags, and a grid of albums for the chosen tag, plus buttons to play,
 * skip, collect and download the current track. Database reads run on a private HandlerThread
 * (taskHandler) and their results are posted back to the UI through the static handler. Categories
 * are read first from the local store and again after the network list is saved, so initTags may
 * run twice. A tag's virtual pager position, taken modulo the category count, picks the category
 * whose albums fill the grid. A MusicDelegateListener registered with the shared MusicManager
 * drives the disc and the play marker, and EventBus events (MusicMainEvent, LoginEvent,
 * LogoutEvent and a plain track-id String) keep the collection icon in step.
 */
package com.calsalio.c_sleep.music.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.api.MusicApi;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadRequestCallBack;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.event.MusicMainEvent;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.manager.OnChangeMusicStateListener;
import com.calsalio.c_sleep.music.manager.OnMusicProgressListener;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.CollectionTrackModel;
import com.calsalio.c_sleep.music.model.PushTrackModel;
import com.calsalio.c_sleep.music.model.SubCategory;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.model.TrackPageModel;
import com.calsalio.c_sleep.music.widget.FullyGridLayoutManager;
import com.calsalio.c_sleep.music.widget.MusicPlayerView;
import com.calsalio.c_sleep.music.widget.MyScrollView;
import com.calsalio.c_sleep.music.widget.RollTextView;
import com.calsalio.c_sleep.music.widget.ScaleView;
import com.calsalio.c_sleep.music.widget.TagViewPager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.tablemanager.Connector;

public class MusicMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_main);
        // Registers the onEvent* methods below with greenrobot EventBus; onDestroy unregisters
        // them, so the pairing must be kept.
        EventBus.getDefault().register(this);
    }

    public static final String TAG = "musicMain";
    LinearLayout llControl, llOperate, llMyCollection, llAudio, llDownTrack, llContainer;
    MusicPlayerView mpv;
    RollTextView tvMusicNm;
    TagViewPager tagViewPager;
    TagPagerAdapter tagPagerAdapter;
    RecyclerView rvAlbums;
    List<String> tags = new ArrayList();
    AlbumAdapter albumAdapter;
    List<AlbumModel> albumModelList = new ArrayList<>();
    /**
     * Bound to the looper of the "task" HandlerThread made in initTaskHandler. It must exist
     * before initMusicData or refreshAlbums post work to it. Being static, each new instance of
     * this screen replaces it.
     */
    static Handler taskHandler;
    List<SubCategory> subCategoryList = new ArrayList<>();
    /**
     * Pager item set as current, the leftmost of the visible tags; showHypnosis and find compute
     * its starting value.
     */
    int currentTagIndex = 0;
    /**
     * Virtual pager position of the highlighted tag, always kept at currentTagIndex plus half the
     * page count so it is the middle visible tag; modulo the category count it gives the category
     * shown. With 5 tags and 5 pages, currentTagIndex 250 gives 252, which is category 2.
     */
    int selectedTagIndex = 0;
    HandlerThread handlerThread;
    /**
     * Used only to post Runnables back to the UI from taskHandler and from EventBus background
     * callbacks; no message it receives is acted on.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };
    AlbumModel currentAlbum;
    DraweeController draweeController;
    TextView tvMusicAuthor;
    MusicManager musicManager;
    ScaleView scaleView;
    MusicDelegateListener musicDelegate;
    LinearLayout llHeader;
    MyScrollView scrollView;
    /**
     * Last state reported by MusicDelegateListener, or read in initData. Null means nothing has
     * played or paused on this screen yet, which makes previous and next start the current album
     * and lets refreshAlbums preview the first album.
     */
    MusicState mState;
    MusicDAO musicDAO;
    TextView tvCollectionTip;
    DownloadManager downloadManager;
    ImageView ivCollection,ivLastMusic,ivNextMusic;
    /**
     * Filled asynchronously by getCollections from the server and checked, next to the local DAO,
     * when deciding whether the current track shows as collected.
     */
    List<TrackModel> myCollectionList = new ArrayList<>();
    private static final String DEFAULT_CATEGORY_ID_CODE = "default_category_id";
    /**
     * "0" is the fallback; find resets to it when the id asked for by the caller is not among the
     * loaded categories.
     */
    private String defaultCategoryId = "0";
    PopupWindow popupWindow;

    /**
     * Code 1 re-reads the collection state of the current track and switches the icon and tip
     * text. This happens only while a track is playing or paused, the user is logged in, and the
     * track is stored locally. Other codes are ignored.
     */
    public void onEventMainThread(MusicMainEvent musicMainEvent) {
        switch (musicMainEvent.code) {
            case 1:
                MusicState musicState = musicManager.getMusicState();
                if (musicState != null) {
                    MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
                    if (musicInfo != null && (musicState.equals(MusicState.PAUSE) || musicState.equals(MusicState.PLAYING))) {
                        if (LoginManager.isLogin()) {
                            TrackModel trackModel = musicDAO.findTrackById(musicInfo.getTrackId());
                            if (trackModel != null) {
                                int collectFlag = trackModel.getCollectionFlag();
                                if (musicDAO.isCollected(trackModel.getTrack_id())) {
                                    ivCollection.setImageResource(R.drawable.icon_cancel_collection);
                                    tvCollectionTip.setText(getString(R.string.cancel_collection_tip));
                                } else {
                                    ivCollection.setImageResource(R.drawable.icon_collection);
                                    tvCollectionTip.setText(getString(R.string.collection_tip));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * On logout the icon and tip go back to the not-collected form whenever a track is playing or
     * paused, without looking up the database.
     */
    public void onEventMainThread(LogoutEvent event) {
        MusicState musicState = musicManager.getMusicState();
        MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
        if (musicInfo != null && (musicState.equals(MusicState.PAUSE) || musicState.equals(MusicState.PLAYING))) {
            ivCollection.setImageResource(R.drawable.icon_collection);
            tvCollectionTip.setText(getString(R.string.collection_tip));
        }
    }

    /**
     * Same refresh as MusicMainEvent code 1, without the login check.
     */
    public void onEventMainThread(LoginEvent event) {
        MusicState musicState = musicManager.getMusicState();
        if (musicState != null) {
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            if (musicInfo != null && (musicState.equals(MusicState.PAUSE) || musicState.equals(MusicState.PLAYING))) {
                TrackModel trackModel = musicDAO.findTrackById(musicInfo.getTrackId());
                if (trackModel != null) {
                    int collectFlag = trackModel.getCollectionFlag();
                    if (musicDAO.isCollected(trackModel.getTrack_id())) {
                        ivCollection.setImageResource(R.drawable.icon_cancel_collection);
                        tvCollectionTip.setText(getString(R.string.cancel_collection_tip));
                    } else {
                        ivCollection.setImageResource(R.drawable.icon_collection);
                        tvCollectionTip.setText(getString(R.string.collection_tip));
                    }
                }
            }
        }
    }


    /**
     * EventBus hands every posted String to this method on a background thread; assignCurrentMusic
     * posts the current track id here. The DAO lookup stays off the UI thread and only the view
     * changes are posted to handler. The icon changes only when the id matches the track now
     * loaded and the user is logged in. The track counts as collected if the DAO says so or if
     * myCollectionList contains it under TrackModel equality.
     */
    public void onEventBackgroundThread(String trackId) {
        LogUtils.i("cancelCollection", "trackId-------------->>>" + trackId);
        TrackModel trackModel = musicDAO.findTrackById(trackId);
        if (trackModel != null) {
            final int collectFlag = trackModel.getCollectionFlag();
            LogUtils.i(TAG, "collectFlag:" + collectFlag + ",trackId:" + trackId);
            MusicInfo currentInfo = musicManager.getCurrentMusicInfo();
            if (currentInfo != null && trackId.equals(currentInfo.getTrackId()) && LoginManager.isLogin()) {
                if (musicDAO.isCollected(trackModel.getTrack_id()) || myCollectionList.contains(trackModel)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivCollection.setImageResource(R.drawable.icon_cancel_collection);
                            tvCollectionTip.setText(getString(R.string.cancel_collection_tip));
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivCollection.setImageResource(R.drawable.icon_collection);
                            tvCollectionTip.setText(getString(R.string.collection_tip));
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Opens the screen with the default category "0".
     */
    public static void startMusicMainActivity(Context context) {
        Intent intent = new Intent(context, MusicMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen and asks it to preselect the tag whose sub-category id matches
     * defaultCategoryId; initData reads the extra back under the same key.
     */
    public static void startMusicMainActivity(Context context, String defaultCategoryId) {
        Intent intent = new Intent(context, MusicMainActivity.class);
        intent.putExtra(DEFAULT_CATEGORY_ID_CODE, defaultCategoryId);
        context.startActivity(intent);
    }

    @Override
    protected void attachWidget() {
        mpv = (MusicPlayerView) findViewById(R.id.mpv);
        ivLastMusic= (ImageView) findViewById(R.id.iv_last_music);
        ivNextMusic= (ImageView) findViewById(R.id.iv_next_music);
        tagViewPager = (TagViewPager) findViewById(R.id.tag_view_pager);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        rvAlbums = (RecyclerView) findViewById(R.id.rv_albums);
        tvMusicNm = (RollTextView) findViewById(R.id.tv_music_nm);
        tvMusicAuthor = (TextView) findViewById(R.id.tv_Music_Author);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        // Starts the outer scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
        llMyCollection = (LinearLayout) findViewById(R.id.ll_my_collection);
        ivCollection = (ImageView) findViewById(R.id.iv_collection);
        tvCollectionTip = (TextView) findViewById(R.id.tv_collection_tip);
        llDownTrack = (LinearLayout) findViewById(R.id.ll_down_track);
        llAudio = (LinearLayout) findViewById(R.id.ll_audio);
        llControl = (LinearLayout) findViewById(R.id.ll_control);
        scaleView = (ScaleView) findViewById(R.id.scale_view);
    }

    @Override
    protected void initWidgetEvent() {
        // The disc's rotation stands in for the play state: tapping a spinning disc pauses,
        // tapping a still one plays or resumes.
        mpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mpv.isRotating()) {
                    pauseMusic();
                } else {
                    playMusic();
                }
            }
        });
        // Touches anywhere on the container are handed to the tag pager, so the whole strip swipes
        // the tags and not only the pager's own bounds.
        llContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tagViewPager.dispatchTouchEvent(event);
            }
        });
        tagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("music", "onPageSelected------------->>>>>>>>" + position);
                // Keeps the highlight in the middle of the visible tags: page 251 with 5 pages
                // selects 253. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged
                // rebuilds the tag views so the highlight moves, and refreshAlbums then loads the
                // new category's albums.
                selectedTagIndex = position + (tagViewPager.getMPageCount() / 2);
                tagPagerAdapter.notifyDataSetChanged();
                refreshAlbums();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These clicks, together with the menu items and the title's right button, are dispatched
        // by id in onClick below.
        ivLastMusic.setOnClickListener(this);
        ivNextMusic.setOnClickListener(this);
        llMyCollection.setOnClickListener(this);
        llDownTrack.setOnClickListener(this);
        llAudio.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundResource(R.drawable.icon_music_title_bg);

        mCustomTitle.setTitle(getString(R.string.music_main_title));
        mCustomTitle.setRightImage(R.drawable.icon_alarm_more, this);
        mCustomTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null or empty extra keeps the default "0".
        String categoryId = getIntent().getStringExtra(DEFAULT_CATEGORY_ID_CODE);
        if (!StringUtils.isNull(categoryId)) {
            this.defaultCategoryId = categoryId;
        }
        // Makes LitePal create or open the database before MusicDAOImpl reads or writes any table.
        Connector.getDatabase();
        musicDAO = new MusicDAOImpl();
        Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.play_status);
        draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        initTaskHandler();
        // Progress is pushed by progressChange on a 0 to 100 scale instead of the view advancing
        // on its own.
        mpv.setAutoProgress(false);
        mpv.setMax(100);
        MusicAppContext.getInstance().init(getApplication());
        musicManager = MusicAppContext.getInstance().getMusicManager();
        musicDelegate = new MusicDelegateListener();
        // One delegate receives both state and progress callbacks; both registrations are removed
        // in onDestroy.
        musicManager.addOnChangeMusicStateListener(musicDelegate);
        musicManager.addOnMusicProgressListener(musicDelegate);
        // When the manager is already playing or paused, for example on returning to this screen,
        // the UI is restored from the current track and its album. This branch expects
        // getCurrentMusicInfo to be non-null. Stopping before starting restarts the disc rotation.
        MusicState musicState = musicManager.getMusicState();
        if (musicState.equals(MusicState.PLAYING) || musicState.equals(MusicState.PAUSE)) {
            mState = musicState;
            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            currentAlbum = musicDAO.findAlbumById(musicInfo.getAlbumId());
            assignCurrentMusic(musicInfo);
            if (musicState.equals(MusicState.PLAYING)) {
                mpv.stop();
                mpv.start();
            }
        }
        getCollections();
        initMusicData();
    }

    @Override
    public void onClick(View v) {
      // Before anything has played here (mState null) there is no play list, so previous and next
      // start the current album through playMusic instead.
      int i=v.getId();
        if(i==R.id.iv_last_music){
            if(mState==null){
                playMusic();
            }else {
                musicManager.previous();
            }
        }else if(i==R.id.iv_next_music){
            if(mState==null){
                playMusic();
            }else {
                musicManager.next();
            }
        }else if(i==R.id.ll_my_collection){
            collectionTrack();
        }else if(i==R.id.ll_down_track){
            downLoadTrack();
        }else if(i==R.id.ll_audio){
            showTip(getString(R.string.to_be_develop_tip));
        }else if(i== R.id.layout_right){
            showMenu();

        }else if (i== R.id.tv_local_music){
            MobclickAgent.onEvent(this,"musicLocalMusic");
            // The menu is dismissed and dropped before leaving so it does not stay attached to
            // this window.
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow=null;
            }
            Intent intent = new Intent(this, LocalMusicActivity.class);
            startActivity(intent);
        }else if (i== R.id.tv_my_collection){
            MobclickAgent.onEvent(this,"musicRecord");
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow=null;
            }
            // The collection list needs an account; without one the login screen opens, with
            // CLEAR_TOP so an existing login activity instance is reused.
            if (LoginManager.isLogin()) {
                Intent intent = new Intent(this, MusicCollectionActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
    }

    /**
     * Any open menu is dismissed before a new one is built. A focusable popup that is touchable
     * outside, with a background drawable set, closes when the user taps outside it. It drops down
     * from the title's right icon, shifted 10 pixels left.
     */
    private void showMenu() {
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.music_main_menu_new, null);
        TextView tvLocalMusic = (TextView) view.findViewById(R.id.tv_local_music);
        TextView tvMyCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        tvLocalMusic.setOnClickListener(this);
        tvMyCollection.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_music_menu_bg));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAsDropDown(mCustomTitle.getRightIv(), -10, 0);
    }

    /**
     * Adds the current track to the download manager. Each failed check ends with a tip: nothing
     * playing or paused, no track info, or the track not stored locally. A track already known to
     * the manager shows an "in progress" tip if loading and a success tip otherwise. An empty
     * download URL shows the rights tip. Any exception is only logged.
     */
    private void downLoadTrack() {
        try {

            MusicState musicState = musicManager.getMusicState();
            if (musicState != null && (musicState.equals(MusicState.PLAYING) || musicState.equals(MusicState.PAUSE))) {
                MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
                if (musicInfo == null) {
                    showTip(getString(R.string.down_load_none_track_tip));
                } else {
                    // The download manager is fetched once, lazily, from the application context.
                    if (downloadManager == null)
                        downloadManager = DownloadService.getDownloadManager(this.getApplicationContext());
                    TrackModel trackModel = musicDAO.findTrackById(musicInfo.getTrackId());
                    if (trackModel == null) {
                        showTip(getString(R.string.down_load_none_track_tip));
                    } else {
                        if (downloadManager.isExist(trackModel)) {
                            if (downloadManager.isLoading(trackModel)) {
                                showTip(getString(R.string.down_load_task_exist_tip));
                            } else {
                                showTip(getString(R.string.down_load_task_success_tip));
                            }
                        } else if(TextUtils.isEmpty(trackModel.getDownloadUrl())){
                            showTip(getString(R.string.down_load_copy_right_tip));
                        }else {

                            downloadManager.addNewDownload(trackModel, trackModel.getDownloadUrl(), trackModel.getTitle(), true, false, new DownloadRequestCallBack());
                            showTip(getString(R.string.down_load_task_success));
                        }

                    }
                }

            } else {
                showTip(getString(R.string.down_load_none_track_tip));
            }

        } catch (Exception e) {
            LogUtils.i(TAG, e.getMessage());
        }
    }

    /**
     * Toggles the collected state of the current track, which must be playing or paused; without a
     * login the login screen opens instead. The server request comes first, and the local flag,
     * icon and tip change only in onSuccess, so a failed request leaves them as they were.
     */
    private void collectionTrack() {
        MusicState musicState = musicManager.getMusicState();
        if (musicState != null && (musicState.equals(MusicState.PAUSE) || musicState.equals(MusicState.PLAYING))) {
            if (!LoginManager.isLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                MusicInfo currentInfo = musicManager.getCurrentMusicInfo();
                if (currentInfo != null) {
                    final TrackModel trackModel = musicDAO.findTrackById(currentInfo.getTrackId());
                    if (trackModel != null && musicDAO.isCollected(trackModel.getTrack_id())) {
                        MusicApi.cancelCollectionTrack(new ICallback<String>() {
                            @Override
                            public void onSuccess(String s, int i) {
                                musicDAO.cancelCollectSong(trackModel.getTrack_id());
                                ivCollection.setImageResource(R.drawable.icon_collection);
                                tvCollectionTip.setText(getString(R.string.collection_tip));
                                showTip(getString(R.string.cancel_collection_success_tip));
                            }

                            @Override
                            public void onFailure(int i, String s, int i1) {
                                showTip(getString(R.string.cancel_collection_fail_tip));
                            }
                        }, trackModel);

                    } else {
                        MusicApi.collectionTrack(new ICallback<String>() {
                            @Override
                            public void onSuccess(String s, int i) {
                                showTip(getString(R.string.collection_success_tip));
                                musicDAO.collectSong(trackModel.getTrack_id());
                                ivCollection.setImageResource(R.drawable.icon_cancel_collection);
                                tvCollectionTip.setText(getString(R.string.cancel_collection_tip));
                            }

                            @Override
                            public void onFailure(int i, String s, int i1) {
                                LogUtils.i("collection", "failure------>>>>" + s);
                                showTip(getString(R.string.collection_fail_tip));
                                llMyCollection.setEnabled(true);
                            }
                        }, trackModel);
                    }
                }

            }
        } else {
            showTip(getString(R.string.collection_warning_tip));
        }
    }

    /**
     * Does nothing until an album is chosen. A paused track simply resumes. Otherwise the network
     * must be available, then the first page of up to 20 cached tracks of currentAlbum becomes the
     * play list. When nothing is cached, the tracks are fetched from the server and handed to
     * initTracks.
     */
    private void playMusic() {
        if (currentAlbum != null) {

            if (mState == MusicState.PAUSE) {
                musicManager.play();
            } else {
                        if (!NetworkUtils.isNetworkAvailable(MusicMainActivity.this)) {
                            showTip(getString(R.string.not_network));
                            return;
                        }
                List<TrackModel> cacheList = musicDAO.getTrackListByPage(String.valueOf(currentAlbum.getAlbumId()), 1, 20);
                if (cacheList != null && cacheList.size() > 0) {
                    List<MusicInfo> musicInfos = new ArrayList<>();
                    for (TrackModel cache : cacheList) {
                        MusicInfo info = cache.buildMusic(currentAlbum);
                        musicInfos.add(info);
                    }
                    musicManager.setMusicInfos(musicInfos);
                    musicManager.play();
                } else {
                    MusicApi.getServerTracks(new ICallback<TrackPageModel>() {
                        @Override
                        public void onSuccess(TrackPageModel trackPageModel, int i) {
                            if (trackPageModel != null) {
                                List<PushTrackModel> pushTrackModels = trackPageModel.getList();
                                if (pushTrackModels != null && pushTrackModels.size() > 0) {
                                    List<TrackModel> trackModels = new ArrayList<>();
                                    for (PushTrackModel pushTrackModel : pushTrackModels) {
                                        TrackModel trackModel = pushTrackModel.buildTrack();
                                        trackModels.add(trackModel);
                                    }
                                    initTracks(trackModels);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {
                            LogUtils.i("data", "failure------->>>>" + s);
                        }
                    }, String.valueOf(currentAlbum.getAlbumId()), 1, 1, 20, false);
                }
            }

        }
    }

    private void pauseMusic() {
        if (musicManager != null) {
            musicManager.pause();
        }

    }

    /**
     * Runs on taskHandler because each track is saved through the DAO. Every track is stamped with
     * the current album id and with its own id as track_id before saving, so a later playMusic
     * finds it in the cache. currentAlbum is read when the task runs, not when it is posted.
     */
    private void initTracks(final List<TrackModel> trackModelList) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trackModelList != null) {
                    List<MusicInfo> musicInfos = new ArrayList<>();
                    for (TrackModel trackModel : trackModelList) {
                        trackModel.setAlbum_id(String.valueOf(currentAlbum.getAlbumId()));
                        trackModel.setTrack_id(String.valueOf(trackModel.getId()));
                        musicDAO.saveOrUpdateTrack(trackModel);
                        MusicInfo musicInfo = trackModel.buildMusic(currentAlbum);
                        musicInfos.add(musicInfo);
                    }
                    musicManager.setMusicInfos(musicInfos);
                    musicManager.play();
                }
            }
        });
    }

    /**
     * Views are changed through handler so this may be called from a MusicManager callback on any
     * thread. When the track belongs to another album than currentAlbum, that album is reloaded
     * from the DAO and the grid redrawn so the play marker moves. The track id is then posted on
     * EventBus, which reaches onEventBackgroundThread to refresh the collection icon.
     */
    private void assignCurrentMusic(final MusicInfo musicInfo) {
        if (musicInfo != null) {
            LogUtils.i("music", musicInfo.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mpv.setCoverURL(musicInfo.getCoverUrl());
                                tvMusicNm.setText(musicInfo.getTitle());
                                tvMusicAuthor.setText(musicInfo.getArtist());
                                // A null currentAlbum or a blank album id leaves currentAlbum as
                                // it is.
                                if (currentAlbum != null && (!StringUtils.isNull(musicInfo.getAlbumId()) && !musicInfo.getAlbumId().equals(String.valueOf(currentAlbum.getAlbumId())))) {
                                    currentAlbum = musicDAO.findAlbumById(musicInfo.getAlbumId());
                                    albumAdapter.notifyDataSetChanged();
                                }
                                if (!TextUtils.isEmpty(musicInfo.getTrackId())) {
                                    EventBus.getDefault().post(musicInfo.getTrackId());
                                }
                            }
                        });
        }
    }

    /**
     * The thread is quit in onDestroy; after that, posts to taskHandler are not run.
     */
    private void initTaskHandler() {
        handlerThread = new HandlerThread("task");
        handlerThread.start();
        taskHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Sets up the three-column album grid, then shows cached categories and finally asks the
     * server for fresh ones through checkAlbums.
     */
    private void initMusicData() {
        albumAdapter = new AlbumAdapter();
        albumAdapter.setAlbumOnClickListener(new AlbumOnClickListener() {
            @Override
            public void onClick(int position, AlbumModel albumModel) {
                Intent intent = new Intent(MusicMainActivity.this, AlbumDetailActivity.class);
                intent.putExtra("album", albumModel);
                startActivity(intent);
            }
        });
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 3);
        rvAlbums.setLayoutManager(gridLayoutManager);
        // A finger lifting off the grid is reported to the scroll view through doUp. Returning
        // false lets the RecyclerView still handle the touch itself.
        rvAlbums.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.doUp();
                        break;
                }

                return false;
            }
        });


        rvAlbums.setAdapter(albumAdapter);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cached categories are read off the UI thread; an empty cache leaves the tags
                // unset until checkAlbums returns.
                final List<SubCategory> categoryList = musicDAO.getCategoryList();
                if (categoryList != null && categoryList.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initTags(categoryList);
                        }
                    });
                }
            }
        });
        checkAlbums();
    }

    private void skipToLocal() {
        Intent intent = new Intent(this, LocalMusicActivity.class);
        startActivity(intent);
    }


    /**
     * May run twice, first with cached and then with downloaded categories, so the list is
     * replaced and an existing adapter reused. If an album is set but nothing has played, its
     * title and author fill the labels. The pager is given its page count and positioned at the
     * start index computed by showHypnosis, and the albums of the highlighted tag are then loaded.
     */
    private void initTags(List<SubCategory> categories) {
        if (currentAlbum != null && mState == null) {
            tvMusicNm.setText(currentAlbum.getTitle());
            tvMusicAuthor.setText(currentAlbum.getNickname());
        }
        subCategoryList.clear();
        subCategoryList.addAll(categories);
        int tagCount = subCategoryList.size();
        int pageCount = getPageCount(tagCount);
        scaleView.setItemCount(pageCount);
        LogUtils.i(TAG, "pageCount:" + pageCount);
        if (tagPagerAdapter == null) {
            tagPagerAdapter = new TagPagerAdapter(tagCount);
            tagViewPager.setAdapter(tagPagerAdapter);
        } else {
            tagPagerAdapter.setTagCount(tagCount);
        }
        // ViewPager keeps this many pages alive on each side of the current one, so every visible
        // tag of the strip stays laid out.
        tagViewPager.setOffscreenPageLimit(pageCount * 2);
        tagViewPager.setMPageCount(pageCount);
        showHypnosis(tagCount, pageCount);
        tagViewPager.setCurrentItem(currentTagIndex);
        tagPagerAdapter.notifyDataSetChanged();
        refreshAlbums();
    }

    /**
     * 50 times tagCount is a multiple of tagCount far from position 0, so the strip can be swiped
     * left as well as right and starts on category 0. With 4 tags and 3 pages this gives current
     * 200 and selected 201; find then moves it to the default category.
     */
    private void showHypnosis(int tagCount, int pageCount) {
        currentTagIndex = 50 * tagCount;
        selectedTagIndex = currentTagIndex + (pageCount / 2);
        find(tagCount, pageCount);
    }

    /**
     * 查找默认选中的分类标签
     *
     * @param tagCount
     * @param pageCount
     */
    private void find(int tagCount, int pageCount) {
        // Moves the strip one position at a time until the middle tag is the default category. For
        // ids a, b, c, d, e with default d: current 250 highlights 252 (c), so it steps to 251,
        // which highlights 253 (d), and stops. When the id matches, at most tagCount-1 steps are
        // taken.
        if (tagCount > 0) {
            boolean isCategoryId =false;
            for(SubCategory subCategory:subCategoryList){
                if(defaultCategoryId.equals(subCategory.getSubCategoryId())){
                    isCategoryId=true;
                    break;
                }
            }
            // An id not found among the categories falls back to "0".
            if(!isCategoryId){
                defaultCategoryId="0";
            }
            SubCategory selectedCategory = subCategoryList.get(selectedTagIndex % tagCount);
            if (selectedCategory != null && !defaultCategoryId.equals(selectedCategory.getSubCategoryId())) {
                currentTagIndex = currentTagIndex + 1;
                selectedTagIndex = currentTagIndex + (pageCount / 2);
                find(tagCount, pageCount);
            }
        }

    }

    /**
     * Replaces the grid's contents on the UI thread. When nothing is playing and nothing has
     * played on this screen, the first album becomes currentAlbum and fills the title, author and
     * cover, so tapping the disc plays it.
     */
    private void refreshAlbums(List<AlbumModel> albumModels) {
        tagPagerAdapter.notifyDataSetChanged();
        albumModelList.clear();
        albumModelList.addAll(albumModels);
        albumAdapter.notifyDataSetChanged();
        if (albumModelList == null || albumModelList.size() == 0) {
            return;
        }

        MusicState musicState = musicManager.getMusicState();

        if (!musicState.equals(MusicState.PLAYING) && mState == null) {
            currentAlbum = albumModelList.get(0);
            tvMusicNm.setText(currentAlbum.getTitle());
            tvMusicAuthor.setText(currentAlbum.getNickname());
            mpv.setCoverURL(currentAlbum.getCoverUrlLarge());
        }

    }

    /**
     * Reads the albums of the highlighted category on taskHandler and posts them to the UI. An
     * empty result leaves the grid showing the previous category's albums.
     */
    private void refreshAlbums() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subCategoryList.size() != 0) {
                    // selectedTagIndex is read when the task runs, so a later tap or swipe is the
                    // one honoured.
                    String categoryId = subCategoryList.get(selectedTagIndex % subCategoryList.size()).getSubCategoryId();
                    LogUtils.i("music", "categoryId---------------->>>>>>" + categoryId);
                    final List<AlbumModel> albumModels = musicDAO.getAlbums(categoryId);
                    if (albumModels == null || albumModels.size() == 0) {
                        return;
                    }
                    LogUtils.i("music", "albumModes:------------>>>>>" + albumModels.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAlbums(albumModels);
                        }
                    });

                }
            }
        });

    }

    /**
     * 获取默认选中的标签下标
     *
     * @param pageCount
     * @param tagCount
     * @return
     */
    private int getSelectedIndex(int pageCount, int tagCount) {
        // For example current 250, pageCount 5, tagCount 5: (250 + 2) % 5 gives 2, the same index
        // refreshAlbums reads through selectedTagIndex.
        return (currentTagIndex + (pageCount / 2)) % tagCount;
    }

    /**
     * Tag counts 0 to 2 give 1 page, 3 or 4 give 3, and 5 or more give 5. The count is always odd,
     * so exactly one tag sits in the middle.
     */
    private int getPageCount(int tagCount) {
        int pageCount = 1;
        if (tagCount <= 2) {
            pageCount = 1;
        } else if (tagCount < 5) {
            pageCount = 3;
        } else pageCount = 5;
        return pageCount;
    }

    private void checkAlbums() {

        // A non-empty server list is saved and shown; a failure is only logged and the cached tags
        // stay.
        MusicApi.getAlbumsList(new ICallback<List<SubCategory>>() {
            @Override
            public void onSuccess(List<SubCategory> subCategories, int i) {
                if (subCategories != null && subCategories.size() > 0) {
                    LogUtils.i("music", "net.data------------->>>>>>>>>" + subCategories.toString());
                    updateMusiceData(subCategories);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("music", "s:" + s);
            }
        }, "1", "1", "20");
    }

    /**
     * Appends the server's collected tracks to myCollectionList without clearing it; a failure is
     * only logged.
     */
    private void getCollections() {
        MusicApi.getAllCollect(new ICallback<List<CollectionTrackModel>>() {
            @Override
            public void onSuccess(List<CollectionTrackModel> collectionTrackModels, int i) {
                if (collectionTrackModels != null && collectionTrackModels.size() > 0) {
                    for (CollectionTrackModel collectionTrackModel : collectionTrackModels) {
                        TrackModel trackModel = collectionTrackModel.buildTrack();
                        myCollectionList.add(trackModel);
                    }
                    LogUtils.i(TAG, "--------myCollections--------" + myCollectionList.toString());
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i(TAG, "---------getCollections----------" + s);
            }
        });
    }


    /**
     * Saves the downloaded categories and reads them back, so the tags show what the database
     * holds. An empty read-back keeps the current tags.
     */
    private void updateMusiceData(final List<SubCategory> categoryList) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                musicDAO.updateAll(categoryList);
                final List<SubCategory> categories = musicDAO.getCategoryList();
                if (categories == null || categories.size() == 0) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initTags(categories);
                    }
                });
            }
        });

    }

    /**
     * Reads the activity's albumModelList directly, so that list must only change on the UI
     * thread, followed by notifyDataSetChanged.
     */
    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        AlbumOnClickListener albumOnClickListener;
        public void setAlbumOnClickListener(AlbumOnClickListener albumOnClickListener) {
            this.albumOnClickListener = albumOnClickListener;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(MusicMainActivity.this).inflate(R.layout.albums_item, parent, false);
            return new AlbumViewHolder(item);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, final int position) {
            final AlbumModel albumModel = albumModelList.get(position);
            if (albumModel != null) {
                holder.ivAlbum.setImageURI(Uri.parse(albumModel.getCoverUrlLarge()));
                holder.tvAlbumNm.setText(albumModel.getTitle());
                holder.tvAlbumCount.setText(String.valueOf(albumModel.getPlaysCount()));
                // Holders are recycled, so an old play marker is removed before one is added only
                // for the current album while playing.
                holder.llPlayStatus.removeAllViews();
                if (currentAlbum != null && albumModel.getAlbumId() == currentAlbum.getAlbumId() && MusicState.PLAYING.equals(mState)) {
                    holder.llPlayStatus.addView(createGifView());
                }
                if (albumOnClickListener != null) {
                    // Each tap sends an analytics event with the album id and title before opening
                    // the album through the listener.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("albumId", String.valueOf(albumModel.getAlbumId()));
                            map.put("albumNm", albumModel.getTitle());
                            MobclickAgent.onEvent(MusicMainActivity.this, "musicPopularAblum", map);
                            albumOnClickListener.onClick(position, albumModel);
                        }
                    });
                }

                // Returning false lets the touch continue on to the click listener.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

            }


        }

        /**
         * Every marker shares draweeController, so all of them show the same animation.
         */
        private SimpleDraweeView createGifView() {
            SimpleDraweeView view = new SimpleDraweeView(MusicMainActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setController(draweeController);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public int getItemCount() {
            return albumModelList.size();
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView ivAlbum;
            TextView tvAlbumNm, tvAlbumCount;
            LinearLayout llPlayStatus;
            View itemView;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                ivAlbum = (SimpleDraweeView) itemView.findViewById(R.id.iv_album);
                llPlayStatus = (LinearLayout) itemView.findViewById(R.id.ll_play_status);
                tvAlbumNm = (TextView) itemView.findViewById(R.id.tv_album_nm);
                tvAlbumCount = (TextView) itemView.findViewById(R.id.tv_album_count);

            }
        }
    }

    interface AlbumOnClickListener {
        void onClick(int position, AlbumModel albumModel);
    }

    /**
     * An endless strip: getCount is Integer.MAX_VALUE, and every virtual position maps to a
     * category by modulo. POSITION_NONE makes notifyDataSetChanged rebuild all live pages, which
     * is how the highlight follows selectedTagIndex.
     */
    class TagPagerAdapter extends PagerAdapter {
        int tagCount = 1;


        TagPagerAdapter(int tagCount) {
            this.tagCount = tagCount;
        }

        public void setTagCount(int tagCount) {
            this.tagCount = tagCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            HolderView holderView = new HolderView();
            View view = LayoutInflater.from(MusicMainActivity.this).inflate(R.layout.tag_view_pager_item, null);
            holderView.textView = (TextView) view.findViewById(R.id.tv_tag);
            holderView.textView.setTextColor(getResources().getColor(R.color.color_a3a0c4));
            holderView.textView.setTextSize(12);
            // Only the virtual position equal to selectedTagIndex is drawn larger and in the
            // accent color, so one copy of a category is highlighted even if its name repeats on
            // screen.
            if (position == selectedTagIndex) {
                holderView.textView.setTextColor(getResources().getColor(R.color.color_1dccb1));
                holderView.textView.setTextSize(15);
            }
            // Fold the virtual pager position back onto a real category. tagCount holds the
            // tag count passed by initTags, so position 157 with 5 categories reads category 2.
            // A count of zero would throw ArithmeticException, but the pager is only given an
            // adapter after a non-empty category list.
            int pos = position % tagCount;
            SubCategory category = subCategoryList.get(pos);
            if (category != null)

                holderView.textView.setText(category.getSubCategoryName());

            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                // Each tag view ignores further taps for one second after a tap.
                private boolean isClicking = false;

                @Override
                public void onClick(View v) {
                    if (!isClicking) {
                        LogUtils.i(TAG, "--------onClick-----------");
                        isClicking = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicking = false;
                            }
                        }, 1000);

                        // Scrolls so the tapped tag sits in the middle: tapping position 254 with
                        // 5 pages makes 252 current, leaving 254 third of five.
                        int currentItem = (position) - (tagViewPager.getMPageCount() / 2);
                        LogUtils.i("music", "currentItem:" + currentItem);
                        tagViewPager.setCurrentItem(currentItem);
                        selectedTagIndex = position;
                        tagPagerAdapter.instantiateItem(tagViewPager, selectedTagIndex);
                        refreshAlbums();
                    }
                }
            });


            return view;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }


    public class HolderView {
        TextView textView;
    }

    /**
     * The listener the shared MusicManager calls with state changes and playback progress.
     */
    class MusicDelegateListener implements OnChangeMusicStateListener, OnMusicProgressListener {

        @Override
        public void changeState(MusicState musicState) {
            LogUtils.i("music", "musicState:" + musicState.name());
            // The previous state is checked before mState is overwritten; only a PREPARE to
            // PLAYING change reloads the title, cover and album for the new track.
            if (mState != null && mState.equals(MusicState.PREPARE) && musicState.equals(MusicState.PLAYING)) {
                assignCurrentMusic(musicManager.getCurrentMusicInfo());
            }
            mState = musicState;
            if (mpv.isRotating() && mState.equals(MusicState.PAUSE)) {
                mpv.stop();
            } else if (mState.equals(MusicState.PLAYING)) {
                mpv.start();
            }
            // The grid is redrawn on PLAYING and PAUSE so the play marker appears or disappears.
            if (MusicState.PLAYING.equals(mState) || MusicState.PAUSE.equals(mState)) {
                albumAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public void progressChange(float progress, int currentTime, int allTime) {
            LogUtils.i("musicProgress", "progress:" + progress + ",currentTime:" + currentTime + ",allTime:" + allTime);
            // The fraction is scaled to the 0 to 100 range set in initData, so 0.375 shows as 37.
            mpv.setProgress((int) (progress * 100));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "-------------musicMain onDestroy-----------");
        // The MusicManager comes from the shared MusicAppContext and outlives this screen, so both
        // listeners must be removed here.
        musicManager.removeOnMusicProgressListener(musicDelegate);
        musicManager.removeOnChangeMusicStateListener(musicDelegate);
        if (handlerThread != null) {
            handlerThread.quit();
        }
        EventBus.getDefault().unregister(this);
        // The download manager is fetched here even if no download was started, so its
        // notifications are always cleared.
        if (downloadManager == null)
            downloadManager = DownloadService.getDownloadManager(this.getApplicationContext());
        if (downloadManager != null) {
            downloadManager.clearAllNotifications();
        }
        if (mpv.isRotating()) {
            mpv.stop();
        }
        // Asks the runtime for a garbage collection; the runtime may ignore the request.
        System.gc();

    }

}
