/*
 * Playback states; MusicPlay reads times only in PLAYING and PAUSE.
 */
package com.calsalio.c_sleep.music.manager;

public enum MusicState {
    PLAYING, PAUSE, STOP, PREPARE;
}
