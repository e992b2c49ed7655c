/*
 * Contract that every player implements: a lifecycle through init and unInit, tag-keyed event
 * listeners, playlist queries and edits, and transport control. PlayMngWrapper implements it by
 * forwarding to a selected implementation, and PlayCtlCore hands out that wrapper as the public
 * interface.
 */
package com.calsalio.library.playctl.common;

import android.content.Context;

import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.List;

/**
 * 音乐管理主要用于通电提供音乐控制的接口，然后通过回调来提供给外界几个状态进行处理
 */

public interface IPlayManager {

    /**
     * 注意：在具体实现 IPlayManager 之后 [即使在子线程中调用该方法] 也必须保证：callUpdatePlayList 的调度一致性！[即：调度次序必须和数据改变时候的情况匹配]
     * 比如音乐列表数据由 A->B->C，那么回调的结果必须是 A->B->C，这里需要保证先进先出！
     */
    void init(Context context, Object playParam);

    void unInit();

    PlayerInfo getCurPlayerInfo();

    /**
     * Listeners are identified by tag; unRegisterEventListener removes one by the same tag.
     */
    void registerEventListener(String tag, IPlayEvent listener);

    void unRegisterEventListener(String tag);

    List<PlayMediaInfo> getCurPlayList();

    List<PlayMediaInfo> getRecentPlayList();

    PlayMediaInfo getCurPlayInfo();

    int getCurPlayIndex();

    PlayMode getCurPlayMode();

    void setCurPlayMode(PlayMode playMode);

    void play(List<PlayMediaInfo> songs, int startPos);

    PlayState getCurPlayState();

    long getCurTime();

    long getDuration();

    void add(PlayMediaInfo song, int pos);

    void add(List<PlayMediaInfo> songs, int pos);

    void remove(int pos);

    @Deprecated
    void remove(int pos, int count);

    void clear();

    boolean isEmpty();

    void play(int position);

    void next();

    void pre();

    void resume();

    void pause();

    void stop();

    void seek(long msec);
}
