/*
 * Plain event holder whose only payload is an integer code.
 */
package com.calsalio.c_sleep.music.event;

/**
 * Tells the music screen to refresh; code 1: the collect button of the current track.
 */
public class MusicMainEvent {
    public int code;
}
