/*
 * Holds the latest config and run-data models for a sleep box and builds a config that only
 * changes the box light or socket switch.
 */
package com.calsalio.device.sleepbox.business;

import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;
import com.calsalio.device.sleepbox.model.SleepBoxRunDataModel;

public class SleepBoxDev {
	private SleepBoxConfigModel config;
	private SleepBoxRunDataModel runData;
	
	
	public SleepBoxConfigModel getConfig() {
		return config;
	}
	public void setConfig(SleepBoxConfigModel config) {
		this.config = config;
	}
	public SleepBoxRunDataModel getRunData() {
		return runData;
	}
	public void setRunData(SleepBoxRunDataModel runData) {
		this.runData = runData;
	}
	
	/**
	 * Returns a fresh config and leaves the held one untouched. Flag 0x01 marks a switch update,
	 * and SleepBoxOutPacket later parses the switch string as an integer.
	 */
	public SleepBoxConfigModel setBoxLight(String boxswitch){
		SleepBoxConfigModel config =new SleepBoxConfigModel();
		config.setBoxswitch(boxswitch);
		config.setUpdateFlag(0x01);
		return config;
	}

}
