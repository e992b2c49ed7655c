/*
 * MusicPlay reads this mode in next, previous and at track completion.
 */
package com.calsalio.WmBox.MusicPlayManager;

/**
 * How the play list goes on: in order, at random, or repeating the current song.
 */
public enum MusicMode {
    ORDER,
    RANDOM,
    REPEAT
}
