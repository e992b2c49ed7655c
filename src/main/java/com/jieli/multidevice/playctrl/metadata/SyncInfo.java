/*
 * One client's sync report: the socket that identifies the client, the round number it answers,
 * its CNT value and a media time. SyncStatistics keeps only reports whose round number matches its
 * current round and compares their CNT values.
 */
package com.jieli.multidevice.playctrl.metadata;

import java.net.Socket;

/**
 * 控制客户端播放，各个参数的可能值
 * 
 */
public class SyncInfo {
	private long mTime; // 当前播放的媒体文件时间
	private int mCNT; // 控制slow的值
	private int mSyncNumber; // 同步广播序号
	private Socket mSocket; // 确定是哪个客户端

	public SyncInfo(Socket socket, int syncNumber, int cnt, long time) {
		setSocket(socket);
		setSyncNumber(syncNumber);
		setCNT(cnt);
		setTime(time);
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	public int getCNT() {
		return mCNT;
	}

	public void setCNT(int mCNT) {
		this.mCNT = mCNT;
	}

	public int getSyncNumber() {
		return mSyncNumber;
	}

	public void setSyncNumber(int mSyncNumber) {
		this.mSyncNumber = mSyncNumber;
	}

	public Socket getSocket() {
		return mSocket;
	}

	public void setSocket(Socket mSocket) {
		this.mSocket = mSocket;
	}
	
}
