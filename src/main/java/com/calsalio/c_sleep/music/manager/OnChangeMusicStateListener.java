/*
 * Callback interface through which each new MusicState is delivered to an observer.
 */
package com.calsalio.c_sleep.music.manager;

/**
 * Told each time the player's state changes.
 */
public interface OnChangeMusicStateListener {
    void changeState(MusicState musicState);
}
