/*
 * Keeps the live list of device sessions and keeps the HeartBeatMonitor in step with it. Adding a
 * session hands the same list object to the monitor each time. Removing one session also tells the
 * monitor, while removeDevFooList only edits the list.
 */
package com.cyritra.device;

import com.cyritra.HeartBeat.HeartBeatMonitor;

import java.util.ArrayList;
import java.util.List;

public class DeviceFooList {
	private List<DeviceFoo> mDevFooList;
	private HeartBeatMonitor mHeartBeatMonitor;
	private DeviceFoo devicefoo;
	private int id;

	public DeviceFooList(HeartBeatMonitor hBMonitor){
		this.mDevFooList = new ArrayList<DeviceFoo>();
		this.mHeartBeatMonitor = hBMonitor;
	}
	
	public void setDeviceFoo(DeviceFoo devfoo){
		this.devicefoo = devfoo;
	}
	
	public DeviceFoo getDeviceFoo(){
		return this.devicefoo;
	}
	
	/**
	 * <br>功能简述: 
	 * 	获取设备列表
	 * <br>功能详述:
	 * <br>注意:
	 * @return
	 */
	public List<DeviceFoo> deviceFoosList(){
		// Returns the live list, not a copy.
		return this.mDevFooList;
	}
	
	/**
	 * <br>功能简述: 
	 * 	移除外面传递过来的线程
	 * <br>功能详述:
	 * <br>注意:
	 * @param devfoo
	 */
	public void removeDevFoo(DeviceFoo devfoo){
		// DeviceFoo does not override equals, so removal matches by identity.
		mDevFooList.remove(devfoo);
		mHeartBeatMonitor.removeDevice(devfoo);
	}
	
	public void addDevFoo(DeviceFoo devfoo){
		mDevFooList.add(devfoo);
		this.mHeartBeatMonitor.setDevList(this.mDevFooList);
	}
	
	public void searchDevice(DeviceFoo devfoo){
		
	}
	
	public void removeDevFooList(List<DeviceFoo> deviceFoosList){
		this.mDevFooList.removeAll(deviceFoosList);
	}
}
