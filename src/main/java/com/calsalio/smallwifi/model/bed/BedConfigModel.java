/*
 * Holds a bed configuration as a serializable bean in which every value, including temperatures
 * and times, is stored as a String that callers must format and parse themselves. Each getter
 * returns its field as stored and each setter overwrites it without checks. A new instance starts
 * with "30" in the three heat temperatures and "255" in the four schedule fields, and every other
 * field starts as null. toString reports only part of the state.
 */
package com.calsalio.smallwifi.model.bed;

import java.io.Serializable;

/**
 * 床垫配置数据模型
 */
public class BedConfigModel implements Serializable {

    /**
     * The first six fields have no default, so a getter returns null until its setter has been
     * called.
     */
    private String updateFlag;
    private String workMode;
    private String workStatus;
    private String switchStatus;
    private String modeStatus;
    private String source;
    private String leftUpperHeat;
    private String leftDownHeat;
    private String rightUpperHeat;
    private String rightDownHeat;
    /**
     * The three heat temperatures all start at "30", so a freshly built model reports that value
     * even if nothing was ever set.
     */
    private String allHeatTemp = "30";//默认
    private String leftHeatTemp = "30";
    private String rightHeatTemp = "30";
    /**
     * Unlike the heat temperatures, the two sleep temperatures have no default and stay null until
     * set.
     */
    private String sleepModeUpTemp;
    private String sleepModeDownTemp;
    /**
     * The four schedule fields start at "255". BedRunDataModel starts its matching fields as null
     * and only produces "255" in its getters, so the two models behave differently for values that
     * were never set.
     */
    private String startupHour = "255";
    private String startupMin = "255";
    private String shutdownHour = "255";
    private String shutdownMin = "255";

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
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

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getModeStatus() {
        return modeStatus;
    }

    public void setModeStatus(String modeStatus) {
        this.modeStatus = modeStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLeftUpperHeat() {
        return leftUpperHeat;
    }

    public void setLeftUpperHeat(String leftUpperHeat) {
        this.leftUpperHeat = leftUpperHeat;
    }

    public String getLeftDownHeat() {
        return leftDownHeat;
    }

    public void setLeftDownHeat(String leftDownHeat) {
        this.leftDownHeat = leftDownHeat;
    }

    public String getRightUpperHeat() {
        return rightUpperHeat;
    }

    public void setRightUpperHeat(String rightUpperHeat) {
        this.rightUpperHeat = rightUpperHeat;
    }

    public String getRightDownHeat() {
        return rightDownHeat;
    }

    public void setRightDownHeat(String rightDownHeat) {
        this.rightDownHeat = rightDownHeat;
    }

    public String getAllHeatTemp() {
        return allHeatTemp;
    }

    /**
     * The value is stored as given, so passing null here replaces the "30" default and the getter
     * then returns null.
     */
    public void setAllHeatTemp(String allHeatTemp) {
        this.allHeatTemp = allHeatTemp;
    }

    public String getLeftHeatTemp() {
        return leftHeatTemp;
    }

    public void setLeftHeatTemp(String leftHeatTemp) {
        this.leftHeatTemp = leftHeatTemp;
    }

    public String getRightHeatTemp() {
        return rightHeatTemp;
    }

    public void setRightHeatTemp(String rightHeatTemp) {
        this.rightHeatTemp = rightHeatTemp;
    }

    public String getSleepModeUpTemp() {
        return sleepModeUpTemp;
    }

    public void setSleepModeUpTemp(String sleepModeUpTemp) {
        this.sleepModeUpTemp = sleepModeUpTemp;
    }

    public String getSleepModeDownTemp() {
        return sleepModeDownTemp;
    }

    public void setSleepModeDownTemp(String sleepModeDownTemp) {
        this.sleepModeDownTemp = sleepModeDownTemp;
    }

    public String getStartupHour() {
        return startupHour;
    }

    /**
     * The value is stored unchanged, and no "-1" translation happens here, unlike in
     * BedRunDataModel.getStartupHour.
     */
    public void setStartupHour(String startupHour) {
        this.startupHour = startupHour;
    }

    public String getStartupMin() {
        return startupMin;
    }

    public void setStartupMin(String startupMin) {
        this.startupMin = startupMin;
    }

    public String getShutdownHour() {
        return shutdownHour;
    }

    public void setShutdownHour(String shutdownHour) {
        this.shutdownHour = shutdownHour;
    }

    public String getShutdownMin() {
        return shutdownMin;
    }

    public void setShutdownMin(String shutdownMin) {
        this.shutdownMin = shutdownMin;
    }

    @Override
    public String toString() {
        // Only nine fields are printed. updateFlag, workMode, workStatus, source, the four
        // heat-zone fields and the sleep temperatures are left out, so a logged instance does not
        // show them.
        return "BedConfigModel{" +
                "switchStatus='" + switchStatus + '\'' +
                ", modeStatus='" + modeStatus + '\'' +
                ", leftHeatTemp='" + leftHeatTemp + '\'' +
                ", rightHeatTemp='" + rightHeatTemp + '\'' +
                ", allHeatTemp='" + allHeatTemp + '\'' +
                ", startupHour='" + startupHour + '\'' +
                ", startupMin='" + startupMin + '\'' +
                ", shutdownHour='" + shutdownHour + '\'' +
                ", shutdownMin='" + shutdownMin + '\'' +
                '}';
    }
}
