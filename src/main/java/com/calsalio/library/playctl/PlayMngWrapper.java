/*
 * Forwards each IPlayManager call to whichever manager was last given to setPlayManager, and fans
 * that manager's events out to its own listeners. setPlayManager registers a bridge listener under
 * TAG on the inner manager, and each bridge callback posts a task to mHandler that loops over
 * mListeners and calls each observer's matching call* method. Listener registration and removal
 * are also posted to mHandler, so the map is only read or changed inside tasks on that handler, in
 * the order they were posted. Because the map lives in the wrapper, listeners survive a switch of
 * inner manager. setPlayManager must come before init for init to reach the inner manager.
 */
package com.calsalio.library.playctl;

import android.content.Context;
import android.os.Handler;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.HandlerHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 播放管理
 *
 */
public class PlayMngWrapper implements IPlayManager {
    public static final String TAG = "PlayMngWrapper";
    IPlayManager mPlayManager;
    public  void setPlayManager(IPlayManager playManager){
        mPlayManager = playManager;
        // Each bridge callback only posts to mHandler, so listener code never runs on the inner
        // manager's calling thread.
        mPlayManager.registerEventListener(TAG, new IPlayEvent() {
            @Override
            public void onUpdatePlayList(final List<PlayMediaInfo> songs) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // LinkedHashMap iterates in first-insertion order, so listeners are
                        // notified in the order their tags were first registered; re-registering a
                        // tag keeps its original position.
                        for (IPlayEvent observer:mListeners.values()) {
                            // A tag registered with a null listener stays in the map and is
                            // skipped here.
                            if (observer!=null){
                                observer.callUpdatePlayList(songs);
                            }
                        }
                    }
                });
            }

            @Override
            public void onUpdatePlayInfo(final PlaySnapshoot info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callUpdatePlayInfo(info);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResume() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callResume();
                            }
                        }
                    }
                });
            }

            @Override
            public  void onPause() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callPause();
                            }
                        }
                    }
                });
            }

            @Override
            public void onStop(final PlaySnapshoot snapshoot) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callStop(snapshoot);
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long curProgress, final long duration) {
                // Every progress tick becomes its own task, so ticks and other events reach
                // listeners in the order the inner manager raised them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callProgress(curProgress, duration);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String errMsg, final PlaySnapshoot snapshoot) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayEvent observer:mListeners.values()) {
                            if (observer!=null){
                                observer.callError(errCode, errMsg, snapshoot);
                            }
                        }
                    }
                });
            }

        });
    }



    /**
     * Keyed by tag; LinkedHashMap is unsynchronized, which is why every access is confined to
     * tasks on mHandler.
     */
    Map<String, IPlayEvent> mListeners = new LinkedHashMap<>();
    /**
     * Created with the wrapper; unInit quits its looper and clears it, and init builds a new one.
     */
    Handler mHandler = HandlerHelper.newHandler(HandlerHelper.HandlerType.NEW_THREAD);

    @Override
    public void init(Context context, Object param) {
        // Lets a wrapper be reused after unInit; the listener map is not cleared, so earlier
        // listeners remain registered.
        if (mHandler==null){
            mHandler = HandlerHelper.newHandler(HandlerHelper.HandlerType.NEW_THREAD);
        }
        if (mPlayManager!=null){
            mPlayManager.init(context,param);
        }
    }

    @Override
    public void unInit() {
        if (mPlayManager!=null) {
            mPlayManager.unInit();
            mPlayManager=null;
        }
        // Quitting the looper discards tasks not yet run, including pending events and
        // registrations; afterwards register and unregister do nothing until init runs again.
        mHandler.getLooper().quit();
        mHandler=null;
    }

    @Override
    public PlayerInfo getCurPlayerInfo() {
        // Only this getter, getCurPlayState and getCurTime tolerate a missing manager, returning
        // null, null and 0 respectively.
        return mPlayManager!=null?mPlayManager.getCurPlayerInfo():null;
    }

    @Override
    public void registerEventListener(final String tag, final IPlayEvent listener) {
        // Registration is deferred to the handler, so a listener added now does not see events
        // that were already posted.
        if (mHandler!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A second registration under the same tag replaces the earlier listener.
                    mListeners.put(tag, listener);
                }
            });
        }
    }

    @Override
    public void unRegisterEventListener(final String tag) {
        if (mHandler!=null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListeners.remove(tag);
                }
            });
        }
    }

    @Override
    public List<PlayMediaInfo> getCurPlayList() {
        // This and the other unguarded forwards dereference mPlayManager directly, so they require
        // setPlayManager first and must not be called after unInit.
        return mPlayManager.getCurPlayList();
    }

    @Override
    public List<PlayMediaInfo> getRecentPlayList() {
        return mPlayManager.getRecentPlayList();
    }

    @Override
    public PlayMediaInfo getCurPlayInfo() {
        return mPlayManager.getCurPlayInfo();
    }

    @Override
    public int getCurPlayIndex() {
        return mPlayManager.getCurPlayIndex();
    }

    @Override
    public PlayMode getCurPlayMode() {
        return mPlayManager.getCurPlayMode();
    }

    @Override
    public void setCurPlayMode(PlayMode playMode) {
        mPlayManager.setCurPlayMode(playMode);
    }

    @Override
    public void play(List<PlayMediaInfo> songs, int startPos) {
        mPlayManager.play(songs, startPos);
    }

    @Override
    public PlayState getCurPlayState() {
        return mPlayManager!=null?mPlayManager.getCurPlayState():null;
    }

    @Override
    public long getCurTime() {
        return mPlayManager!=null?mPlayManager.getCurTime():0;
    }

    @Override
    public long getDuration() {
        return mPlayManager.getDuration();
    }

    @Override
    public void add(PlayMediaInfo song, int pos) {
        mPlayManager.add(song, pos);
    }

    @Override
    public void add(List<PlayMediaInfo> songs, int pos) {
        mPlayManager.add(songs, pos);
    }

    @Override
    public void remove(int pos) {
        mPlayManager.remove(pos);
    }

    @Override
    public void remove(int pos, int count) {
        mPlayManager.remove(pos, count);
    }

    @Override
    public void clear() {
        mPlayManager.clear();
    }

    @Override
    public boolean isEmpty() {
        return mPlayManager.isEmpty();
    }

    @Override
    public void play(int pos) {
        mPlayManager.play(pos);
    }

    @Override
    public void next() {
        mPlayManager.next();
    }

    @Override
    public void pre() {
        mPlayManager.pre();
    }

    @Override
    public void resume() {
        mPlayManager.resume();
    }

    @Override
    public void pause() {
        mPlayManager.pause();
    }

    @Override
    public void stop() {
        mPlayManager.stop();
    }

    @Override
    public void seek(long pos) {
        mPlayManager.seek(pos);
    }


}
