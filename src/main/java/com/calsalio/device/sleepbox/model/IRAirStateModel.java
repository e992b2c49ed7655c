/*
 * Serializable snapshot of an air conditioner's state: power, target temperature, mode, wind
 * direction, wind speed and auto-direction. A new instance starts powered off at 25, cooling,
 * vertical, mid speed, with auto-direction off. Setters store any value given, and tmp has no
 * range check.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;

public class IRAirStateModel implements Serializable{
	public static enum AirWindSpeed {
		HIGH, MID, LOW
	}

	public static enum AirWindDirection {
		VERTICAL, HORIZONTAL
	}

	public static enum AirMode {
		AUTO, COLD, CLEAR, WIND, HOT
	}

	boolean isPowerOn = false;
	int tmp = 25;
	public boolean isPowerOn() {
		return isPowerOn;
	}

	public void setIsPowerOn(boolean isPowerOn) {
		this.isPowerOn = isPowerOn;
	}

	public int getTmp() {
		return tmp;
	}

	public void setTmp(int tmp) {
		this.tmp = tmp;
	}

	public AirMode getMode() {
		return mode;
	}

	public void setMode(AirMode mode) {
		this.mode = mode;
	}

	public AirWindDirection getDirection() {
		return direction;
	}

	public void setDirection(AirWindDirection direction) {
		this.direction = direction;
	}

	public AirWindSpeed getSpeed() {
		return speed;
	}

	public void setSpeed(AirWindSpeed speed) {
		this.speed = speed;
	}

	public boolean isAutoDirection() {
		return isAutoDirection;
	}

	public void setIsAutoDirection(boolean isAutoDirection) {
		this.isAutoDirection = isAutoDirection;
	}

	/**
	 * These fields are declared after the accessors but are still initialized when the object is
	 * constructed, like the two fields above.
	 */
	AirMode mode = AirMode.COLD;
	AirWindDirection direction = AirWindDirection.VERTICAL;
	AirWindSpeed speed = AirWindSpeed.MID;
	boolean isAutoDirection = false;

}
