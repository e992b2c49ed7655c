/*
 * Runs a background sender that repeatedly transmits a payload to each address produced by
 * DataFormat, and reports progress to registered listeners. Public send and stop calls only post
 * messages; the Handler then runs do_send or do_stop on the thread whose Looper it was created on,
 * so TaskManager must be constructed on a thread with a Looper. MyThread posts START, SENT and
 * STOP messages back through the same Handler, which turns them into listener calls, so listeners
 * run on that thread. Timing, payload and check type are read from shared fields when a send
 * starts or as the thread loops.
 */
package com.jieli.multi_udp_test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
	private class MyThread extends Thread {

		/**
		 * Cleared by do_send or do_stop to end the loop; it is checked after each packet and after
		 * each group.
		 */
		public boolean isRun = false;
		private List<String> raws;
		private DataFormat mFormater;
		private int pkg_count = 0;
		private String content = "F";

		public MyThread(DataFormat formater) {
			mFormater = formater;
		}

		public void setData(List<String> l) {
			raws = l;
		}

		@Override
		public void run() {
			mHandler.obtainMessage(START_MSG).sendToTarget();
			// The random payload is generated once per thread and reused for every packet unless
			// setContent has supplied text.
			String randomCtn = mFormater.getRandomContent();
			while (isRun) {
				if (raws == null) {
					break;
				}
				for (String addr : raws) {
					// do send
					content = TaskManager.this.send_content != null ? send_content
							: randomCtn;
					// Each packet first reports its details to listeners, then is sent to the row
					// address at DISCOVERY_PORT; pkg_count keeps increasing across groups.
					mHandler.obtainMessage(
							SENT_MSG,
							"ssid: " + mSSID + "\npwd: " + mPWD + "\npkg: "
									+ pkg_count++ + "\nsendto: " + addr
									+ "\n\ncontent:" + content + "\n")
							.sendToTarget();
					mUDPManager.sendMulticast(content.getBytes(), addr,
							DISCOVERY_PORT);
					if (!isRun) {
						break;
					} else {
						try {
							// With no per-packet delay set, packets in a group go out back to
							// back.
							if (per_pkg_time > 0) {
								Thread.sleep(per_pkg_time);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}

				if (!isRun) {
					break;
				} else {
					try {
						// An unset group delay becomes 200 ms and is stored back into the shared
						// field. An interrupt from do_stop cuts the sleep short, and the loop then
						// exits because isRun is false.
						TaskManager.this.per_group_time = per_group_time > 0 ? per_group_time
								: 200;
						Thread.sleep(TaskManager.this.per_group_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Posted whenever the loop ends, whether by a stop request or a null row list.
			mHandler.obtainMessage(STOP_MSG).sendToTarget();
		}

	}

	private enum BUSYFLAGS {
		E_FREE, E_BUSY, E_OTHER
	}
	
	/**
	 * Negative codes passed to OnTaskError.
	 */
	public static final class ERROR_CODE{
		public static final int ERR_SEND_BUSY = -1;
		public static final int ERR_STOP_BUSY = -2;
		public static final int ERR_NET = -3;
		public static final int ERR_SEND_OTHER = -4;
		public static final int ERR_STOP_OTHER = -5;
		public static final int ERR_UNKNOW_OTHER = -6;
	}

	public static final String TAG = "TESTMainActivity";
	public int PORT = 8000;
	protected int DISCOVERY_PORT = 9000;
	private long per_pkg_time, per_group_time;
	public String mSSID, mPWD;
	private BUSYFLAGS busyFlags = BUSYFLAGS.E_FREE;
	protected static final int SENT_MSG = 1;
	private static final int DO_SEND_MSG = 2;
	private static final int DO_STOP_MSG = 3;
	public static final int START_MSG = 4;
	public static final int STOP_MSG = 5;
	/**
	 * Listener selectors used only by do_callback, kept apart from the Handler message codes:
	 * ON_START is 32, ON_SENT 33, ON_STOPPED 34 and ON_ERROR 35.
	 */
	private static final int ON_SENT = START_MSG + 29;
	private static final int ON_START = START_MSG + 28;
	private static final int ON_STOPPED = START_MSG + 30;
	private static final int ON_ERROR = START_MSG + 31;;

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs TaskManager.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int err;
			switch (msg.what) {
			case SENT_MSG:
				do_callback(ON_SENT, 0, (String) msg.obj);
				break;

			case DO_SEND_MSG:
				err = do_send();
				if (err != 0) {
					do_callback(ON_ERROR, err, null);
				}
				break;

			case DO_STOP_MSG:
				err = do_stop();
				if (err != 0) {
					do_callback(ON_ERROR, err, null);
				}
				break;

			case START_MSG:
				do_callback(ON_START, 0, null);
				break;

			case STOP_MSG:
				do_callback(ON_STOPPED, 0, null);
				break;

			default:
				break;
			}
		}
	};

	private UDPManager mUDPManager;
	private MyThread mMyThread;
	private List<TaskCallbackListener> mCallback = new ArrayList<TaskCallbackListener>();
	private String send_content = null;
	private Context mContext;
	private int mCheckType = DataFormat.CHECKTYPE_CRC;
	
	public static interface TaskCallbackListener {

		public void OnTaskStart();

		public void OnTaskStopped();

		public void OnTaskSent(String msg);

		public void OnTaskError(int errorNO);

	}

	public TaskManager(Context context) {
		mContext = context;
		mUDPManager = new UDPManager(this.mContext, PORT);
	}

	/**
	 * Ports are assigned before UDPManager is created because the socket binds to PORT at
	 * construction.
	 */
	public TaskManager(Context context, int local_port, int dst_port) {
		mContext = context;
		this.PORT = local_port;
		DISCOVERY_PORT = dst_port;
		mUDPManager = new UDPManager(this.mContext, PORT);
	}

	/**
	 * do send operation
	 */
	private int do_send() {
		// Rejected with ERR_SEND_BUSY if another send or stop is in progress.
		if (busyFlags != BUSYFLAGS.E_FREE) {
			return ERROR_CODE.ERR_SEND_BUSY;
		}

		// Wi-Fi must be connected; otherwise ERR_NET is returned without starting a thread.
		if (!UDPManager.checkNetworkConnection(mContext)) {
			return ERROR_CODE.ERR_NET;
		}

		busyFlags = BUSYFLAGS.E_BUSY;
		DataFormat mFormat = new DataFormat(mSSID, mPWD, mCheckType);
		List<String> raws = mFormat.getFormatedRaws();

		// A missing or empty SSID also reports ERR_NET and releases the busy flag.
		if (raws == null || mSSID == null || mSSID.isEmpty() || mSSID.length() <= 0) {
			busyFlags = BUSYFLAGS.E_FREE;
			return ERROR_CODE.ERR_NET;
		}
		
		// Any running sender is told to stop before the new one starts, so a second send replaces
		// the sender rather than adding one.
		if(mMyThread != null){
			if(mMyThread.isRun){
				mMyThread.isRun = false;
				mMyThread.interrupt();
				mMyThread.interrupt();
			}
		}

		mMyThread = new MyThread(mFormat);
		mMyThread.setData(raws);
		mMyThread.isRun = true;
		mMyThread.start();
		// The flag only guards the body of this method; the started thread keeps running after it
		// is released.
		busyFlags = BUSYFLAGS.E_FREE;
		return 0;
	}

	/**
	 * do stop operation
	 */
	private int do_stop() {
		if (busyFlags != BUSYFLAGS.E_FREE) {
			return ERROR_CODE.ERR_STOP_BUSY;
		}

		busyFlags = BUSYFLAGS.E_BUSY;
		// The thread finishes its current step and posts STOP_MSG itself; this method does not
		// wait for it.
		if (mMyThread != null && mMyThread.isRun) {
			mMyThread.isRun = false;
			mMyThread.interrupt();
			mMyThread.interrupt();
		}
		mMyThread = null;
		busyFlags = BUSYFLAGS.E_FREE;
		return 0;
	}

	/**
	 * Fans one event out to every registered listener in registration order.
	 */
	private void do_callback(int callback, int arg, String msg) {
		for (TaskCallbackListener tcl : mCallback) {
			switch (callback) {
			case ON_START:
				tcl.OnTaskStart();
				break;

			case ON_SENT:
				tcl.OnTaskSent(msg);
				break;

			case ON_STOPPED:
				tcl.OnTaskStopped();
				break;

			case ON_ERROR:
				tcl.OnTaskError(arg);
				break;
			}
		}
	}

	public void setCheckType(int type){
		mCheckType = type;
	}
	
	/**
	 * interface to send data with current ssid
	 */
	public void send() {
		mSSID = mUDPManager.getSSID();
		// Android reports the SSID wrapped in double quotes when it is UTF-8 text; splitting on
		// quotes keeps the inner part, e.g. Home in quotes becomes Home.
		if (mSSID != null && !mSSID.isEmpty() && mSSID.startsWith("\"") && mSSID.endsWith("\"")) {
			mSSID = mSSID.split("\"")[1];
		}
		mHandler.obtainMessage(DO_SEND_MSG).sendToTarget();
	}

	/**
	 * interface to send data with the given ssid (current ssid if empty)
	 * 
	 * @param SSID
	 */
	public void send(final String SSID) {
		// Falls back to the connected network's SSID when the argument is null or empty; the
		// password stays whatever an earlier call set.
		mSSID = (SSID != null && !SSID.isEmpty() && SSID.length() > 0) ? SSID : mUDPManager.getSSID();
		if (mSSID != null && !mSSID.isEmpty() && mSSID.startsWith("\"") && mSSID.endsWith("\"")) {
			mSSID = mSSID.split("\"")[1];
		}
		mHandler.obtainMessage(DO_SEND_MSG).sendToTarget();
	}

	/**
	 * interface to send data with password
	 * 
	 * @param SSID
	 * @param password
	 */
	public void send(final String SSID, final String password) {
		mSSID = (SSID != null && !SSID.isEmpty() && SSID.length() > 0) ? SSID : mUDPManager.getSSID();
		if (mSSID != null && !mSSID.isEmpty() && mSSID.startsWith("\"") && mSSID.endsWith("\"")) {
			mSSID = mSSID.split("\"")[1];
		}
		mPWD = password;
		mHandler.obtainMessage(DO_SEND_MSG).sendToTarget();
	}

	/**
	 * Only positive values replace the stored delays, so zero or negative values keep the previous
	 * setting.
	 */
	public void setTime(long per_pkg_time, long per_group_time) {
		if(per_pkg_time > 0){
			this.per_pkg_time = per_pkg_time;
		}
		
		if(per_group_time> 0){
			this.per_group_time = per_group_time;
		}
	}

	/**
	 * Null or empty text is ignored, so once set, the custom payload cannot be cleared here.
	 */
	public void setContent(String content) {
		if (content != null && !content.isEmpty() && content.length() > 0) {
			send_content = content;
		}
	}

	public void stop() {
		mHandler.obtainMessage(DO_STOP_MSG).sendToTarget();
	}
	
	/**
	 * Duplicates by equals are ignored, so a listener is notified once per event.
	 */
	public void register(TaskCallbackListener callback){
		for(TaskCallbackListener cb : mCallback){
			if(cb.equals(callback)){
				return;
			}
		}
		
		mCallback.add(callback);
	}
	
	public void unregister(TaskCallbackListener callback){
		for(TaskCallbackListener cb : mCallback){
			if(cb.equals(callback)){
				// Stopping right after the removal avoids continuing an iteration over a list that
				// was just modified.
				mCallback.remove(cb);
				break;
			}
		}
	}
}
