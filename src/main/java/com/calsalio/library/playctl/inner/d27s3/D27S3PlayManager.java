/*
 * Routes playback commands for one device to a LAN player when it is online, and otherwise to a
 * cloud player. It also caches the state that both players report. Events from both players arrive
 * at one internal listener, which updates the cached media, time, mode, state and queue position,
 * then reposts them on mHandler to the single user listener. A 5-second timer started by init
 * keeps trying to connect the players and, while only the cloud player is online, polls it for
 * play info. init must run first, and after unInit mHandler is null, so no further events reach
 * the user listener.
 */
package com.calsalio.library.playctl.inner.d27s3;

import android.content.Context;
import android.os.Handler;

import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlaySource;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.library.playctl.inner.PlayRecentList;
import com.calsalio.library.playctl.inner.d27s3.cloud.CloudPlayer;
import com.calsalio.library.playctl.inner.d27s3.lan.LanPlayer;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.HandlerHelper;
import com.calsalio.library.playctl.util.TimerTask;
import com.calsalio.librebind.core.fileserver.HttpFileBrowserServer;

import java.util.List;

public class D27S3PlayManager implements IPlayManager {
    private static final String TAG = "D27S3PlayManager";
    /**
     * Shared instance, created by the first call to manager(); the constructor is public, so other
     * instances can also be built.
     */
    static D27S3PlayManager gManager;
    Context mContext;
    IPlayEvent mUserListener;
    /**
     * Gets tracks started through play(int) and tracks reported by a player that are found in the
     * queue.
     */
    PlayRecentList mRecentPlayList = new PlayRecentList();
    D27S3PlayQueue mPlayQueue = new D27S3PlayQueue();
    PlayMediaInfo mPlayMediaInfo = new PlayMediaInfo();
    PlayMode mPlayMode = PlayMode.ORDER;
    PlayState mPlayState = PlayState.STOP;
    /**
     * Played position as last reported by a player; set back to 0 when the queue is cleared or
     * reported empty.
     */
    long mCurTime = 0;


