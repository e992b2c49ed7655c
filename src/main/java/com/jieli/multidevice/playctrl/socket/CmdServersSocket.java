/*
 * Runs the command-channel TCP server on CMD_PORT. startServer binds the listening socket and
 * starts a thread that accepts connections. Each connection gets a started CmdThread carrying the
 * stored callback and is registered in CmdSocketManager under the client's IP with Idle status.
 * stopServer sets both loop flags, closes every managed command socket and the listening socket,
 * and drops the singleton, so the next getInstance builds a fresh server.
 */
package com.jieli.multidevice.playctrl.socket;

import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.jieli.multidevice.playctrl.thread.CmdThread;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 命令通道TCP服务器
 * 
 */
public class CmdServersSocket implements IPlayersCommon {

	private static CmdServersSocket socketServer = null; // socket服务器
	private ServerSocket serverSocket = null; // 连接队列
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Either flag ends the accept loop; stopServer sets both.
	 */
	private boolean allThreadStop = false;
	private boolean stopFlag = false;
	private CmdSocketManager mCmdSocketManager;

	public CmdServersSocket() {
	}

	public static synchronized CmdServersSocket getInstance() {
		if (socketServer == null) {
			socketServer = new CmdServersSocket();
		}
		return socketServer;
	}

	/**
	 * 开启socket服务器
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void startServer(CmdClientDataCallBack callback) {
		try {
			// Stored before the accept thread starts, so every CmdThread it creates receives this
			// callback.
			this.mCmdClientDataCallBack = callback;
			mCmdSocketManager = CmdSocketManager.getInstence();
			// If binding fails, the exception is only printed and the accept thread is never
			// started.
			serverSocket = new ServerSocket(CMD_PORT); // 监听此端口，
			Log.d(TAG, "Create CmdServerSocket success!"); // 提示创建成功
			new Thread(waitClientConnection).start(); // 开启等待客户端连接线程
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void stopServer() {
		stopFlag = true;
		allThreadStop = true;
		// The flags are set first, so when closing the listening socket makes the blocked accept
		// throw, the loop sees them and ends.
		clear();
	}

	private void clear() {
		if (mCmdSocketManager != null) {
			mCmdSocketManager.closeSocket();
		}
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Clearing the static reference makes the next getInstance return a new instance instead
		// of this stopped one.
		socketServer = null;
	}

	private CmdClientDataCallBack mCmdClientDataCallBack;

	public interface CmdClientDataCallBack {
		void getClientData(Message msg, Socket socket);
	}

	/**
	 * 获取客户端连接请求线程
	 */
	private Runnable waitClientConnection = new Runnable() {
		@Override
		public void run() {
			Socket mSocket;
			while (!stopFlag && !allThreadStop) {
				if (serverSocket != null) {
					try {
						Log.d(TAG, "cmd serverSocket waiting!");
						// Blocks until a client connects; an IOException from a closed server
						// socket is caught below, and the loop then re-checks the flags.
						mSocket = serverSocket.accept();
						// A reconnect from the same IP closes the old socket and stops its thread,
						// and waits for that thread to report the old link closed, before they are
						// replaced.
						CmdThread oldThread = mCmdSocketManager.getThread(mSocket.getInetAddress().getHostAddress());
						mCmdSocketManager.removeSocket(mSocket.getInetAddress().getHostAddress());
						if (oldThread != null) {
							oldThread.join();
						}
						CmdThread mCmdThread = new CmdThread(mSocket, mCmdClientDataCallBack); // 新建线程
						mCmdThread.start(); // 开启线程
						Log.i(TAG, "cmd serverSocket accept:" + mSocket.toString());
						// Keyed by host address, so there is one entry per IP; the thread is
						// already running before it is registered here.
						mCmdSocketManager.putSocket(mSocket.getInetAddress().getHostAddress(), mSocket, mCmdThread, IPlayersCommon.PlayStatus.Idle); // 获取客户端IP加入客户端管理
						SystemClock.sleep(50);
						Log.i(TAG, "cmd Socket size:" + mCmdSocketManager.getClientNum());
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {// 如果为空
					Log.e(TAG, "cmd serverSocket is null!");
				}
			}
			Log.e(TAG, "Wating Thread is exit! and stopFlag:" + stopFlag);
		}
	};

	/**
	 * 获取serverSocket
	 */
	public ServerSocket getServerSocket() {
		return serverSocket;
	}
}
