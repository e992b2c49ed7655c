/*
 * Mutable holder describing the audio file being played: its path, size, duration and the master
 * device's IP, with plain accessors.
 */
package com.jieli.multidevice.playctrl.metadata;

/**
 * 播放状态下的音频文件详细信息
 * 
 */
public class PlayInfo {
	private String mFilePath;		// 音频文件路径
	private long mFileSize;			// 文件大小
	private long mFileDuration;		// 播放时长
	private String mMasterIP;		// 主机IP
	
	public String getFilePath() {
		return mFilePath;
	}
	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}
	public long getFileSize() {
		return mFileSize;
	}
	public void setFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}
	public long getFileDuration() {
		return mFileDuration;
	}
	public void setFileDuration(long mFileDuration) {
		this.mFileDuration = mFileDuration;
	}
	public String getMasterIP() {
		return mMasterIP;
	}
	public void setMasterIP(String mMasterIP) {
		this.mMasterIP = mMasterIP;
	}
	@Override
	public String toString(){
		// Joins all four fields into one line for logging, with unset strings shown as "null".
		return "mFilePath:" + mFilePath + ", mFileSize:" + mFileSize + ", mFileDuration:" + mFileDuration + ", mMasterIP" + mMasterIP;
	}
}