    /**
     * The type is overwritten with LAN or cloud by the timer and by each play info event, so
     * Player_Other stays only until one of those happens.
     */
    PlayerInfo mPlayerInfo = new PlayerInfo(PlayerInfo.PlayerType.Player_Other, "D27S3Player");
    /**
     * Single sink for both players' events: it updates the cached fields on the calling thread and
     * reaches mUserListener only through posts to mHandler, so the user listener runs on the
     * handler's thread.
     */
    IPlayEvent mPlayEvent = new IPlayEvent() {
        @Override
        public void onUpdatePlayList(List<PlayMediaInfo> list) {
            // The reported list replaces the queue wholesale; D27S3PlayQueue.add keeps at most 20
            // entries and trims the given list itself to do so.
            mPlayQueue.clear();
            mPlayQueue.add(list, 0);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserListener != null) {
                            mUserListener.onUpdatePlayList(mPlayQueue.getPlayList());

                            //播放列表清空需要抛出状态和时间
                            if (mPlayQueue.getPlayList().size() == 0) {
                                // This reset runs on the handler thread right after the list
                                // callback, so the listener sees the empty list before the stopped
                                // snapshot.
                                mPlayMediaInfo = null;
                                mCurTime = 0;
                                mPlayState = PlayState.STOP;

                                PlaySnapshoot snapshoot = new PlaySnapshoot();
                                snapshoot.setPlayMediaInfo(mPlayMediaInfo);
                                snapshoot.setPlayedTime(mCurTime);
                                snapshoot.setPlayMode(mPlayMode);
                                snapshoot.setPlayState(mPlayState);

                                mUserListener.onUpdatePlayInfo(snapshoot);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onUpdatePlayInfo(final PlaySnapshoot info) {
            if (info != null) {
                // The type follows LAN availability at the moment of the event, whichever player
                // sent it.
                if (mLanPlayer.isOnLine()) {
                    mPlayerInfo.setPlayerType(PlayerInfo.PlayerType.Player_Lan);
                } else {
                    mPlayerInfo.setPlayerType(PlayerInfo.PlayerType.Player_Cloud);
                }
                mPlayMediaInfo = info.getPlayMediaInfo();
                mCurTime = info.getPlayedTime();
                mPlayMode = info.getPlayMode();
                mPlayState = info.getPlayState();

                // Membership is tested by URL, but the index below is found by id, so a track
                // whose URL matches but whose id does not leaves the play index unchanged and is
                // still added to recent.
                if (mPlayMediaInfo != null) {
                    boolean bExist = false;
                    for (int i = 0; i < mPlayQueue.getPlayList().size(); i++) {
                        PlayMediaInfo p = mPlayQueue.getPlayList().get(i);
                        if (p.getUrl().equals(mPlayMediaInfo.getUrl())) {
                            bExist = true;
                            break;
                        }
                    }

                    if (!bExist) {
                        // A track not in the queue triggers a fresh list request only when LAN is
                        // offline, Wi-Fi is available and the cloud player is online; otherwise
                        // the queue is left as it is.
                        if (!mLanPlayer.isOnLine() && mContext != null && NetworkUtils.isWifiAvailable(mContext) && mCloudPlayer.isOnLine()) {
                            mCloudPlayer.updatePlayList();
                        }
                    } else {
                        for (int i = 0; i < mPlayQueue.getPlayList().size(); i++) {
                            PlayMediaInfo p = mPlayQueue.getPlayList().get(i);
                            if (p.getId().equals(mPlayMediaInfo.getId())) {
                                mPlayQueue.setPlayIndex(i);
                                break;
                            }
                        }

                        //添加到最近播放
                        mRecentPlayList.add(mPlayMediaInfo);
                    }
                }
            }

            // The snapshot is forwarded even when it is null or its track was not found in the
            // queue.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserListener != null) {
                            mUserListener.onUpdatePlayInfo(info);
                        }
                    }
                });
            }
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop(PlaySnapshoot info) {
            // A stop only refreshes the cached fields; nothing is passed on to the user listener.
            if (info != null) {
                mPlayMediaInfo = info.getPlayMediaInfo();
                mCurTime = info.getPlayedTime();
                mPlayMode = info.getPlayMode();
                mPlayState = info.getPlayState();
            }
        }

        @Override
        public void onProgress(final long curProgress, final long duration) {
            mCurTime = curProgress;
            if (mPlayMediaInfo != null) {
                // Duration is narrowed to int in the media info, while the user listener still
                // receives the full long value.
                mPlayMediaInfo.setDuration((int) duration);
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserListener != null) {
                            mUserListener.onProgress(curProgress, duration);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final int code, final String message, final PlaySnapshoot info) {
            // Cached state is taken from the error snapshot when one is given; the error itself is
            // only forwarded.
            if (info != null) {
                mPlayMediaInfo = info.getPlayMediaInfo();
                mCurTime = info.getPlayedTime();
                mPlayMode = info.getPlayMode();
                mPlayState = info.getPlayState();
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserListener != null) {
                            mUserListener.onError(code, message, info);
                        }
                    }
                });
            }
        }
    };

    /**
     * Set to null by unInit; every post is guarded, so listener updates and callbacks requested
     * after that are dropped.
     */
    Handler mHandler = HandlerHelper.newHandler(HandlerHelper.HandlerType.NEW_THREAD);

    LanPlayer mLanPlayer = new LanPlayer();
    CloudPlayer mCloudPlayer = new CloudPlayer();

    TimerTask mTimerTask;

    public D27S3PlayManager() {
        mLanPlayer.registerEventListener(TAG, mPlayEvent);
        mCloudPlayer.registerEventListener(TAG, mPlayEvent);
        // Fires every 5000 ms once init has started it.
        mTimerTask = new TimerTask(TAG).setLoopTime(5000).setEvent(new TimerTask.TimerEvent() {
            @Override
            public boolean onTimeOut(TimerTask t) {
                // While LAN is offline, a LAN reconnect needs Wi-Fi, but the cloud needs only some
                // network; a cloud player that is already online is asked for play info instead of
                // being reconnected.
                if (!mLanPlayer.isOnLine()) {
                    if (mContext != null && NetworkUtils.isWifiAvailable(mContext)) {
                        mLanPlayer.connect();
                    }

                    if (mContext != null && NetworkUtils.isNetworkAvailable(mContext)) {
                        if (!mCloudPlayer.isOnLine()) {
                            mCloudPlayer.connect();
                        } else {
                            mPlayerInfo.setPlayerType(PlayerInfo.PlayerType.Player_Cloud);
                            mCloudPlayer.updatePlayInfo();  //定时更新
                        }
                    }
                } else {
                    // With LAN online, the cloud player is neither connected nor polled.
                    mPlayerInfo.setPlayerType(PlayerInfo.PlayerType.Player_Lan);
                    if (mContext != null && NetworkUtils.isWifiAvailable(mContext)) {
                    }
                }
                return true;
            }
        });
    }

    public static D27S3PlayManager manager() {
        if (gManager == null) {
            gManager = new D27S3PlayManager();
        }
        return gManager;
    }

    @Override
    public void init(Context context, Object param) {
        mContext = context;
        // param must be a DeviceModel or null; any other type throws ClassCastException here,
        // before the players get a model or the timer starts.
        DeviceModel deviceModel = (DeviceModel) param;
        mLanPlayer.setDeviceModel(deviceModel);
        mCloudPlayer.setDeviceModel(deviceModel);
        mTimerTask.start();
    }

    @Override
    public void unInit() {
        // The timer stops before the players are released, so no connect is started on them;
        // quitting the looper and nulling mHandler makes later listener posts no-ops.
        mTimerTask.stop();
        mLanPlayer.unRegisterEventListener(TAG);
        mCloudPlayer.unRegisterEventListener(TAG);
        mLanPlayer.release();
        mCloudPlayer.release();
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    @Override
    public PlayerInfo getCurPlayerInfo() {
        return mPlayerInfo;
    }

    @Override
    public void registerEventListener(String tag, final IPlayEvent listener) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUserListener = listener;
                }
            });
        }
    }

    @Override
    public void unRegisterEventListener(String tag) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUserListener = null;
                }
            });
        }
    }

    @Override
    public List<PlayMediaInfo> getCurPlayList() {
        return mPlayQueue.getPlayList();
    }

    @Override
    public List<PlayMediaInfo> getRecentPlayList() {
        return mRecentPlayList.getAll();
    }

    @Override
    public PlayMediaInfo getCurPlayInfo() {
        return mPlayMediaInfo;
    }

    @Override
    public int getCurPlayIndex() {
        return mPlayQueue.getCurPlayIndex();
    }


    @Override
    public PlayMode getCurPlayMode() {
        return mPlayMode;
    }

    @Override
    public void setCurPlayMode(PlayMode mode) {
        // mPlayMode is not changed here; it only takes values from player snapshots.
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.setCurPlayMode(mode);
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.setCurPlayMode(mode);
        }
    }

    @Override
    public void play(List<PlayMediaInfo> songs, int index) {
        // A null or empty list keeps the current queue, so this then just plays index within it.
        if (songs != null && songs.size() > 0) {
            mPlayQueue.clear();
            mPlayQueue.add(songs, 0);
        }
        play(index);
    }

    @Override
    public PlayState getCurPlayState() {
        return mPlayState;
    }

    @Override
    public long getCurTime() {
        return mCurTime;
    }


    @Override
    public long getDuration() {
        return mPlayMediaInfo == null ? 0 : mPlayMediaInfo.getDuration();
    }


    @Override
    public void add(PlayMediaInfo song, int index) {
        mPlayQueue.add(song, index);
    }

    @Override
    public void add(List<PlayMediaInfo> songs, int index) {
        mPlayQueue.add(songs, index);
    }

    @Override
    public void remove(int index) {
        // The track that slides into index is then played, whichever one was playing before; if
        // the queue became empty, clear() runs instead.
        mPlayQueue.remove(index);
        if (isEmpty()) {
            clear();
        } else {
            play(index);
        }
    }

    @Override
    public void remove(int startIndex, int len) {

    }

    @Override
    public void clear() {
        mPlayQueue.clear();
        // Only the active player is told to stop; the cached fields and snapshot are reset
        // locally, not read back from a player.
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.clearStop();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.clearStop();
        }

        mPlayMediaInfo = null;
        mCurTime = 0;
        mPlayState = PlayState.STOP;

        // The snapshot copies the values now, so later field changes do not alter what the
        // listener receives.
        final PlaySnapshoot snapshoot = new PlaySnapshoot();
        snapshoot.setPlayMediaInfo(mPlayMediaInfo);
        snapshoot.setPlayedTime(mCurTime);
        snapshoot.setPlayMode(mPlayMode);
        snapshoot.setPlayState(mPlayState);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mUserListener != null) {
                        mUserListener.onUpdatePlayInfo(snapshoot);
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return mPlayQueue.isEmpty();
    }

    @Override
    public void play(int index) {
        mPlayQueue.setPlayIndex(index);
        // getPlayList1 rotates the queue so the chosen track comes first and caps it at 20, which
        // is why the players are always given index 0.
        List<PlayMediaInfo> list1 = mPlayQueue.getPlayList1();
        if (list1 != null) {
            for (PlayMediaInfo info : list1) {
                String url = info.getUrl();
                if (info.getSource() == PlaySource.LOCAL && !url.startsWith("http://")) {
                    url = String.format("http://%s:%d/%s", NetworkUtils.getLocalIpAddress(), HttpFileBrowserServer.getInstance().getListeningPort(), url.replace("%20", " "));
                }
                info.setUrl(url);
            }
            // With neither player online, the URLs are still rewritten, but nothing plays and
            // nothing is added to recent.
            if (mLanPlayer.isOnLine()) {
                mRecentPlayList.add(list1.get(0));//添加到最近播放
                mLanPlayer.play(list1, 0);
            } else if (mCloudPlayer.isOnLine()) {
                mRecentPlayList.add(list1.get(0));
                mCloudPlayer.play(list1, 0);
            }
        }
    }

    @Override
    public void next() {
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.next();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.next();
        }
    }

    @Override
    public void pre() {
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.pre();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.pre();
        }
    }

    @Override
    public void resume() {
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.resume();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.resume();
        }
    }

    @Override
    public void pause() {
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.pause();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.pause();
        }
    }

    @Override
    public void stop() {
        // Stop is passed on to the active player as pause.
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.pause();
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.pause();
        }
    }

    @Override
    public void seek(long time) {
        if (mLanPlayer.isOnLine()) {
            mLanPlayer.seek(time);
        } else if (mCloudPlayer.isOnLine()) {
            mCloudPlayer.seek(time);
        }
    }
}
