/*
 * Mutable record of play state, mode, current media and played time, delivered to listeners with
 * info, stop and error events. Every setter except setPlayMode returns this for chaining;
 * setPlayMode returns void, so it has to be called on its own.
 */
package com.calsalio.library.playctl.common;

import com.calsalio.library.playctl.model.PlayMediaInfo;

/**
 * 说明:播放快照
 */
public class PlaySnapshoot {

    PlayState playState;
    PlayMode playMode;
    PlayMediaInfo playMediaInfo;
    long playedTime;

    public long getPlayedTime() {
        return playedTime;
    }

    public PlaySnapshoot setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
        return this;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public PlaySnapshoot setPlayState(PlayState playState) {
        this.playState = playState;
        return this;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public PlayMediaInfo getPlayMediaInfo() {
        return playMediaInfo;
    }

    public PlaySnapshoot setPlayMediaInfo(PlayMediaInfo playMediaInfo) {
        this.playMediaInfo = playMediaInfo;
        return this;
    }
}
