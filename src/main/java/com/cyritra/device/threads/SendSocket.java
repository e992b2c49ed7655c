/*
 * Queues byte frames and writes them to an output stream on a background thread that starts with
 * SendSocket. addBuf appends a frame and signals the queue's monitor. The thread waits while the
 * queue is empty, takes the head frame under the lock, then writes and flushes outside the lock
 * and reports the outcome to the listener. A write failure or releaseSendSocket sets the break
 * flag, and the thread then returns on its next pass.
 */
package com.cyritra.device.threads;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SendSocket {

	private String TAG = "SendSocketBufThread";
	private onDataListener mListener;
	private SendDataThread mSendDataThread;

	public SendSocket() {
		mSendDataThread = new SendDataThread();
		mSendDataThread.start();
	}

	public void setDataSendListener(onDataListener ls) {
		mListener = ls;
	}

	public interface onDataListener {
		// true 发送成功，false 发送失败
		public void onDataSended(boolean flag, byte[] value);
	}

	public class SendDataThread extends Thread {
		private OutputStream os;
		private byte[] buf;
		private ArrayList<byte[]> mBufList = null; 
		private boolean mBreakFlag = false;
		
		public SendDataThread() {
			if (null == mBufList) {
				mBufList = new ArrayList<byte[]>();
			}
		}
		
		public void addOuts(OutputStream out) {
			os = out;
		}
		
		public boolean addData(byte[] value) {
			buf = value;
			// A frame given before addOuts has set a stream is dropped, and false is returned.
			if (os == null) {
				return false;
			}
			synchronized (mBufList) {
				mBufList.add(value);
				mBufList.notify();
				return true;
			}
		}
		public void removeLastBuf(){
			// The list must not be empty, or get(0) throws IndexOutOfBoundsException.
			buf = mBufList.get(0); // 取出队列中的第一帧，待发送
			mBufList.remove(0); // 全部移除第一帧
		}
		public void run() {
			while (true) {
				byte[] buf = null;
				synchronized (mBufList) {
					// This is a single wait, not a loop. If the thread wakes with an empty queue,
					// buf stays null, nothing is sent and the loop waits again.
					if (mBufList.size() <= 0) { // 没有需要发送数据的时候堵塞
						try {
							// releaseSendSocket sets the flag and notifies, so a waiting
							// thread wakes and exits.
							mBufList.wait();
						} catch (InterruptedException e) {
						}
					}

					if (mBufList.size() > 0) { // 数据接口到来了
						buf = mBufList.get(0); // 取出队列中的第一帧，待发送
						mBufList.remove(0); // 全部移除第一帧
					}
				}

				// The flag is checked after dequeueing, so a frame taken on the pass that sees the
				// flag is not written.
				if (mBreakFlag)
					return; // 完全线程跳出

				if ((os != null) && buf != null) { // 如果不为空，则发送。
					try {
						
						os.write(buf);
						os.flush();
						
						if (mListener != null) {
							mListener.onDataSended(true, buf);
						}

					} catch (IOException e) {
						e.printStackTrace();
						if (mListener != null) {
							mListener.onDataSended(false, buf);
						}
						cancel();//发送异常时停止发送线程
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}

		public void cancel() {
			mBreakFlag = true;
			return;
		}
	}

	public void addOuts(OutputStream out) {
		mSendDataThread.addOuts(out);
	}

	public void addBuf(byte[] value) {
		mSendDataThread.addData(value);
	}
	public void releaseSendSocket(){
		if(mSendDataThread != null){
			// The flag is set while the queue lock is held, so the notify cannot come before the
			// thread starts waiting.
			synchronized (mSendDataThread.mBufList) {
				mSendDataThread.mBreakFlag = true;
				mSendDataThread.mBufList.notify();
			}
			mSendDataThread = null;
		}
	}

}
