/*
 * Registry of command-channel clients, keyed by IP or name, held in four maps: socket, serving
 * CmdThread, play status and device name. Every public method is synchronized on the instance, so
 * the accept thread and other callers see the maps consistently. removeSocket and closeClient
 * close one client's socket and stop its thread. closeSocket shuts down all clients and releases
 * the maps and the singleton, after which getInstence builds a new, empty manager. The null checks
 * on the maps cover calls made on an instance after closeSocket.
 */
package com.jieli.multidevice.playctrl.socket;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.thread.CmdThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 命令Socket管理类
 * 
 */
public class CmdSocketManager implements IPlayersCommon {
	private final String TAG = this.getClass().getSimpleName();
	private static CmdSocketManager mSocketManager;
	private HashMap<String, Socket> socketList;
	private HashMap<String, CmdThread> mCmdThreadList;
	private HashMap<String, PlayStatus> playStatusList;
	/**
	 * No removal method touches this map, so a device name outlives its client's connection
	 * entries.
	 */
	private HashMap<String, String> clientNameList;

	public CmdSocketManager() {
		socketList = new HashMap<String, Socket>();
		mCmdThreadList = new HashMap<String, CmdThread>();
		playStatusList = new HashMap<String, PlayStatus>();
		clientNameList = new HashMap<String, String>();
	}

	/**
	 * After closeSocket sets the static reference to null, the next call creates a fresh manager
	 * with empty maps.
	 */
	public static CmdSocketManager getInstence() {
		if (mSocketManager == null) {
			mSocketManager = new CmdSocketManager();
		}
		return mSocketManager;
	}

	/**
	 * 对socket进行添加，放入HashList中
	 * 
	 * @param mSocket
	 *            客户端Socket
	 * @param mCmdThread
	 *            客户端对应的命令线程
	 * @return true 为添加成功，false为列表已释放
	 */
	public synchronized boolean putSocket(String key, Socket mSocket, CmdThread mCmdThread, PlayStatus mStatus) {

		Jlog.d(TAG, "CmdSocketManager add client:" + key);
		if (socketList != null
				&& mCmdThreadList != null
				&& playStatusList != null) {
				// Returns true even if every value is null, because addItem skips null values.
				addItem(key, mSocket, mCmdThread, mStatus);
				return true;
			}
		return false;
	}

	/**
	 * 对设备名称进行添加，放入HashList中
	 * 
	 * @param key
	 * @param deviceName
	 */
	public synchronized void putClientName(String key, String deviceName) {
		if (clientNameList != null) {
			clientNameList.put(key, deviceName);
		}
	}

	/**
	 * 通过ip获取设备名称
	 * 
	 * @param key
	 * @return String
	 */
	public synchronized String getClientName(String key) {
		// A missing key and a stored null name both give null.
		if (clientNameList != null && clientNameList.get(key) != null) {
			return clientNameList.get(key);
		} else {
			return null;
		}
	}

	private void addItem(String key, Socket mSocket, CmdThread mCmdThread,
			PlayStatus mStatus) {
		// Null arguments are skipped, so a call with a null socket keeps any socket already stored
		// under that key.
		if (mSocket != null) {
			socketList.put(key, mSocket);
			Jlog.d(TAG, "addItem:" + socketList.size());
		}
		Jlog.d(TAG, "addItem:::" + socketList.size());
		if (mCmdThread != null) {
			mCmdThreadList.put(key, mCmdThread);
		}
		if (mStatus != null) {
			playStatusList.put(key, mStatus);
		}
	}

	/**
	 * Clears only the three connection maps; the device name stays.
	 */
	private synchronized void removeItem(String key) {
		socketList.remove(key);
		mCmdThreadList.remove(key);
		playStatusList.remove(key);
	}

