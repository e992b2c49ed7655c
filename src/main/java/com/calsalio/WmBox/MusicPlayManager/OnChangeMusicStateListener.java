/*
 * A callback that receives a new MusicState and a notice that playback has completed.
 */
package com.calsalio.WmBox.MusicPlayManager;

public interface OnChangeMusicStateListener {
	public void changeState(MusicState musicState);
	
	public void playOnComplete(int llengthList);
}
