/*
 * Runs a repeating heartbeat check. run() posts mHeartBeatRunnable on a Handler, and each pass of
 * HeartBeatFuntion walks the shared device list, sends a heartbeat to each device whose last one
 * is old enough, reports failed sends to the registered listener, then reposts itself. The list is
 * guarded by mDevicelistLocker, which setDevList, getDevList, removeDevice and the check all take.
 */
package com.cyritra.HeartBeat;

import android.os.Handler;

import com.cyritra.device.DeviceFoo;

import java.util.List;

public class HeartBeatMonitor extends Thread {
	private long mInitHeartBeatTimes = 3000;
	private long mHeartBeatTimes;// 时间单位为毫秒

	/**
	 * Threshold in milliseconds for network-mode devices; LAN devices use mHeartBeatTimes instead.
	 */
	private long NetHeartBeatTimes = 28000;

	private boolean packageCode;

	private String TAG = "HeartBeatMonitor";

	private HeartBeatCallbackListener mHeartBeatCallbackListener;

	private List<DeviceFoo> mDevList;

	private List<DeviceFoo> mOldDevList;

	public Object mDevicelistLocker = new Object();

	private boolean VISTOR = true;

	public HeartBeatMonitor() {
		mHeartBeatTimes = mInitHeartBeatTimes;
	}

	public HeartBeatMonitor(long time) {
		mHeartBeatTimes = time;
	}

	/**
	 * The Handler is created during field initialization, so it binds to the Looper of the thread
	 * that constructs the monitor, and the checks run on that thread rather than on this Thread.
	 */
	private Handler mHeartBeatHander = new Handler();

	public Runnable mHeartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			HeartBeatFuntion();
		}
	};

	public void setDevList(List<DeviceFoo> list) {
		synchronized (mDevicelistLocker) {
			this.mDevList = list;
		}
	}

	/**
	 * Only the read of the reference is locked; a caller iterating the returned list must hold
	 * mDevicelistLocker itself.
	 */
	public List<DeviceFoo> getDevList() {
		synchronized (mDevicelistLocker) {
			return mDevList;
		}
	}

	public void removeDevice(DeviceFoo dev) {
		synchronized (mDevicelistLocker) {
			if (mDevList.size() > 0) {
				mDevList.remove(dev);
			}
		}
	}

	@Override
	public void run() {
		if (mHeartBeatHander != null) {
			mHeartBeatHander.postDelayed(mHeartBeatRunnable, mHeartBeatTimes);
		}
		super.run();
	}

	public void HeartBeatFuntion() {
		synchronized (mDevicelistLocker) {
			if (mDevList != null && mDevList.size() > 0) {
				mOldDevList = mDevList;
				if (mOldDevList.size() != mDevList.size()) {
					if (mHeartBeatHander != null) {
						mHeartBeatHander.postDelayed(mHeartBeatRunnable,
								mHeartBeatTimes);
					}
				}
				for (DeviceFoo devW : mDevList) {
					// udp模式的
					if (!devW.getTagNet()) {
						// Example with the default 3000 ms: a device last heard 2500 ms ago is
						// skipped, and one heard 3000 ms ago gets a heartbeat.
						if (System.currentTimeMillis() - devW.getHeartExistTime() >= mHeartBeatTimes) {
							boolean isSuccess = devW.sendHeartBeatPackage();
							if (!isSuccess) {
								if (mHeartBeatCallbackListener != null) {
									mHeartBeatCallbackListener.onWlanDeviceHeartBeatStop(devW);
								}
							}
						}
					} else {
						if (System.currentTimeMillis() - devW.getNetHeartBeatTime() >= NetHeartBeatTimes) {
							devW.sendNetHeartBeatPackage(devW.getDversion(),
									devW.getDname(), devW.getDuuid());
							boolean isSendSuccess = devW
									.sendNetHeartBeatPackage(devW.getDversion(),
											devW.getDname(), devW.getDuuid());
							if (!isSendSuccess) {
								if (mHeartBeatCallbackListener != null) {
									mHeartBeatCallbackListener.onNetDeviceHeartBeatStop(devW);
								}
							}
						}
					}
					if (mOldDevList.equals(mDevList)) {
						continue;
					} else {
						break;
					}

				}
			}
			// Reposting on every call, even with a null or empty list, keeps the check repeating
			// every mHeartBeatTimes ms.
			if (mHeartBeatHander != null) {
				mHeartBeatHander.postDelayed(mHeartBeatRunnable,
						mHeartBeatTimes);
			}
		}
	}

	public void registerListener(HeartBeatCallbackListener listener) {
		this.mHeartBeatCallbackListener = listener;
	}

}
