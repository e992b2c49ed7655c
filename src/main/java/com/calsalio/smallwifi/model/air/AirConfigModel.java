/*
 * Holds one set of air-unit settings as plain strings, each with its own getter and setter and no
 * checks or conversion between fields. Callers fill the object field by field and can pass it on
 * through Java serialization, while toString gives a labelled text dump for logs.
 */
package com.calsalio.smallwifi.model.air;

import java.io.Serializable;

public class AirConfigModel implements Serializable {
	/**
	 * Fixed version number for Java serialization, so adding fields keeps older serialized objects
	 * readable, with fields missing from the stream left null; changing this value makes those
	 * objects fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/** 电源开关 */
	private String powerSwitch;
	/** 风速开关 */
	private String airSpeedSwitch;
	/** 温度开关 */
	private String temperatureSwitch;
	/** 预约开机时间（小时） **/
	private String presetStartupTimeH;
	/** 预约开机时间（分钟） **/
	private String presetStartupTimeM;
	/** 预约关机时间（小时） **/
	private String presetShutdownTimeH;
	/** 预约关机时间（分钟） **/
	private String presetShutdownTimeM;

	/**
	 * Combined start time, kept apart from presetStartupTimeH and presetStartupTimeM; no code in
	 * this class derives one from the other, so a caller that sets only the hour and minute leaves
	 * this null.
	 */
	private String presetStartupTime;

	private String presetShutdownTime;
	/** 睡眠状态 */
	private String sleepStatus;
	/** 模式 */
	private String modeSwitch;
	/** 修改标志 */
	private String updateFlag;

    /**
     * Has no comment of its own and, like updateFlag, is left out of toString, so its value never
     * shows in logged output.
     */
    private String sourceFlag;

    public String getPresetStartupTime() {
        return presetStartupTime;
    }

    public void setPresetStartupTime(String presetStartupTime) {
        this.presetStartupTime = presetStartupTime;
    }

    public String getPresetShutdownTime() {
        return presetShutdownTime;
    }

    public void setPresetShutdownTime(String presetShutdownTime) {
        this.presetShutdownTime = presetShutdownTime;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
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

	public String getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(String sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public String getPowerSwitch() {
		return powerSwitch;
	}

	public void setPowerSwitch(String powerSwitch) {
		this.powerSwitch = powerSwitch;
	}

	public String getTemperatureSwitch() {
		return temperatureSwitch;
	}

	public void setTemperatureSwitch(String temperatureSwitch) {
		this.temperatureSwitch = temperatureSwitch;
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

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}


	/**
	 * Prints only the three switches, the split hour and minute times, sleepStatus and modeSwitch,
	 * so presetStartupTime, presetShutdownTime, updateFlag and sourceFlag never appear; a field
	 * never set prints as null.
	 */
	@Override
	public String toString() {
		return "配置数据---->>>{" +
                 "powerSwitch='" + powerSwitch + '\'' +
                ", airSpeedSwitch='" + airSpeedSwitch + '\'' +
                ", temperatureSwitch='" + temperatureSwitch + '\'' +
                ", 开机时间(小时)='" + presetStartupTimeH + '\'' +
                ", 开机时间(分钟)='" + presetStartupTimeM + '\'' +
                ", 关机时间(小时)='" + presetShutdownTimeH + '\'' +
                ", 关机时间(分钟)='" + presetShutdownTimeM + '\'' +
                ", sleepStatus='" + sleepStatus + '\'' +
                ", 模式='" + modeSwitch + '\'' +
                '}';
	}
}
