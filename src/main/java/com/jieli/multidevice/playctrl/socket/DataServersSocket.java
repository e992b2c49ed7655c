/*
 * Runs the data-channel TCP server on DATA_PORT, registering each accepted connection in
 * DataSocketManager under the client's IP. On a reconnect from a known IP, the old socket is
 * closed and replaced. A DataThread already stored for that IP is kept and only the socket is
 * updated. Otherwise a new DataThread is created and stored, without being started here. Every
 * accepted connection is then reported through the callback as ACTION_NEW_DATA_SOCKET, and
 * stopServer closes all data clients, closes the listening socket and drops the singleton.
 */
package com.jieli.multidevice.playctrl.socket;

import android.os.Message;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.thread.DataThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 数据通道TCP服务器 
 * 
 */
public class DataServersSocket implements IPlayersCommon {

	private static DataServersSocket socketServer = null; // socket服务器
	private ServerSocket serverSocket = null; // 连接队列
	private final String TAG = this.getClass().getSimpleName();
	private DataSocketManager mDataSocketManager;
	private boolean allThreadStop = false;
	private boolean stopFlag = false;

	public DataServersSocket() {
	}

	public static synchronized DataServersSocket getInstance() {
		if (socketServer == null) {
			socketServer = new DataServersSocket();
		}
		return socketServer;
	}

	/**
	 * 开启socket服务器
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void startServer(DataClientDataCallBack callback) {
		try {
			// Must be set before the accept thread starts, since it goes into every new DataThread
			// and receives each new-socket message.
			mDataClientDataCallBack = callback;
			mDataSocketManager = DataSocketManager.getInstence();
			// If binding fails, the exception is only printed and the accept thread is never
			// started.
			serverSocket = new ServerSocket(DATA_PORT); // 监听此端口，
			Jlog.d(TAG, "Create DataServerSocket success!"); // 提示创建成功
			new Thread(waitClientConnection).start(); // 开启等待客户端连接线程
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void stopServer() {
		stopFlag = true;
		allThreadStop = true;
		// The flags are set before closing, so the accept that throws on the closed socket leads
		// the loop to end.
		clear();
	}

	private void clear() {
		if (mDataSocketManager != null) {
			mDataSocketManager.closeAllClients();
		}
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socketServer = null;
	}

	private DataClientDataCallBack mDataClientDataCallBack;

	public interface DataClientDataCallBack {
		void getClientData(Message msg, Socket socket);
	}

	/**
	 * 获取客户端连接请求线程
	 */
	private Runnable waitClientConnection = new Runnable() {
		@Override
		public void run() {
			Socket mSocket;
			String mIP;
			while (!stopFlag && !allThreadStop) {
				if (serverSocket != null) {
					try {
						Jlog.d(TAG, "DataServerSocket waiting...");
						// Blocks until a client connects; closing the listening socket makes this
						// throw, and the exception is caught below.
						mSocket = serverSocket.accept();
						mIP = mSocket.getInetAddress().getHostAddress(); // 新发起连接的设备IP
						Jlog.v(TAG, "Data Server accept new socket----------->"
								+ mSocket.toString());
						// removeSocket closes and drops only the socket entry, so an existing
						// thread entry for this IP survives and the next check takes the
						// socket-only path.
						removeExistSocket(mIP);
						if (mDataSocketManager.getThread(mIP) != null) { // 线程已建立，只更新socket
							Jlog.d(TAG, "socket exist." + mIP + " getPort="
									+ mSocket.getPort());
							// The null thread argument is skipped by addItem, so the existing
							// thread mapping is kept.
							mDataSocketManager.putSocket(mIP, mSocket, null);
						} else { // 未建立，则新建线程并添加至对应的HashList
							DataThread mDataThread = new DataThread(mSocket,
									mDataClientDataCallBack); // 新建线程
							mDataSocketManager.putSocket(mIP, mSocket,
									mDataThread);
						}
						Message msg = Message.obtain();
						msg.what = ACTION_NEW_DATA_SOCKET; // 设备上线
						// The callback runs on the accept thread, so the next accept waits until
						// it returns.
						mDataClientDataCallBack.getClientData(msg, mSocket);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {// 如果为空
					Jlog.e(TAG, "data serverSocket is null!");
				}
			}
			Jlog.e(TAG, "Stop Flag:" + stopFlag);
		}
	};

	/**
	 * 获取serverSocket
	 */
	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	/**
	 * Does nothing for an IP that has no stored socket.
	 */
	private void removeExistSocket(String key) {
		if (mDataSocketManager.getSocket(key) != null) {
			Jlog.w(TAG, "removeExist! " + key + ", result="
					+ mDataSocketManager.getSocket(key).getPort());
			mDataSocketManager.removeSocket(key);
		}
	}
}
