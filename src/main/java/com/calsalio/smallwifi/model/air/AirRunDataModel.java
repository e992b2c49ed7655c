/*
 * Carries a snapshot of an air unit's running state as strings: switches, mode, status, fault
 * code, timers, and preset start and stop times in both split hour and minute form and a combined
 * form. Setters store values as given, and the four hour and minute countdown getters are the only
 * ones that change what they return, mapping a stored "-1" to "255". Because toString reads the
 * fields directly, a log line can show "-1" where a getter hands callers "255".
 */
package com.calsalio.smallwifi.model.air;

import java.io.Serializable;

public class AirRunDataModel implements Serializable {
	/**
	 * Fixed version number for Java serialization; keeping it while fields change lets older
	 * serialized objects still load, with fields absent from the stream left null.
	 */
	private static final long serialVersionUID = 1L;
	/** 电源开关 */
	private String powerSwitch;
	/** 工作模式 **/
	private String workMode;

	/** 风速开关 */
	private String airSpeedSwitch;
	/** 温度开关 */
	private String temperatureSwitch;
	/** 工作状态 **/
	private String workStatus;
	/** 运行状态 **/
	private String runStatus;
	/** 故障码 **/
	private String faultCode;
	/** 工作倒计时 **/
	private String workTime;
	/** 剩余时间 **/
	private String leftTime;
	/** 预约开机时间（小时） **/
	private String presetStartupTimeH;
	/** 预约开机时间（分钟） **/
	private String presetStartupTimeM;
	/** 预约开机时间 **/
	private String presetStartupTime;
	/** 预约开机倒计时（小时） **/
	private String presetStartupLeftTimeH;
	/** 预约开机倒计时（分钟） **/
	private String presetStartupLeftTimeM;
	/** 预约开机倒计时 **/
	private String presetStartupLeftTime;
	/** 预约关机时间（小时） **/
	private String presetShutdownTimeH;
	/** 预约关机时间（分钟） **/
	private String presetShutdownTimeM;
	/** 预约关机时间 **/
	private String presetShutdownTime;
	/** 预约关机倒计时（小时） **/
	private String presetShutdownLeftTimeH;
	/** 预约关机倒计时（分钟） **/
	private String presetShutdownLeftTimeM;
	/** 预约关机倒计时 **/
	private String presetShutdownLeftTime;
	/** 模式 */
	private String modeSwitch;
	/** 当前温度 */
	private String temperature;


	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public String getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getFaultCode() {
		return faultCode;
	}
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	/**
	 * The combined start time is independent of presetStartupTimeH and presetStartupTimeM; setting
	 * one never updates the others.
	 */
	public String getPresetStartupTime() {
		return presetStartupTime;
	}
	public void setPresetStartupTime(String presetStartupTime) {
		this.presetStartupTime = presetStartupTime;
	}
	/**
	 * Unlike getPresetStartupLeftTimeH and getPresetStartupLeftTimeM, returns the stored combined
	 * countdown unchanged, even when it is "-1".
	 */
	public String getPresetStartupLeftTime() {
		return presetStartupLeftTime;
	}
	public void setPresetStartupLeftTime(String presetStartupLeftTime) {
		this.presetStartupLeftTime = presetStartupLeftTime;
	}
	public String getPresetShutdownTime() {
		return presetShutdownTime;
	}
	public void setPresetShutdownTime(String presetShutdownTime) {
		this.presetShutdownTime = presetShutdownTime;
	}
	public String getPresetShutdownLeftTime() {
		return presetShutdownLeftTime;
	}
	public void setPresetShutdownLeftTime(String presetShutdownLeftTime) {
		this.presetShutdownLeftTime = presetShutdownLeftTime;
	}
	public String getPowerSwitch() {
		return powerSwitch;
	}
	public void setPowerSwitch(String powerSwitch) {
		this.powerSwitch = powerSwitch;
	}

