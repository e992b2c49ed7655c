/*
 * Keeps the common state of a player in one PlaySnapshoot (state, media info, played time) and a
 * tag-keyed map of event listeners. Subclasses write the snapshot through the protected setters as
 * playback changes. The public getters read the snapshot back, so a getter reports only what a
 * subclass last set. Listener registration and removal are posted to the player's Handler and take
 * effect when that Handler runs them. Subclasses reach the same Handler through getHandler and the
 * listeners through getListeners.
 */
package com.calsalio.library.playctl.inner;

import android.os.Handler;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.HandlerHelper;
import com.calsalio.library.playctl.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasePlayer implements IPlayer {
    private static final String TAG = "BasePlayer";
    private   Handler mHandler = HandlerHelper.newDefaultShareHandler(HandlerHelper.HandlerType.NEW_THREAD);
  public    PlaySnapshoot getLastSnapshoot(){
        return mLastSnapshoot;
    }
    protected Map<String, IPlayEvent> getListeners() {
        return mListeners;
    }

    /**
     * LinkedHashMap keeps listeners in registration order; registering a tag that is already
     * present replaces its listener in its original position.
     */
    private Map<String, IPlayEvent> mListeners = new LinkedHashMap<>();
    protected PlaySnapshoot mLastSnapshoot = new PlaySnapshoot();
    protected void setPlayState(PlayState state) {
        mLastSnapshoot.setPlayState(state);
    }

    protected void setDuration(long duration) {
        // Ignored while no media info is set; the value is narrowed to int when stored.
        if(mLastSnapshoot.getPlayMediaInfo()!=null){
            mLastSnapshoot.getPlayMediaInfo().setDuration((int)duration);
        }
    }
    protected void setCurTime(long progress) {
        mLastSnapshoot.setPlayedTime(progress);
    }
    protected void setPlayMediaInfo(PlayMediaInfo playMediaInfo){
        mLastSnapshoot.setPlayMediaInfo(playMediaInfo);
    }
    @Override
    public void registerEventListener(final String tag, final IPlayEvent listener) {
        LogUtils.e(TAG,  "registerEventListener :"+tag);
        // Posted rather than applied at once, so a listener registered here is not in the map
        // until the Handler runs this task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListeners.put(tag, listener);
            }
        });
    }


    @Override
    public void unRegisterEventListener(final String tag) {
        LogUtils.e(TAG,  "unRegisterEventListener :"+tag);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mListeners.remove(tag);
            }
        });

    }

    @Override
    public PlayState getPlayState() {
        LogUtils.e(TAG, "getPlayState :" + mLastSnapshoot.getPlayState());
        return mLastSnapshoot.getPlayState();
    }

    @Override
    public long getCurTime() {
        LogUtils.e(TAG, "getCurTime : " + mLastSnapshoot.getPlayedTime());
        return mLastSnapshoot.getPlayedTime();
    }
    @Override
    public long getDuration() {
        // Returns 0 while no media info is set.
        long duration =0;
         if(mLastSnapshoot.getPlayMediaInfo()!=null){
             LogUtils.e(TAG, "getDuration : " + mLastSnapshoot.getPlayMediaInfo().getDuration());
             duration = mLastSnapshoot.getPlayMediaInfo().getDuration();
         }
        return duration;
    }

    @Override
    public PlayMediaInfo getPlayMediaInfo() {
        if(mLastSnapshoot.getPlayMediaInfo()!=null){
            LogUtils.d(TAG, String.format("getPlayMediaInfo: %s[%s]", mLastSnapshoot.getPlayMediaInfo().getTitle(), mLastSnapshoot.getPlayMediaInfo().getUrl()));
        }
        return mLastSnapshoot.getPlayMediaInfo();
    }

    protected Handler getHandler() {
        return mHandler;
    }

}
