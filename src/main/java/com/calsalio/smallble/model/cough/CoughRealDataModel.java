/*
 * Serializable set of five byte values for duration, decibel, time, rate and battery. Because Java
 * bytes are signed, an unsigned value above 127 reads back negative; for example 200 is stored as
 * -56, so a caller needing 0 to 255 must mask with 0xFF.
 */
package com.calsalio.smallble.model.cough;

import java.io.Serializable;

public class CoughRealDataModel implements Serializable {
	/**
	 * Fixed serialization id for this model.
	 */
	private static final long serialVersionUID = -5167265807462370112L;
	/**
	 * Every byte field defaults to 0 until set, unlike the string models, whose fields start as
	 * null.
	 */
	private byte coughDuration;
    private byte coughDecibel;
    private byte coughTime;
    private byte coughRate;
    private byte coughBattery;

    public byte getCoughDuration() {
        return coughDuration;
    }

    public void setCoughDuration(byte coughDuration) {
        this.coughDuration = coughDuration;
    }

    public byte getCoughDecibel() {
        return coughDecibel;
    }

    public void setCoughDecibel(byte coughDecibel) {
        this.coughDecibel = coughDecibel;
    }

    public byte getCoughTime() {
        return coughTime;
    }

    public void setCoughTime(byte coughTime) {
        this.coughTime = coughTime;
    }

    public byte getCoughRate() {
        return coughRate;
    }

    public void setCoughRate(byte coughRate) {
        this.coughRate = coughRate;
    }

    public byte getCoughBattery() {
        return coughBattery;
    }

    public void setCoughBattery(byte coughBattery) {
        this.coughBattery = coughBattery;
    }


	/**
	 * Prints bytes as signed decimals, so a battery byte of -56 prints as coughBattery=-56.
	 */
	@Override
	public String toString() {
		return "CoughRealDataModel [coughDuration=" + coughDuration
				+ ", coughDecibel=" + coughDecibel + ", coughTime=" + coughTime
				+ ", coughRate=" + coughRate + ", coughBattery="
				+ coughBattery + "]";
	}
}
