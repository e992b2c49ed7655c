package com.cyritra.device.threads;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts no thread itself when built with the no-argument constructor; only the (domain, port)
 * constructor launches a connect thread.
 */
public class ConnectSocketThread {

	public ConnectSocketThread() {
		super();
	}

	private SocketListener mSocketListener;
	private ConnectThread mConnectThread;

	public ConnectSocketThread(String aDomain, int aPort) {
		mConnectThread = new ConnectThread(aDomain, aPort);
		mConnectThread.start();
	}

	public void setSocketListener(SocketListener ls) {
		mSocketListener = ls;
	}

	public interface SocketListener {
		public void onSocketConnected(Socket connectedSocket);

		public void onSocketDisconnected(Socket connectedSocket, IOException e);
	}

	public void releaseConnThread() {
		if (mConnectThread != null) {
			// Setting the flag makes the loop in run() exit on its next check; a connect() already
			// blocking is not interrupted.
			mConnectThread.isConnected = true;
			mConnectThread = null;
		}
	}

	public class ConnectThread extends Thread {

		private InetSocketAddress connectSocket;
		private String mIp;
		private int mPort;
		public boolean isConnected = false;
		private Socket mSocket;

		public ConnectThread(String aIp, int aPort) {
			this.mIp = aIp;
			this.mPort = aPort;
			this.mSocket = new Socket();
		}

		@Override
		public void run() {
			// The thread starts in the constructor, before its owner sets the listener: a connect
			// made first would be reported to no one, so it waits for the listener.
			while (mSocketListener == null && !isConnected) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
			// Keeps retrying until connected or released
			while (!isConnected) {
				
				if((mIp != null) && (mPort > 0)){
					if (connectSocket == null) {
						connectSocket = new InetSocketAddress(mIp, mPort);
					}

					try {
						if ((mSocket != null) && (connectSocket != null)) {
							// A failed connect() is retried on a fresh Socket object after a
							// one-second pause.
							mSocket.connect(connectSocket);
							// The 30000 ms read timeout applies only after connecting, so reads
							// from this socket throw on 30 s of silence.
							mSocket.setSoTimeout(30000);
							if (mSocketListener != null) {
								mSocketListener.onSocketConnected(mSocket);
							}
							isConnected = true;
							
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (mSocketListener != null) {
							mSocketListener.onSocketDisconnected(mSocket, e);
						}
						mSocket = new Socket();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		}

	}
}
