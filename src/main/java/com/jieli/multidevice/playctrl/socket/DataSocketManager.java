/*
 * Registry of data-channel clients, keyed by IP in two maps: socket and DataThread, with every
 * public method synchronized on the instance. removeSocket closes and drops only the socket and
 * leaves the thread, which lets the data server swap in a new socket for a client whose thread
 * already exists. closeClient drops both entries. closeAllClients closes everything, empties both
 * maps and discards the singleton.
 */
package com.jieli.multidevice.playctrl.socket;

import android.util.Log;

import com.jieli.multidevice.playctrl.base.BaseThread;
import com.jieli.multidevice.playctrl.thread.DataThread;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 数据Socket管理类  
 * 
 */
public class DataSocketManager {
	private final String TAG = this.getClass().getSimpleName();
	private static DataSocketManager mSocketManager;
	private HashMap<String, Socket> socketList;
	private HashMap<String, DataThread> threadList;

	public DataSocketManager() {
		socketList = new HashMap<String, Socket>();
		threadList = new HashMap<String, DataThread>();
	}

	/**
	 * After closeAllClients clears the static reference, the next call creates a new, empty
	 * manager.
	 */
	public static DataSocketManager getInstence() {
		if (mSocketManager == null) {
			mSocketManager = new DataSocketManager();
		}
		return mSocketManager;
	}

	/**
	 * 对socket进行添加，放入HashList中
	 * 
	 * @param key
	 *            IP地址
	 * @param mSocket
	 *            客户端Socket
	 * @param mThread
	 *            客户端对应的数据线程
	 * @return true 为添加成功，false为列表已释放
	 */
	public synchronized boolean putSocket(String key, Socket mSocket,
			DataThread mThread) {
		Log.d(TAG, "DataSocketManager add client:" + key);
		// Returns true even when both socket and thread are null, because addItem skips null
		// values.
		if (socketList != null && threadList != null) {
			addItem(key, mSocket, mThread);
			return true;
		}
		return false;
	}

	private synchronized void addItem(String key, Socket mSocket,
			DataThread mDataThread) {
		Log.d(TAG, "addItem=");
		// Null arguments are skipped, so putSocket(ip, socket, null) replaces only the socket.
		if (mSocket != null) {
			socketList.put(key, mSocket);
		}
		if (mDataThread != null) {
			threadList.put(key, mDataThread);
		}
	}

	/**
	 * 关闭对应客户端的线程和socket
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized void closeClient(String key) {
		if (threadList != null) {
			if (threadList.get(key) != null) {
				threadList.get(key).stopRunning(true);
				threadList.get(key).interrupt();
			}
			// The thread entry is removed even if its value was null; the socket entry below is
			// removed only if close succeeds.
			threadList.remove(key);
		}
		if (socketList != null) {
			try {
				if (socketList.get(key) != null) {
					socketList.get(key).close();
					socketList.remove(key);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭并删除Hashlist中对应的socket
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized boolean removeSocket(String key) {
		Log.d(TAG, "DataSocketManager remove socket:" + key);
		// The entry is removed even if close throws, and a missing key still returns true.
		if (socketList != null) {
			try {
				if (socketList.get(key) != null) {
					socketList.get(key).close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			socketList.remove(key);
			return true;
		}
		return false;
	}

	/**
	 * 对所有socket进行关闭
	 */
	public synchronized void closeAllClients() {
		if (socketList != null && !socketList.isEmpty()) {
			for (Map.Entry<String, Socket> map : socketList.entrySet()) {
				try {
					// Each close failure is caught on its own, so the remaining sockets are still
					// closed.
					if (map.getValue() != null) {
						map.getValue().close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (socketList != null && !threadList.isEmpty()) {
			for (Map.Entry<String, DataThread> map : threadList.entrySet()) {
				// Only threads that are still alive are stopped and interrupted.
				if (map.getValue() != null && map.getValue().isAlive()) {
					map.getValue().stopRunning(true);
					map.getValue().interrupt();
				}
			}
		}
		// The maps are emptied rather than nulled, so getClientNum on this instance returns 0,
		// while getSocket and getThread return null because the singleton reference is cleared.
		socketList.clear();
		threadList.clear();
		mSocketManager = null;
	}

	/**
	 * 通过IP地址获取对应的socket
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized Socket getSocket(String key) {
		if (mSocketManager != null && socketList != null) {
			return socketList.get(key);
		}
		return null;
	}

	/**
	 * 通过IP地址获取线程
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized BaseThread getThread(String key) {
		// The value stored is a DataThread but is returned as BaseThread; the result is null after
		// closeAllClients.
		if (threadList != null && mSocketManager != null) {
			return threadList.get(key);
		}
		return null;
	}

	/**
	 * 获取已连接的客戶端数量
	 */
	public synchronized int getClientNum() {
		// -1 only when socketList is null.
		if (socketList != null) {
			return socketList.size();
		}
		return -1;
	}

	/**
	 * 获取IP列表
	 */
	public synchronized List<String> getSocketIPList() {
		// Returns a new list of the current IP keys, empty when no clients are connected.
		List<String> list = new ArrayList<String>();
		if (socketList != null) {
			for (Map.Entry<String, Socket> map : socketList.entrySet()) {
				list.add(map.getKey());
			}
		} else {
			return null;
		}
		return list;
	}

}