	/**
	 * 删除socket，以及关闭Hashlist中的socket和其对应的线程
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized boolean removeSocket(String key) {
		Jlog.d(TAG, "Cmd ClientSocketManager remove client:" + key);
		if (socketList != null
				&& mCmdThreadList != null
				&& playStatusList != null) {
			// A missing key still returns true; removeItem runs after the catch, so the entry
			// leaves all three maps even when close throws.
			try {
				if (socketList.get(key) != null) {
					socketList.get(key).close(); // 关闭socket
				}
				if (mCmdThreadList.get(key) != null) {
					// Stops the thread both by the stopRunning flag and by interrupt.
					mCmdThreadList.get(key).stopRunning(true); // 真对应客户端线程停止
					mCmdThreadList.get(key).interrupt();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			removeItem(key);
			return true;
		}
		return false;
	}
	/**
	 * 关闭socket
	 * 
	 * @param key
	 *            IP地址
	 */
	public synchronized boolean closeClient(String key) {
		// Entries are removed one map at a time: if close throws, the thread entry is already
		// gone, the socket and play status entries stay, and false is returned.
		Jlog.d(TAG, "Cmd ClientSocketManager close Client:" + key);
		if (mCmdThreadList != null
				&& mCmdThreadList.get(key) != null) {
			mCmdThreadList.get(key).stopRunning(true); // 真对应客户端线程停止
			mCmdThreadList.get(key).interrupt();
			mCmdThreadList.remove(key);
		} 
		if (socketList != null) {
			Jlog.d(TAG, "00 closeClient=" + key);
			if (socketList.get(key) != null) {
				try {
					Jlog.d(TAG, "closeClient=" + key);
					socketList.get(key).close(); // 关闭socket
					socketList.remove(key);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		if (playStatusList != null) {
			playStatusList.remove(key);
		}
		return true;
	}
	/**
	 * 关闭所有socket
	 */
	public synchronized void closeSocket() {
		if (socketList != null
				&& mCmdThreadList != null
				&& playStatusList != null) {
			// Each close failure is caught on its own, so the remaining sockets are still closed.
			for (Map.Entry<String, Socket> map : socketList.entrySet()) {
				try {
					if (map.getValue() != null) {
						map.getValue().close(); // 关闭socket
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			for (Map.Entry<String, CmdThread> map : mCmdThreadList.entrySet()) {
				if (map.getValue() != null && map.getValue().isAlive()) {
					map.getValue().interrupt(); // 真对应客户端线程停止
					map.getValue().stopRunning(true);
				}
			}
			// From here getClientNum returns -1, getSocketIPList returns null and putSocket
			// returns false on this instance; the play-status map is only emptied.
			socketList = null;
			mCmdThreadList = null;
			mSocketManager = null;
			playStatusList.clear();
		}
	}

	/**
	 * 获取对应IP地址的socket
	 * 
	 * @param key
	 *            IP地址 或 name
	 */
	public synchronized Socket getSocket(String key) {
		// Also returns null while the static singleton reference is null, as after closeSocket,
		// even if this instance's maps still exist.
		if (mSocketManager != null && socketList != null) {
			return socketList.get(key);
		}
		return null;
	}

	/**
	 * 获取对应IP地址的线程
	 * 
	 * @param key
	 *            IP地址 或 name
	 */
	public synchronized CmdThread getThread(String key) {
		if (mCmdThreadList != null && mSocketManager != null) {
			return mCmdThreadList.get(key);
		}
		return null;
	}

	/**
	 * 获取已托管客户端的数量，并返回
	 */
	public synchronized int getClientNum() {
		// -1 means the maps were released, as distinct from 0 connected clients.
		if (socketList != null) {
			return socketList.size();
		}
		return -1;
	}

	/**
	 * 获取IP列表
	 */
	public synchronized List<String> getSocketIPList() {
		// Returns a new list of keys; it is empty when no clients are connected and null after
		// release.
		List<String> list = new ArrayList<String>();
		if (socketList != null) {
			Jlog.d(TAG, "socketList=" + socketList.size());
			for (Map.Entry<String, Socket> map : socketList.entrySet()) {
				list.add(map.getKey());
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * 放入播放状态
	 * 
	 * @param key
	 *            IP或者name
	 * @param status
	 *            播放状态
	 */
	public synchronized void setPlayStatus(String key, PlayStatus status) {
		// Ignored silently once the maps or the singleton are released.
		if (playStatusList != null && mSocketManager != null) {
			playStatusList.put(key, status);
		}
	}

	/**
	 * 获取播放状态
	 * 
	 * @param key
	 *            IP或者name
	 * @return 播放状态
	 */
	public synchronized PlayStatus getPlayStatus(String key) {
		// Returns null both for an unknown key and after release.
		if (playStatusList != null && mSocketManager != null) {
			return playStatusList.get(key);
		}
		return null;
	}
}
