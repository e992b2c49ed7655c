/*
 * Contract for an ordered list of media entries with one current index and a play mode; next and
 * pre move the index, and getCurPlayInfo returns the entry it points at.
 */
package com.calsalio.library.playctl.inner;

import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.List;

public interface IPlayQueue {
    boolean isEmpty();
    List<PlayMediaInfo> getPlayList();
    void clear();
    void add(PlayMediaInfo song,int index);
    void add(List<PlayMediaInfo> songs,int index);
    void remove(int index);
    void setPlayMode(PlayMode playMode);
    PlayMode getPlayMode();
    void setPlayIndex(int index);
    void next();
    void pre();
    int getCurPlayIndex();
    PlayMediaInfo getCurPlayInfo();
}
