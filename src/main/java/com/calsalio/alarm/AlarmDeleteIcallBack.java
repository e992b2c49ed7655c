package com.calsalio.alarm;

/**
 *
 * @描述 :删除闹钟的时候的回调
 *
 */

public interface AlarmDeleteIcallBack {
	/**
	 * 关闭闹钟
	 */
	public void closeAlarm();
	
	/**
	 * 删除闹钟
	 */
	public void removeItem();


}
