/*
 * A single-method callback that gets the fractional progress together with the current and total
 * times.
 */
package com.calsalio.WmBox.MusicPlayManager;

/** 当前音乐播放的进度监听接口 */
public interface OnMusicProgressListener {
	public void progressChange(float progress, int currentTime, int allTime);
}
