/*
 * Single-method callback through which the playback position is reported to an observer.
 */
package com.calsalio.c_sleep.music.manager;

/**
 * Told the play progress (a fraction 0..1) and the current and whole time in seconds.
 */
public interface OnMusicProgressListener {
    void progressChange(float progress, int currentTime, int allTime);
}