	public String getAirSpeedSwitch() {
		return airSpeedSwitch;
	}
	public void setAirSpeedSwitch(String airSpeedSwitch) {
		this.airSpeedSwitch = airSpeedSwitch;
	}
	public String getModeSwitch() {
		return modeSwitch;
	}
	public void setModeSwitch(String modeSwitch) {
		this.modeSwitch = modeSwitch;
	}
	public String getTemperatureSwitch() {
		return temperatureSwitch;
	}
	public void setTemperatureSwitch(String temperatureSwitch) {
		this.temperatureSwitch = temperatureSwitch;
	}
	public String getWorkMode() {
		return workMode;
	}
	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
	public String getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}
	public String getPresetStartupTimeH() {
		return presetStartupTimeH;
	}
	public void setPresetStartupTimeH(String presetStartupTimeH) {
		this.presetStartupTimeH = presetStartupTimeH;
	}
	public String getPresetStartupTimeM() {
		return presetStartupTimeM;
	}
	public void setPresetStartupTimeM(String presetStartupTimeM) {
		this.presetStartupTimeM = presetStartupTimeM;
	}
	/**
	 * Returns "255" when the stored hour is exactly "-1", otherwise the stored value: "-1" gives
	 * "255", "3" gives "3", and null gives null, because equals is called on the literal, which
	 * also avoids a NullPointerException.
	 */
	public String getPresetStartupLeftTimeH() {
		if("-1".equals(presetStartupLeftTimeH)) {
			return "255";
		}
		return presetStartupLeftTimeH;
	}
	/**
	 * Stores the value raw, so the "-1" to "255" mapping happens on every read rather than once
	 * here, and toString shows the raw form.
	 */
	public void setPresetStartupLeftTimeH(String presetStartupLeftTimeH) {
		this.presetStartupLeftTimeH = presetStartupLeftTimeH;
	}
	/**
	 * Same mapping as the hour getter: a stored "-1" minute reads back as "255", and anything
	 * else, null included, is returned as is.
	 */
	public String getPresetStartupLeftTimeM() {
		if("-1".equals(presetStartupLeftTimeM)) {
			return "255";
		}
		return presetStartupLeftTimeM;
	}
	public void setPresetStartupLeftTimeM(String presetStartupLeftTimeM) {
		this.presetStartupLeftTimeM = presetStartupLeftTimeM;
	}
	public String getPresetShutdownTimeH() {
		return presetShutdownTimeH;
	}
	public void setPresetShutdownTimeH(String presetShutdownTimeH) {
		this.presetShutdownTimeH = presetShutdownTimeH;
	}
	public String getPresetShutdownTimeM() {
		return presetShutdownTimeM;
	}
	public void setPresetShutdownTimeM(String presetShutdownTimeM) {
		this.presetShutdownTimeM = presetShutdownTimeM;
	}
	/**
	 * The shutdown countdown hour follows the startup rule, but only the exact text "-1" is
	 * matched; " -1" with a space or "-01" comes back unchanged.
	 */
	public String getPresetShutdownLeftTimeH() {
		if("-1".equals(presetShutdownLeftTimeH)) {
			return "255";
		}
		return presetShutdownLeftTimeH;
	}
	public void setPresetShutdownLeftTimeH(String presetShutdownLeftTimeH) {
		this.presetShutdownLeftTimeH = presetShutdownLeftTimeH;
	}
	/**
	 * Minute part of the shutdown countdown, mapped the same way, while presetShutdownLeftTime
	 * itself is returned without mapping.
	 */
	public String getPresetShutdownLeftTimeM() {
		if("-1".equals(presetShutdownLeftTimeM)) {
			return "255";
		}
		return presetShutdownLeftTimeM;
	}
	public void setPresetShutdownLeftTimeM(String presetShutdownLeftTimeM) {
		this.presetShutdownLeftTimeM = presetShutdownLeftTimeM;
	}

	/**
	 * No unit or number format is enforced, so any string a caller sets comes back unchanged.
	 */
	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * Lists every instance field, with minute before hour in each pair, reading fields directly so
	 * the countdown parts appear as stored, e.g. presetStartupLeftTimeH='-1' rather than the "255"
	 * the getter returns.
	 */
	@Override
	public String toString() {
		return "AirRunDataModel{" +
				"powerSwitch='" + powerSwitch + '\'' +
				", workMode='" + workMode + '\'' +
				", workStatus='" + workStatus + '\'' +
				", runStatus='" + runStatus + '\'' +
				", faultCode='" + faultCode + '\'' +
				", workTime='" + workTime + '\'' +
				", leftTime='" + leftTime + '\'' +
				", presetStartupTime='" + presetStartupTime + '\'' +
				", presetStartupTimeM='" + presetStartupTimeM + '\'' +
				", presetStartupTimeH='" + presetStartupTimeH + '\'' +
				", presetStartupLeftTime='" + presetStartupLeftTime + '\'' +
				", presetStartupLeftTimeM='" + presetStartupLeftTimeM + '\'' +
				", presetStartupLeftTimeH='" + presetStartupLeftTimeH + '\'' +
				", presetShutdownTime='" + presetShutdownTime + '\'' +
				", presetShutdownTimeM='" + presetShutdownTimeM + '\'' +
				", presetShutdownTimeH='" + presetShutdownTimeH + '\'' +
				", presetShutdownLeftTime='" + presetShutdownLeftTime + '\'' +
				", presetShutdownLeftTimeM='" + presetShutdownLeftTimeM + '\'' +
				", presetShutdownLeftTimeH='" + presetShutdownLeftTimeH + '\'' +
				", modeSwitch='" + modeSwitch + '\'' +
				", airSpeedSwitch='" + airSpeedSwitch + '\'' +
				", temperature='" + temperature + '\'' +
				", temperatureSwitch='" + temperatureSwitch + '\'' +
				'}';
	}

}
