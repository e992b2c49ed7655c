/*
 * Callback with one no-argument method, run when play/pause toggles.
 */
package com.calsalio.c_sleep.music.widget;

public interface OnPlayPauseToggleListener{
    void onToggled();
}
