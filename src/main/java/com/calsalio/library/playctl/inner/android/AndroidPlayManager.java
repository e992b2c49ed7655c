/*
 * Drives local playback by pairing a PlayQueue, which chooses the entry, with an AndroidPlayer,
 * which plays it. Every control that changes the selection (play, next, pre, remove) first moves
 * the queue index and then hands the selected entry to the player. If the queue has no valid
 * selection, nothing is played. The listener registered in the constructor fills each snapshot the
 * player reports with the queue's entry and mode and records played entries in the recent list. On
 * a stop the manager did not request, it plays the next entry; the mStopping flag tells the two
 * kinds of stop apart.
 */
package com.calsalio.library.playctl.inner.android;

import android.content.Context;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.library.playctl.inner.IPlayQueue;
import com.calsalio.library.playctl.inner.IPlayer;
import com.calsalio.library.playctl.inner.PlayQueue;
import com.calsalio.library.playctl.inner.PlayRecentList;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.List;

public class AndroidPlayManager implements IPlayManager {
    private static final String TAG = "AndroidPlayManager";
    /**
     * Shared instance created lazily by manager(); the constructor stays public, so other
     * instances, each with its own player, can still be built.
     */
    static AndroidPlayManager gManager;
    PlayerInfo mPlayerInfo = new PlayerInfo(PlayerInfo.PlayerType.Player_Local, "AndroidPlay");
    IPlayQueue mPlayQueue = new PlayQueue();
    PlayRecentList mRecentPlayList = new PlayRecentList();
    IPlayer mPlayer;
    /**
     * Volatile because stop requests set it on the caller's thread while the player's stop event
     * reads and clears it.
     */
    volatile boolean mStopping;

    public  static AndroidPlayManager manager(){
        if(gManager==null){
            gManager = new AndroidPlayManager();
        }
        return gManager;
    }
    public AndroidPlayManager() {
        mPlayer = new AndroidPlayer();
        // Registered under TAG, so callers should use other tags: in a tag-keyed listener map such
        // as BasePlayer's, reusing this tag replaces this listener.
        mPlayer.registerEventListener(TAG, new IPlayEvent() {
            @Override
            public void onUpdatePlayList(List<PlayMediaInfo> list) {

            }

            @Override
            public void onUpdatePlayInfo(PlaySnapshoot snapshoot) {
                // Each info update moves the current entry to the front of the recent list. It
                // then overwrites the snapshot with the queue's entry and mode and the player's
                // position and state. With no current entry the snapshot is left unchanged.
                if (snapshoot != null&&getCurPlayInfo()!=null) {
                    mRecentPlayList.add(getCurPlayInfo());
                    snapshoot.setPlayMediaInfo(getCurPlayInfo());
                    snapshoot.setPlayMode(getCurPlayMode());
                    snapshoot.setPlayedTime(getCurTime());
                    snapshoot.setPlayState(getCurPlayState());
                }
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop(PlaySnapshoot snapshoot) {
                if (snapshoot != null) {
                    snapshoot.setPlayMediaInfo(getCurPlayInfo());
                    snapshoot.setPlayMode(getCurPlayMode());
                    snapshoot.setPlayedTime(getCurTime());
                    snapshoot.setPlayState(getCurPlayState());
                }
                // A stop event not requested through this manager advances, and because next
                // wraps, playback loops over the whole queue.
                if (mStopping) {
                    mStopping = false;
                } else {
                    next();
                }
            }

            @Override
            public void onProgress(long curProgress, long totalTime) {

            }

            @Override
            public void onError(int type, String msg, PlaySnapshoot snapshoot) {

            }
        });
    }


    @Override
    public void init(Context context, Object params) {

    }

    public void unInit() {
        mPlayer.release();
    }

    public PlayerInfo getCurPlayerInfo() {
        return mPlayerInfo;
    }

    public void registerEventListener(final String tag, final IPlayEvent listener) {
        mPlayer.registerEventListener(tag, listener);
    }

    public void unRegisterEventListener(final String tag) {
        mPlayer.unRegisterEventListener(tag);
    }


    public List<PlayMediaInfo> getCurPlayList() {
        return mPlayQueue.getPlayList();
    }

    public List<PlayMediaInfo> getRecentPlayList() {
        return mRecentPlayList.getAll();
    }

    public PlayMediaInfo getCurPlayInfo() {
        return mPlayQueue.getCurPlayInfo();
    }
    public int getCurPlayIndex() {
        return mPlayQueue.getCurPlayIndex();
    }
    public PlayMode getCurPlayMode() {
        return mPlayQueue.getPlayMode();
    }
    public void setCurPlayMode(PlayMode playMode) {
        mPlayQueue.setPlayMode(playMode);
    }

    public void play(List<PlayMediaInfo> songs, int index) {
        // A null or empty list keeps the current queue, so index then selects within it. With a
        // new list, clear resets the index to -1, so an out-of-range index leaves nothing selected
        // and nothing plays.
        if (songs != null && songs.size() > 0) {
            mPlayQueue.clear();
            mPlayQueue.add(songs, 0);
        }
        play(index);
    }

    public PlayState getCurPlayState() {
        return mPlayer.getPlayState();
    }

    public long getCurTime() {
        return mPlayer.getCurTime();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void add(PlayMediaInfo song, int index) {
        mPlayQueue.add(song, index);
    }

    public void add(List<PlayMediaInfo> songs, int index) {
        mPlayQueue.add(songs, index);
    }

    public void remove(int index) {
        // Removing the playing entry also stops the player; the queue index is unchanged, so it
        // then points at the following song, which is played.
        if(index==mPlayQueue.getCurPlayIndex()){
            // If the removed entry was the last one, the index now lies past the end,
            // getCurPlayInfo returns null and playback stays stopped.
            mPlayQueue.remove(index);
            stopWithoutAdvance();
            if(mPlayQueue.getCurPlayInfo()!=null) {
                mPlayer.play(mPlayQueue.getCurPlayInfo());
            }
        }else {
            mPlayQueue.remove(index);
        }
    }

    public void remove(int start, int len) {

    }

    public void clear() {
        // Stops through mPlayer directly, leaving mStopping false; a resulting stop event calls
        // next, which finds the empty queue and plays nothing.
        mPlayQueue.clear();
        mPlayer.stop();
    }

    public boolean isEmpty() {
        return mPlayQueue.isEmpty();
    }

    public void play(int index) {
        // The queue ignores an out-of-range index, so the previously selected entry is played
        // again, or nothing if none was selected.
        mPlayQueue.setPlayIndex(index);
        if(mPlayQueue.getCurPlayInfo()!=null) {
            mPlayer.play(mPlayQueue.getCurPlayInfo());
        }
    }

    @Override
    public void next() {
        // The queue wraps, so from the last entry this plays the first.
        mPlayQueue.next();
        if(mPlayQueue.getCurPlayInfo()!=null) {
            mPlayer.play(mPlayQueue.getCurPlayInfo());
        }
    }

    @Override
    public void pre() {
        mPlayQueue.pre();
        if(mPlayQueue.getCurPlayInfo()!=null){
            mPlayer.play(mPlayQueue.getCurPlayInfo());
        }
    }

    @Override
    public void resume() {

        mPlayer.resume();
    }

    @Override
    public void pause() {

        mPlayer.pause();
    }

    @Override
    public void stop() {

        stopWithoutAdvance();
    }

    private void stopWithoutAdvance() {
        // The player sends its stop event later from its own thread; that event clears the flag.
        mStopping = true;
        mPlayer.stop();
    }

    @Override
    public void seek(long time) {
        mPlayer.seek(time);
    }
}
