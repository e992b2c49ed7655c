/*
 * Holds a packet buffer with its sid, a refresh time and a repeat count. The setters store the
 * given array reference rather than a copy, and every value stays zero or null until it is set.
 */
package com.cyritra.db.data;

public class StorePkg {
	private byte[] pkgBuf;
	private int otherSid;
	private long time;
	private int reTimes;
	
	public void setPkg(byte[] buf, int Sid){
		this.pkgBuf = buf;
		this.otherSid = Sid;
	}
	
	public void setRefreshTime(long refreshTime){
		this.time = refreshTime;
	}
	
	/**
	 * <br>功能简述: 
	 * 设置包被重发的次数
	 * <br>功能详述:
	 * <br>注意:
	 * @param repeatTimes
	 */
	public void setRepeatTime(int repeatTimes){
		this.reTimes = repeatTimes;
	}
	
	public int getRepeatTime(){
		return this.reTimes;
	}
	
	public long getRefreshTime(){
		return this.time;
	}
	
	public int getPkgSid(){
		return this.otherSid;
	}
	
	public byte[] getPkg(){
		return this.pkgBuf;
	}
	
	
}
