/*
 * Watches one StorePkg on a background thread and reports it through onRepeatFailed once its
 * refresh time is older than a wait period. The period is 3000 ms unless a constructor or setter
 * gives another. The thread checks every 100 ms, so a package that is not refreshed is reported on
 * every pass until it is refreshed or replaced, or until the thread is released.
 */
package com.cyritra.device.threads;

import com.cyritra.db.data.StorePkg;

public class RepeatLastPkg {

	private RepeatPkgThread mRepeatPkgThread;
	private onStorePkgListener mRepeatPkgListener;
	private Object mLocker = new Object();
	public RepeatLastPkg() { // 不设置时间，默认为3秒，可以调用set或者重载带参的
		mRepeatPkgThread = new RepeatPkgThread();
		mRepeatPkgThread.start();
	}
	public RepeatLastPkg(long ts) {
		mRepeatPkgThread = new RepeatPkgThread(ts);
		mRepeatPkgThread.start();
		mRepeatPkgThread.setRepeatPkgTime(ts);
	}
	
	public void setOnRepeatPkgListener(onStorePkgListener ls) {
		mRepeatPkgListener = ls;
	}

	public interface onStorePkgListener {
		public void onRepeatSuccessed(StorePkg value, int times);
		public void onRepeatFailed(StorePkg value, int times);
	}

	public void setRepeatPkgtime(long ts) {
		mRepeatPkgThread.setRepeatPkgTime(ts);
	}

	public void setRepeatClass(StorePkg obj) {
		mRepeatPkgThread.setRepeatPkg(obj);
	}

	/**
	 * This clears isRun, and the thread exits after its current pass, within about 100 ms.
	 */
	public void releaseRepeatThread() {
		mRepeatPkgThread.isRun = false;
	}
	
	public class RepeatPkgThread extends Thread {

		private long initRepeatTime = 3 * 1000;
		private String TAG = "RepeatPkgThread";
		private boolean isRun = true;
		private StorePkg pkg;
		private int repeatTime;
		
		public RepeatPkgThread() {

		}

		public RepeatPkgThread(long ts) {
			initRepeatTime = ts;
		}

		public void setRepeatPkgTime(long ts) {
			this.initRepeatTime = ts;
		}

		public void setRepeatPkg(StorePkg obj) {
			this.pkg = obj;
		}

		public void run() {

			while (isRun) {
				if (pkg != null) {
					// For example, with refresh time 10000 and period 3000, every pass from 13000
					// on fires. The listener is called without a null check, so it must be set
					// before a package is.
					if (System.currentTimeMillis() - pkg.getRefreshTime() >= initRepeatTime) {
						repeatTime = pkg.getRepeatTime();
						mRepeatPkgListener.onRepeatFailed(pkg, repeatTime++);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
