/*
 * Collects one sync report per client in a shared map and compares the clients' CNT values within
 * a round. Only reports whose sync number equals the static gSyncNumber take part. The round runs
 * only when the report count equals the command-client count from CmdSocketManager. The smallest
 * CNT is the reference, and a client lagging past a tolerance is sent a "slow N" text over its own
 * socket.
 */
package com.jieli.multidevice.playctrl.impl;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.metadata.SyncInfo;
import com.jieli.multidevice.playctrl.socket.CmdSocketManager;
import com.jieli.multidevice.playctrl.socket.UDPSocket;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 用于播放器同步，统计各客户端数据
 * 
 */
public class SyncStatistics implements IPlayersCommon{
	private final String TAG = this.getClass().getSimpleName();
	private long mCurrentMusicLen; // 正在播放音乐的长度
	/**
	 * Keyed by the caller's key, so a later report under the same key replaces the earlier one and
	 * each client holds at most one entry.
	 */
	private HashMap<String, SyncInfo> mSyncInfoList;
	private static SyncStatistics mSyncStatistics = null;
	private UDPSocket mUDPSocket = null;
	/**
	 * Current round number that each SyncInfo's sync number is compared with; this class only
	 * reads it.
	 */
	public static int gSyncNumber = 0;
	
	public SyncStatistics() {
		mSyncInfoList = new HashMap<String, SyncInfo>();
	}
	/**
	 * Lazily created shared instance; the public constructor can still create separate instances,
	 * each with its own map.
	 */
	public static SyncStatistics getInstance() {
		if (mSyncStatistics == null) {
			mSyncStatistics = new SyncStatistics();
		}
		return mSyncStatistics;
	}
	public void putSyncInfo(String key, SyncInfo value) {
		if (mSyncInfoList != null) {
			mSyncInfoList.put(key, value);
		}else {
			Jlog.e(TAG, "putSyncInfo SyncInfoList is null");
		}
	}
	public int getClientNum() {
		if (mSyncInfoList != null) {
			return mSyncInfoList.size();
		}
		return -1;
	}

	/**
	 * 获取数组中最小值
	 * @param intArray 元素
	 * @return 最小值
	 */
 private static int getMinArray(int[] intArray) {
	 // Needs a non-empty array, since an empty one throws ArrayIndexOutOfBoundsException here; for
	 // {12, 7, 9} the result is 7.
	 int minArray = intArray[0];
	 int i = 0;
	 for (i = 0; i < intArray.length; i++) {
		    if(intArray[i] < minArray) {
		    	minArray = intArray[i];
		    }
	}
	 return minArray;
 }

	/**
	 * 开始统计
	 */
	public synchronized void startStatistics(){
		// Runs only when the map holds one entry per command client; a missing report skips the
		// round. Extra entries from earlier rounds (clients that have gone) are dropped first.
		int clientCount = mSyncInfoList.size();
		if (clientCount > CmdSocketManager.getInstence().getClientNum()) {
			// 丢弃未上报本轮数据的条目，在线客户端下次上报时会重新加入
			Iterator<SyncInfo> it = mSyncInfoList.values().iterator();
			while (it.hasNext()) {
				// Removing through the iterator, not the map, avoids a
				// ConcurrentModificationException during the loop.
				if (it.next().getSyncNumber() != gSyncNumber) {
					it.remove();
				}
			}
			clientCount = mSyncInfoList.size();
		}
		if(clientCount != CmdSocketManager.getInstence().getClientNum()) {
			return;
		}
		int slowTime = 0; // 播放慢的时间(cnt)
		int position = 0;
		// Sized from the map, which at this point matches the command-client count, so every
		// report gets a slot.
		int[] cntArray = new int[mSyncInfoList.size()];
		for (String key : mSyncInfoList.keySet()) { // 各客户端共同缓冲时判断（以缓冲最少时间的为基准）
			if (gSyncNumber != mSyncInfoList.get(key).getSyncNumber()) { // 还未收到所有数据包，退出这次统计
				return;
			}
			cntArray[position++] = mSyncInfoList.get(key).getCNT();
		}
		int time = getMinArray(cntArray);
		// With a minimum of 100, CNT values 101 to 105 fall inside the tolerance and get nothing,
		// while 106 gets "slow 6".
		int mDelayTime = time + 5; // 可允许的误差值
		
		SyncInfo info;
		for (String key : mSyncInfoList.keySet()) {
			info = mSyncInfoList.get(key);
			if (info.getCNT() != time) {
				if (info.getCNT() > mDelayTime) { // 判断是否大于可允许误差值
					slowTime = info.getCNT() - time;
					// A gap of 2000 or more ends the whole round, so clients later in HashMap
					// order get no command, though earlier ones may already have been sent one.
					if (slowTime < 2000) {
						// Ends with a NUL terminator; getBytes uses the platform default charset.
						String slowStr = "slow " + slowTime + "\0";
						Jlog.e(TAG, "slowStr=" + slowTime + " to " + key);
							try {
								OutputStream mOutputStream = info.getSocket().getOutputStream();
								if(mOutputStream != null){
									mOutputStream.write(slowStr.getBytes());
								}
							} catch (IOException e) {
								// A failed write is only printed, and the loop goes on to the next
								// client.
								e.printStackTrace();
							}
					}else{ // 误差值过大，放弃这次统计
						return;
					}
				}
			}
		}

	}

}
