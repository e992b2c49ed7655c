/*
 * Callback that receives a DeviceFoo whose heartbeat send failed, split into LAN mode and network
 * mode.
 */
package com.cyritra.HeartBeat;

import com.cyritra.device.DeviceFoo;

public interface HeartBeatCallbackListener {
	/**
	 * wlan设备中断时，返回
	 */
	void onWlanDeviceHeartBeatStop(DeviceFoo dev);
	/**
	 * 设备无心跳包的时候
	 */
	void onNetDeviceHeartBeatStop(DeviceFoo dev);
}
