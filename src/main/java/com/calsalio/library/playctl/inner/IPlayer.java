/*
 * Contract for one player: listeners keyed by tag, playback of a single entry or of a list from an
 * index, transport controls and seeking, and queries for state, position, duration and current
 * media.
 */
package com.calsalio.library.playctl.inner;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.List;

public interface IPlayer{
    void registerEventListener(String tag, IPlayEvent listener);
    void unRegisterEventListener(String tag);
    PlayState getPlayState();
    long getCurTime();
    long getDuration();
    void play(PlayMediaInfo playMediaInfo);
    void play(List<PlayMediaInfo> playMediaInfoList,int index);
    void resume();
    void pause();
    void stop();
    void seek(long time);
    void release();
    PlayMediaInfo  getPlayMediaInfo();
}
