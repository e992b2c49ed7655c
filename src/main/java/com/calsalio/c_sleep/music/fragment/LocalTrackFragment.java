/*
 * Shows the tracks the download manager reports as successfully downloaded in a swipe-to-delete
 * list, together with a play-mode toggle and a banner that counts downloads in progress. Each time
 * the list is filled or a track is deleted, the tracks are grouped into albums through the DAO;
 * the result goes out on EventBus as a sticky album event and a tab-count event, and is also
 * handed to the OnDataChange listener. Deletions run off the main thread. Single swipes are queued
 * on a private HandlerThread, and album-wide removals arrive as an EventBus background event. Both
 * paths clear the download record, the file and the database status, then post the list and view
 * updates through mHandler.
 */
package com.calsalio.c_sleep.music.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.activity.MusicDownLoadingActivityNew;
import com.calsalio.c_sleep.music.adapter.LocalTrackAdapter;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.event.LocalMusicEvent;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicMode;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenu;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuCreator;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuItem;
import com.calsalio.c_sleep.music.widget.swipemenu.SwipeMenuListView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.model.MusicInfo;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalTrackFragment extends BaseFragment {

    private static final String TAG = "localTrack";
    private static final String LOAD_LOCAL_DATA = "1";

    SwipeMenuListView rvLocalTracks;
    ImageView ivDownIcon;
    /**
     * Declared but never created in this class; the list view is bound to localAdapter instead.
     */
    LocalTracksAdapter localTracksAdapter;

    TextView tvTrackCount;
    RelativeLayout rlLocading;
    TextView tvLoadingCount;
    LinearLayout llPalyMode;
    TextView tvPlayMode;
    ImageView ivPlayMode;
    ObjectAnimator circleAnimator;
    Timer circleTimer;
    MusicDAO musicDAO;
    DownloadManager downloadManager;
    MusicManager musicManager;
    /**
     * Backing list shared by localAdapter, the click handlers and every refresh or delete path. In
     * this class it is only changed inside runnables posted to mHandler, so list changes and
     * adapter notifications stay on one thread.
     */
    List<TrackModel> trackModelList = new ArrayList<>();
    /**
     * Receives the current track list after each reload or deletion, and musicOperate when
     * deleting the playing track empties the play list.
     */
    private OnDataChange onDataChange;

    /**
     * Called without a null check from both row-click paths, so a listener must be set before the
     * user taps a row.
     */
    private OnItemListener itemListener;

    public void setOnDataChangeListener(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Callback contract for the host. change gets the track list after every refresh or removal,
     * and musicOperate signals that nothing is left to play.
     */
    public interface OnDataChange {
        void change(List<TrackModel> trackModelList);

        void musicOperate();
    }

    public interface OnItemListener {
        void onItemClick(TrackModel trackModel, int position);
    }

    public static LocalTrackFragment newInstance() {
        return new LocalTrackFragment();
    }

    /**
     * Runs swipe deletions on the "remove" HandlerThread so file and database work stays off the
     * UI thread.
     */
    Handler taskHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration also delivers the most recent sticky LocalMusicEvent at once. Only
        // the "loadingCountCode" and "localDataRefresh" codes trigger any work in the handlers
        // below.
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the spinning download icon; both the timer and the animator are nulled so a second
        // call does nothing.
        if (circleTimer != null) {
            circleTimer.cancel();
            circleTimer = null;
        }

        if (circleAnimator != null) {
            circleAnimator.cancel();
            circleAnimator = null;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order of the setup steps matters. musicManager must exist before initPlayMode,
        // circleTimer before circleTask, and downloadManager before initTracks, because initTracks
        // calls arrangeData, which reads it.
        View view = inflater.inflate(R.layout.fragment_local_track, container, false);
        rvLocalTracks = (SwipeMenuListView) view.findViewById(R.id.rv_local_tracks);
        ivDownIcon = (ImageView) view.findViewById(R.id.iv_down_icon);
        tvTrackCount = (TextView) view.findViewById(R.id.tv_track_count);
        rlLocading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        tvLoadingCount = (TextView) view.findViewById(R.id.tv_loading_count);

        llPalyMode = (LinearLayout) view.findViewById(R.id.ll_play_mode);
        tvPlayMode = (TextView) view.findViewById(R.id.tv_play_mode_nm);
        ivPlayMode = (ImageView) view.findViewById(R.id.iv_play_mode);


        musicDAO = new MusicDAOImpl();
        musicManager = MusicAppContext.getInstance().getMusicManager();

        circleTimer = new Timer();
        circleTask();

        llPalyMode.setOnClickListener(this);
        rlLocading.setOnClickListener(this);
        initPlayMode();

        downloadManager = DownloadService.getDownloadManager(MusicAppContext.getInstance().context());
        // Creates taskHandler before the swipe menu is wired, since menu clicks post to it.
        initTaskHandler();
        initTracks();
        initDownLoading();
        return view;
    }

    private void initTaskHandler() {
        handlerThread = new HandlerThread("remove");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so runnables posted here run one after
        // another in posting order.
        taskHandler = new Handler(handlerThread.getLooper());
    }

    HandlerThread handlerThread;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quits this view's thread once the deletions already queued have run.
        final HandlerThread thread = handlerThread;
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                thread.quit();
            }
        });
    }

    private void circleTask() {
        // Scheduling at the current Date runs the task once, right away, on the Timer's own
        // thread; the animator is built there and then handed to rotateIcon.
        circleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                circleAnimator = ObjectAnimator.ofFloat(ivDownIcon, View.ROTATION.getName(), new float[]{0, 360});
                rotateIcon();
            }
        }, new Date());
    }

    private void rotateIcon() {
        // The animator is configured and started through mHandler rather than on the Timer thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeat count of Integer.MAX_VALUE keeps the icon spinning for as long as the
                // view lives, one full 0 to 360 degree turn every 1500 ms.
                circleAnimator.setRepeatCount(Integer.MAX_VALUE);
                circleAnimator.setRepeatMode(-1);
                circleAnimator.setDuration(1500);
                circleAnimator.start();

            }
        });

    }

    /**
     * The label and icon name the mode a tap will switch to, not the current mode. ORDER shows the
     * random label, RANDOM shows the order label, and a missing mode shows the random label,
     * matching onClick's switch from null to RANDOM.
     */
    private void initPlayMode() {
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
            /**默认随机播放*/
            tvPlayMode.setText(getString(R.string.random_play_nm));
            ivPlayMode.setImageResource(R.drawable.icon_suijibofang);
        }
    }

    /**
     * Does nothing when DownloadService gave no manager, so the banner keeps its previous state.
     */
    private void initDownLoading() {
        if (downloadManager != null) {
            int counnt = downloadManager.getLoadingCount();
            loadingCount(counnt);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_play_mode) {
            MusicMode musicMode = musicManager.getMusicMode();
            // Toggles between the two modes; an unset mode counts as ORDER, so the first tap
            // always selects RANDOM.
            if (musicMode == null || musicMode.equals(MusicMode.ORDER)) {
                musicMode = MusicMode.RANDOM;
            } else {
                musicMode = MusicMode.ORDER;
            }
            musicManager.setMusicMode(musicMode);
            // Redraws the toggle from the manager's new mode instead of flipping the label
            // locally.
            initPlayMode();
        } else if (viewId == R.id.rl_loading) {
            startActivity(new Intent(mContext, MusicDownLoadingActivityNew.class));
        }
    }

    /**
     * Updates the banner text with the count, then shows or hides the banner. For example, a count
     * of 3 while hidden plays a 1000 ms grow from scale 0 to 1 and makes it visible.
     */
    private void loadingCount(int loadingCount) {
        tvLoadingCount.setText(String.format(getString(R.string.down_load_track_count_format), String.valueOf(loadingCount)));


        ObjectAnimator objectAnimator;
        // At zero a shrink animation is started, but a banner that is still visible is hidden at
        // once and the shrink is cancelled. The animation therefore only keeps running if the
        // banner was already gone.
        if (loadingCount == 0) {

            objectAnimator = ObjectAnimator.ofFloat(rlLocading, View.SCALE_Y.getName(), new float[]{1, 0});
            objectAnimator.setDuration(1000);
            objectAnimator.start();

            if (rlLocading.getVisibility() == View.VISIBLE) {
                rlLocading.setVisibility(View.GONE);
                objectAnimator.cancel();
            }

        } else {

            // A banner that is already visible is left as it is, so repeated non-zero counts only
            // change the text.
            if (rlLocading.getVisibility() == View.GONE) {
                objectAnimator = ObjectAnimator.ofFloat(rlLocading, View.SCALE_Y.getName(), new float[]{0, 1});
                objectAnimator.setDuration(1000);
                objectAnimator.start();
                rlLocading.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * 获取已下载的声音并重新计算本地专辑
     */
    private void arrangeData() {
        if (downloadManager != null) {
            // With a null or empty result the displayed list is left unchanged and no tab event is
            // posted, but onDataChange still receives that value.
            final List<TrackModel> successfulTracks = downloadManager.getSuccessfulTracks();

            if (successfulTracks != null && successfulTracks.size() > 0) {
                // Replacing the list contents is posted to mHandler, while the album regrouping
                // below runs right away on the calling thread using successfulTracks rather than
                // the shared list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        trackModelList.clear();
                        trackModelList.addAll(successfulTracks);
                        localAdapter.notifyDataSetChanged();
                        tvTrackCount.setText(String.valueOf(trackModelList.size()));
                    }
                });
                /**再次计算本地专*/
                int albumCount = arrangeLocalData(successfulTracks);
                LocalMusicEvent localMusicEvent = new LocalMusicEvent();
                localMusicEvent.setLocalAlbumCount(albumCount);
                localMusicEvent.setLoalTrackCount(successfulTracks.size());
                localMusicEvent.setStrCode("localTabRefresh");
                // Posted non-sticky with both counts so tab headers can update. A separate sticky
                // album event has already been posted inside arrangeLocalData.
                EventBus.getDefault().post(localMusicEvent);
            }

            if (onDataChange != null) {
                onDataChange.change(successfulTracks);
            }
        }
    }

    /**
     * Counts tracks per album id and skips null tracks. It posts the albums as a sticky
     * "localAlbumRefresh" event with counts only, without track lists, and returns the number of
     * albums.
     */
    private int arrangeAlbum(List<TrackModel> trackModelList) {
        List<AlbumModel> albumModelList = new ArrayList<>();

        Map<String, Integer> albumCountMap = new HashMap<>();

        for (TrackModel trackModel : trackModelList) {
            if (trackModel != null) {

                if (albumCountMap.containsKey(trackModel.getAlbum_id())) {
                    albumCountMap.put(trackModel.getAlbum_id(), albumCountMap.get(trackModel.getAlbum_id()) + 1);
                } else {
                    albumCountMap.put(trackModel.getAlbum_id(), 1);
                }
            }

        }


        Iterator<Map.Entry<String, Integer>> albumCountItems = albumCountMap.entrySet().iterator();
        while (albumCountItems.hasNext()) {
            Map.Entry<String, Integer> entry = albumCountItems.next();

            // Every album id present in the tracks must resolve through findAlbumById, since the
            // result is used without a null check.
            AlbumModel albumModel = musicDAO.findAlbumById(entry.getKey());
            albumModel.setLocalTrackCount(entry.getValue());
            albumModelList.add(albumModel);
        }

        LocalMusicEvent localMusicEvent = new LocalMusicEvent();
        localMusicEvent.setStrCode("localAlbumRefresh");
        localMusicEvent.setLocalAlbums(albumModelList);

        EventBus.getDefault().postSticky(localMusicEvent);

        return albumModelList.size();
    }

    /**
     * 计算本地专辑
     */
    private int arrangeLocalData(List<TrackModel> trackModelList) {
        // Groups tracks by album id and attaches both the count and the track list to each
        // AlbumModel from the DAO. Every element must be non-null, because getAlbum_id is called
        // on it directly.
        List<AlbumModel> albumModelList = new ArrayList<>();
        Map<String, List<TrackModel>> albumTracks = new HashMap<>();

        //统计压缩本地专辑
        for (TrackModel trackModel : trackModelList) {

            // The HashMap keeps no order, so the album list does not follow the order of the
            // tracks.
            if (albumTracks.containsKey(trackModel.getAlbum_id())) {
                List<TrackModel> localTracksTemp = albumTracks.get(trackModel.getAlbum_id());
                localTracksTemp.add(trackModel);
            } else {
                List<TrackModel> localTracksTemp = new ArrayList<>();
                localTracksTemp.add(trackModel);
                albumTracks.put(trackModel.getAlbum_id(), localTracksTemp);

            }


        }


        Iterator<Map.Entry<String, List<TrackModel>>> albumCountItems = albumTracks.entrySet().iterator();
        while (albumCountItems.hasNext()) {
            Map.Entry<String, List<TrackModel>> entry = albumCountItems.next();

            AlbumModel albumModel = musicDAO.findAlbumById(entry.getKey());
            albumModel.setLocalTrackCount(entry.getValue().size());
            albumModel.setLocalTracks(entry.getValue());
            albumModelList.add(albumModel);

            LogUtils.i("localAlbum", "----------arrangeLocalData--------" + albumModel.toString());

        }

        LocalMusicEvent localMusicEvent = new LocalMusicEvent();
        localMusicEvent.setStrCode("localAlbumRefresh");
        localMusicEvent.setLocalAlbums(albumModelList);

        // Sticky, so a subscriber that registers later still receives the latest album grouping.
        EventBus.getDefault().postSticky(localMusicEvent);

        return albumModelList.size();
    }

    /**
     * Same per-album counting as arrangeAlbum, but the event is sent as an Android broadcast with
     * action "localAlbumRefresh" and extra "musicEvent". It needs the fragment attached, since it
     * calls getActivity().
     */
    private int arrangeLocalAlbum(List<TrackModel> trackModelList) {
        List<AlbumModel> albumModelList = new ArrayList<>();

        Map<String, Integer> albumCountMap = new HashMap<>();

        for (TrackModel trackModel : trackModelList) {
            if (trackModel != null) {

                if (albumCountMap.containsKey(trackModel.getAlbum_id())) {
                    albumCountMap.put(trackModel.getAlbum_id(), albumCountMap.get(trackModel.getAlbum_id()) + 1);
                } else {
                    albumCountMap.put(trackModel.getAlbum_id(), 1);
                }
            }

        }


        Iterator<Map.Entry<String, Integer>> albumCountItems = albumCountMap.entrySet().iterator();
        while (albumCountItems.hasNext()) {
            Map.Entry<String, Integer> entry = albumCountItems.next();

            AlbumModel albumModel = musicDAO.findAlbumById(entry.getKey());
            albumModel.setLocalTrackCount(entry.getValue());
            albumModelList.add(albumModel);
        }

        LocalMusicEvent localMusicEvent = new LocalMusicEvent();
        localMusicEvent.setStrCode("localAlbumRefresh");
        localMusicEvent.setLocalAlbums(albumModelList);

        Intent intent = new Intent("localAlbumRefresh");
        intent.putExtra("musicEvent", localMusicEvent);
        getActivity().sendBroadcast(intent);

        return albumModelList.size();
    }


    /**
     * Delivered on the main thread. A "loadingCountCode" event refreshes the downloading banner
     * and then reloads the downloaded list, because a finished download changes both.
     */
    public void onEventMainThread(LocalMusicEvent localMusicEvent) {
        if (localMusicEvent.getStrCode().equals("loadingCountCode")) {
            initDownLoading();
            arrangeData();
        }
    }

    /**
     * EventBus delivers this off the main thread, so removeAlbum's file and database work does not
     * block the UI. Only its view updates are posted back through mHandler.
     */
    public void onEventBackgroundThread(LocalMusicEvent localMusicEvent) {

        if (localMusicEvent.getStrCode().equals("localDataRefresh")) {
            LogUtils.i(TAG, localMusicEvent.toString());
            List<TrackModel> localTrackList = localMusicEvent.getLocalTracks();
            if (localTrackList != null && localTrackList.size() > 0) {
                removeAlbum(localTrackList);
            }
        }
    }


    LocalTrackAdapter localAdapter;

    /**
     * Does nothing with messages; mHandler is used only to post runnables.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    private void initTracks() {
        LinearLayoutManager rvTracksManager = new LinearLayoutManager(mContext);
        rvTracksManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Each swipe row gets a single delete item 90 dp wide, with a white 18-size title on a red
        // background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(UnitConversionUtils.dip2px(mContext, 90.0F));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        rvLocalTracks.setMenuCreator(creator);


        localAdapter = new LocalTrackAdapter(mContext, trackModelList, R.layout.local_track_item);
        // Forwards adapter clicks straight to itemListener.
        localAdapter.setItemClickListener(new OnItemListener() {
            @Override
            public void onItemClick(TrackModel trackModel, int position) {
                itemListener.onItemClick(trackModel, position);
            }
        });
        rvLocalTracks.setAdapter(localAdapter);
        // The footer adds a row after the last track, which is why both click handlers below check
        // bounds.
        rvLocalTracks.addFooterView(getFooterView());

        rvLocalTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the last track are ignored. For example, with 3 tracks the footer
                // sits at position 3, and 3 > 2 returns early.
                if (trackModelList.size() == 0 || position > trackModelList.size() - 1) {
                    return;
                }
                TrackModel trackModel = trackModelList.get(position);

                if (trackModel != null) {
                    itemListener.onItemClick(trackModel, position);
                }

            }
        });

        rvLocalTracks.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // An out-of-range position, such as the footer, only re-renders the list.
                if (trackModelList.size() == 0 || position > trackModelList.size() - 1) {
                    localAdapter.notifyDataSetChanged();
                    return;
                }
                // The track is read now, on the UI thread, so the queued removal deletes this
                // exact object even if the list changes before it runs.
                final TrackModel trackModel = trackModelList.get(position);
                try {
                    taskHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeTrack(trackModel);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }

            }
        });

        arrangeData();
    }

    /**
     * Steps run in order on the "remove" thread: drop the download record, delete the file at the
     * path built from play_url_32, and set the track status to "0". Only then is the UI update
     * posted. If any step throws, the exception is logged and the list is left unchanged.
     */
    private void removeTrack(final TrackModel trackModel) {
        if (trackModel != null) {
            try {
                downloadManager.removeDownload(trackModel.getTrack_id());
                File downFile = new File(DownloadManager.getTargetPath(trackModel.getPlay_url_32()));
                if (downFile.exists()) {
                    downFile.delete();
                }
                musicDAO.changeTrackStatus(trackModel.getTrack_id(), "0");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "----------removeTrack---------" + trackModel.getNickname());
                        // Removes by equality from the shared list, then regroups albums from what
                        // remains so the album counts match the visible list.
                        trackModelList.remove(trackModel);
                        localAdapter.notifyDataSetChanged();
                        tvTrackCount.setText(String.valueOf(trackModelList.size()));
                        int albumSize = arrangeLocalData(trackModelList);
                        LocalMusicEvent musicEvent = new LocalMusicEvent();
                        musicEvent.setLocalAlbumCount(albumSize);
                        musicEvent.setLoalTrackCount(trackModelList.size());
                        if (onDataChange != null) {
                            onDataChange.change(trackModelList);
                        }
                        musicEvent.setStrCode("localTabRefresh");
                        EventBus.getDefault().post(musicEvent);
                    }
                });
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
    }

    /**
     * The parameter hides the field of the same name, so the shared list is reached as
     * LocalTrackFragment.this.trackModelList. The download records for the whole list are removed
     * in one call before the files are handled one by one.
     */
    private void removeAlbum(final List<TrackModel> trackModelList) {
        try {
            if (trackModelList != null && trackModelList.size() > 0) {
                downloadManager.removeDowanloadList(trackModelList);


                for (final TrackModel trackModel : trackModelList) {
                    File downFile = new File(DownloadManager.getTargetPath(trackModel.getPlay_url_32()));
                    if (downFile.exists()) {
                        downFile.delete();
                    }
                    musicDAO.changeTrackStatus(trackModel.getTrack_id(), "0");
                    // Queues one list removal per track. If a file or database step throws
                    // partway, the tracks still to come and the summary post below are skipped.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            LocalTrackFragment.this.trackModelList.remove(trackModel);
                            localAdapter.notifyDataSetChanged();
                            tvTrackCount.setText(String.valueOf(LocalTrackFragment.this.trackModelList.size()));
                        }
                    });
                }
                // Posted after all the per-track removals on the same handler, so it runs after
                // them. The album regrouping and counts then reflect every deleted track, not just
                // the first one.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        int albumSize = arrangeLocalData(LocalTrackFragment.this.trackModelList);
                        LocalMusicEvent musicEvent = new LocalMusicEvent();
                        musicEvent.setLocalAlbumCount(albumSize);
                        musicEvent.setLoalTrackCount(LocalTrackFragment.this.trackModelList.size());
                        if (onDataChange != null) {
                            onDataChange.change(LocalTrackFragment.this.trackModelList);
                        }
                        musicEvent.setStrCode("localTabRefresh");
                        EventBus.getDefault().post(musicEvent);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.i(TAG, e.getMessage());
        }
    }

    /**
     * Inflated with the list as parent but not attached to it, so layout parameters apply when
     * addFooterView adds it.
     */
    private View getFooterView() {
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.recyle_footer, rvLocalTracks, false);
        return footerView;
    }

    /**
     * 1:当前播放状态为暂停或者播放状态
     * 2:遍历播放列表是否存在该声音
     * 3：播放索引值
     * 4:删除列表中指定的声音
     * 5:更新播放列表
     */
    private void refreshPlayingList(TrackModel delTrackModel) {

        // Updates the play queue for a deleted track. It acts only while the player is playing or
        // paused, the current track is found in the DAO, the deleted track is still in the local
        // list, and the local list and play list have the same length. It must therefore run
        // before the track is removed from trackModelList.
        MusicState musicState = musicManager.getMusicState();
        if (musicState.equals(MusicState.PAUSE) || musicState.equals(MusicState.PLAYING)) {

            MusicInfo musicInfo = musicManager.getCurrentMusicInfo();
            List<MusicInfo> musicInfoList = musicManager.getMusicInfos();

            if (musicInfo != null) {

                TrackModel trackModel = musicDAO.findTrackById(musicInfo.getTrackId());
                if (trackModel != null) {

                    /**移除本地列表中删除的声音   剩余列表大小与播放列表大小一致情况下才能判定在播放*/
                    if (trackModelList.contains(delTrackModel)) {
                        //正在播放列表中
                        if (musicInfoList != null && musicInfoList.size() > 0) {
                            if (trackModelList.size() == musicInfoList.size()) {

                                int index = musicManager.getPlayIndex();
                                LogUtils.i(TAG, "playIndex--------->>>>>" + index);
                                // Deleting the current track keeps the same index, which now
                                // points at the following track. For example, with 4 items and
                                // index 1 deleted, index 1 plays what was at 2. Deleting the last
                                // item wraps to 0.
                                if (musicInfo.getTrackId().equals(delTrackModel.getTrack_id())) {

                                    if (index == musicInfoList.size() - 1) {
                                        index = 0;
                                    }

                                    // Removal and lookup use a MusicInfo newly built from the
                                    // track, so they depend on it equalling the entry in the play
                                    // list.
                                    musicInfoList.remove(getMusicInfo(delTrackModel));

                                    if (musicInfoList.size() > 0) {
                                        musicManager.setMusicInfos(musicInfoList);
                                        musicManager.play(index);
                                    } else {
                                        // An emptied play list is not passed to the manager; the
                                        // host is told through musicOperate instead.
                                        if (onDataChange != null) {
                                            onDataChange.musicOperate();
                                        }
                                    }

                                } else {

                                    int delIndex = musicInfoList.indexOf(getMusicInfo(delTrackModel));

                                    LogUtils.i(TAG, "index---------->>>>" + delIndex);
                                    // A deletion before the playing position shifts it down by one
                                    // so the same track stays current. For example, playing index
                                    // 3 with index 1 deleted becomes index 2. A deletion after it,
                                    // or one not found (-1), leaves the index alone.
                                    if (delIndex > -1 && delIndex < index) {
                                        index -= 1;
                                        musicManager.setPlayIndex(index);
                                    }
                                    musicInfoList.remove(getMusicInfo(delTrackModel));
                                    musicManager.setMusicInfos(musicInfoList);
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private MusicInfo getMusicInfo(TrackModel trackModel) {
        // Builds the MusicInfo from the track and adds the album id, so it can be compared with
        // play-list entries.
        MusicInfo musicInfo = trackModel.buildMusic(null);
        musicInfo.setAlbumId(trackModel.getAlbum_id());
        return musicInfo;
    }

    /**
     * 秒转字符串
     */
    private String secondsToTime(int second) {

        String minute = String.valueOf(second / 60);

        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        String seconds = String.valueOf(second % 60);

        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }

        return minute + ":" + seconds;

    }


    /**
     * RecyclerView adapter over the shared trackModelList. It shows the title, nickname, a fixed
     * downloaded label and the formatted duration for each track.
     */
    class LocalTracksAdapter extends RecyclerView.Adapter<LocalTracksAdapter.LocalTracksViewHolder> {

        private OnItemListener itemClickListener;

        public void setItemClickListener(OnItemListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public LocalTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View trackView = LayoutInflater.from(mContext).inflate(R.layout.local_track_item, parent, false);
            return new LocalTracksViewHolder(trackView);
        }

        @Override
        public void onBindViewHolder(LocalTracksViewHolder holder, final int position) {
            // Reads the shared list directly, so getItemCount and the bound rows follow its
            // current contents.
            final TrackModel trackModel = trackModelList.get(position);
            if (trackModel != null) {
                LogUtils.i(TAG, trackModel.toString());
                holder.tvTrackNm.setText(trackModel.getTitle());
                holder.tvTrackSinger.setText(trackModel.getNickname());
                holder.tvDownFlag.setText("已下载");
                holder.tvTrackDuration.setText(secondsToTime((int) trackModel.getDuration()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Passes along the position captured when the row was bound, and does
                            // nothing if no click listener was set.
                            itemClickListener.onItemClick(trackModel, position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return trackModelList.size();
        }

        /**
         * Holds the four text views of a track row so they are looked up once per view rather than
         * on every bind.
         */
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


}
