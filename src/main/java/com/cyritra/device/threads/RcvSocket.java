/*
 * Reads bytes from an input stream on its own thread and passes them to a listener in chunks of at
 * least 24 bytes. The thread starts when RcvSocket is constructed and idles until addIns supplies
 * a stream. A short read is held at the front of the buffer, and the next read appends behind it.
 * End of stream or an IOException ends the thread through releaseRcvThread.
 */
package com.cyritra.device.threads;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class RcvSocket {

	private String TAG = "RcvSocketBufThread";
	private onDataListener mListener;
	private RecviveDataThread mRecviveDataThread;

	public RcvSocket() {
		mRecviveDataThread = new RecviveDataThread();
		mRecviveDataThread.start();
	}

	public void setDataRcvListener(onDataListener ls) {
		mListener = ls;
	}

	public interface onDataListener {
		public void onDataReceived(boolean flag, byte[] value);
	}

	public class RecviveDataThread extends Thread {

		private InputStream mInputStream;
		private int lens;
		public boolean isBreakRun = false;

		public boolean addIns(InputStream in) {
			mInputStream = in;
			return (mInputStream != null);
		}

		@SuppressWarnings("unused")
		public void run() {
			// kept counts the bytes already held at the front of the 5 KB buffer from earlier
			// short reads.
			byte[] buffer = new byte[5 * 1024];;
			int kept = 0;

			while (true) {
				if (mInputStream == null) {
					SystemClock.sleep(200);
					continue;
				}
				if (isBreakRun)
					return;
				try {
					// A return of -1 at end of stream stops this thread, and listeners get a
					// single (false, null) callback.
					lens = mInputStream.read(buffer, kept, buffer.length - kept);
					// kept is added only to a non-negative result, so -1 stays negative. For
					// example, kept 10 plus a 20-byte read gives lens 30, which is delivered as
					// one 30-byte array.
					if (lens >= 0) {
						lens += kept;
					}
					// Reads shorter than a 24-byte header are kept, and the next read goes on behind them
					if (lens >= 24) {
						kept = 0;
						byte[] temp = new byte[lens];
						
						System.arraycopy(buffer, 0, temp, 0, temp.length);
						if (mListener != null) {
							mListener.onDataReceived(true, temp);
						}
					} else if (lens < 0) {
						releaseRcvThread();
						if (mListener != null) {
							mListener.onDataReceived(false, null);
						}
						return;
					} else {
						// continue skips the 10 ms pause, so the next read follows at once.
						kept = lens;
						continue;
					}

				} catch (IOException e) {
					Log.w("RcvSocket", "IOException ="+e.getMessage());
					// releaseRcvThread sets isBreakRun on this same thread, so the loop returns on
					// its next pass instead of reading again; the listener still gets (false,
					// null).
					releaseRcvThread();
					e.printStackTrace();
					if (mListener != null) {
						mListener.onDataReceived(false, null);
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void addIns(InputStream ins) {
		mRecviveDataThread.addIns(ins);
	}

	/**
	 * This only sets the flag. A read that is already blocked is not interrupted, and the thread
	 * leaves at its next isBreakRun check.
	 */
	public void releaseRcvThread() {

		if (mRecviveDataThread != null) {
			mRecviveDataThread.isBreakRun = true;
			mRecviveDataThread = null;
		}
	}

}
