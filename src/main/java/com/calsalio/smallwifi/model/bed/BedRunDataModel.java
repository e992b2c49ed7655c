/*
 * Holds one snapshot of bed running data as a serializable bean that mixes int counters with
 * String readings. Each setter stores its argument unchanged. Each getter returns the field as
 * stored, except the four schedule getters, which report a stored "-1" as "255". The int fields
 * start at 0, the three heat temperatures at "30", and every other String at null. toString reads
 * the fields directly, not through the getters, so it can show values that differ from what the
 * getters return.
 */
package com.calsalio.smallwifi.model.bed;

import java.io.Serializable;

/**
 * 运行数据模型
 */
public class BedRunDataModel implements Serializable {
    /**
     * Hours and minutes are kept as separate ints in pairs. As primitives they default to 0, so a
     * snapshot that was never filled reads as zero rather than null.
     */
    private int uptimeHourL;
    private int uptimeMinL;
    private int uptimeHourR;
    private int uptimeMinR;
    /**
     * The remaining-time values are ints like the pairs above. toString prints them wrapped in
     * quotes, for example remainStartupHour='0', even though they are not Strings.
     */
    private int remainStartupHour;
    private int remainStartupMin;
    private int remainShutdownHour;
    private int remainShutdownMin;

    /**
     * These are plain Strings with no format check, and none of them appears in toString.
     */
    private String deviceId;
    private String recordTime;
    /**
     * Each date and time part is a separate String accepting any text. Nothing here checks ranges
     * or combines the parts into recordTime.
     */
    private String timeYear;
    private String timeMonth;
    private String timeDay;
    private String timeHour;
    private String timeMin;
    private String timeSec;
    private String switchStatus;
    private String modeStatus;
    private String leftUpperHeat;
    private String leftDownHeat;
    private String rightUpperHeat;
    private String rightDownHeat;

    /**
     * These per-side water readings and the four loop readings are independent Strings. No getter
     * derives one from another or from waterInletTemp and waterOutletTemp.
     */
    private String leftWaterInletTemp;
    private String leftWaterOutletTemp;
    private String rightWaterInletTemp;
    private String rightWaterOutletTemp;

    private String loopTemp1;
    private String loopTemp2;
    private String loopTemp3;
    private String loopTemp4;


    private String waterInletTemp;//进水温度
    private String waterOutletTemp;//出水温度

    /**
     * These defaults match BedConfigModel's, so both models report "30" for a heat temperature
     * that was never set.
     */
    private String allHeatTemp = "30";//默认
    private String leftHeatTemp = "30";
    private String rightHeatTemp = "30";
    private String sleepModeUpTemp;
    private String sleepModeDownTemp;
    /**
     * Unlike BedConfigModel, the schedule fields start as null. The getters below pass null
     * through, because "-1".equals(null) is false.
     */
    private String startupHour;
    private String startupMin;
    private String shutdownHour;
    private String shutdownMin;
    /**
     * The three work-time values are Strings with no default and are not printed by toString.
     */
    private String workTimeHigh;
    private String workTimeCentre;
    private String workTimeLow;
    /**
     * hint defaults to 0 and is the only int besides the time pairs. It is included in toString.
     */
    private int hint;


    public int getUptimeHourL() {
        return uptimeHourL;
    }

    public void setUptimeHourL(int uptimeHourL) {
        this.uptimeHourL = uptimeHourL;
    }

    public int getUptimeMinL() {

        return uptimeMinL;
    }

    public void setUptimeMinL(int uptimeMinL) {
        this.uptimeMinL = uptimeMinL;
    }

    public int getUptimeHourR() {
        return uptimeHourR;
    }

    public void setUptimeHourR(int uptimeHourR) {
        this.uptimeHourR = uptimeHourR;
    }

    public int getUptimeMinR() {
        return uptimeMinR;
    }

    public void setUptimeMinR(int uptimeMinR) {
        this.uptimeMinR = uptimeMinR;
    }

    public int getRemainStartupHour() {
        return remainStartupHour;
    }

    public void setRemainStartupHour(int remainStartupHour) {
        this.remainStartupHour = remainStartupHour;
    }

    public int getRemainStartupMin() {
        return remainStartupMin;
    }

    public void setRemainStartupMin(int remainStartupMin) {
        this.remainStartupMin = remainStartupMin;
    }

    public int getRemainShutdownHour() {
        return remainShutdownHour;
    }

    public void setRemainShutdownHour(int remainShutdownHour) {
        this.remainShutdownHour = remainShutdownHour;
    }

    public int getRemainShutdownMin() {
        return remainShutdownMin;
    }

    public void setRemainShutdownMin(int remainShutdownMin) {
        this.remainShutdownMin = remainShutdownMin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getTimeYear() {
        return timeYear;
    }

    public void setTimeYear(String timeYear) {
        this.timeYear = timeYear;
    }

    public String getTimeMonth() {
        return timeMonth;
    }

    public void setTimeMonth(String timeMonth) {
        this.timeMonth = timeMonth;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public String getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(String timeHour) {
        this.timeHour = timeHour;
    }

    public String getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(String timeMin) {
        this.timeMin = timeMin;
    }

    public String getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(String timeSec) {
        this.timeSec = timeSec;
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
        // Only the exact text "-1" is replaced. For example, a stored "-1" returns "255", a stored
        // "7" returns "7", and null returns null. Text such as " -1" or "-01" passes through
        // unchanged. Calling equals on the literal keeps this from throwing on a null field.
        return "-1".equals(startupHour) ? "255" : startupHour;
    }

    public void setStartupHour(String startupHour) {
        // The raw value is stored, including "-1". The translation happens only on read, so
        // toString and serialization still carry "-1".
        this.startupHour = startupHour;
    }

    public String getStartupMin() {
        // Uses the same rule as getStartupHour: exactly "-1" becomes "255", and anything else,
        // null included, is returned as stored.
        return "-1".equals(startupMin) ? "255" : startupMin;
    }

    public void setStartupMin(String startupMin) {
        this.startupMin = startupMin;
    }

    public String getShutdownHour() {
        // Uses the same "-1" to "255" rule as the other schedule getters. A stored "23" returns
        // "23".
        return "-1".equals(shutdownHour) ? "255" : shutdownHour;
    }

    public void setShutdownHour(String shutdownHour) {
        this.shutdownHour = shutdownHour;
    }

    public String getShutdownMin() {
        // Uses the same "-1" to "255" rule, so all four schedule getters agree on how "-1" is
        // reported.
        return "-1".equals(shutdownMin) ? "255" : shutdownMin;
    }

    public void setShutdownMin(String shutdownMin) {
        this.shutdownMin = shutdownMin;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public String getWaterInletTemp() {
        return waterInletTemp;
    }

    public void setWaterInletTemp(String waterInletTemp) {
        this.waterInletTemp = waterInletTemp;
    }

    public String getWaterOutletTemp() {
        return waterOutletTemp;
    }

    public void setWaterOutletTemp(String waterOutletTemp) {
        this.waterOutletTemp = waterOutletTemp;
    }

    public String getWorkTimeHigh() {
        return workTimeHigh;
    }

    public void setWorkTimeHigh(String workTimeHigh) {
        this.workTimeHigh = workTimeHigh;
    }

    public String getWorkTimeCentre() {
        return workTimeCentre;
    }

    public void setWorkTimeCentre(String workTimeCentre) {
        this.workTimeCentre = workTimeCentre;
    }

    public String getWorkTimeLow() {
        return workTimeLow;
    }

    public void setWorkTimeLow(String workTimeLow) {
        this.workTimeLow = workTimeLow;
    }

    public String getLeftWaterInletTemp() {
        return leftWaterInletTemp;
    }

    public void setLeftWaterInletTemp(String leftWaterInletTemp) {
        this.leftWaterInletTemp = leftWaterInletTemp;
    }

    public String getLeftWaterOutletTemp() {
        return leftWaterOutletTemp;
    }

    public void setLeftWaterOutletTemp(String leftWaterOutletTemp) {
        this.leftWaterOutletTemp = leftWaterOutletTemp;
    }

    public String getRightWaterInletTemp() {
        return rightWaterInletTemp;
    }

    public void setRightWaterInletTemp(String rightWaterInletTemp) {
        this.rightWaterInletTemp = rightWaterInletTemp;
    }

    public String getRightWaterOutletTemp() {
        return rightWaterOutletTemp;
    }

    public void setRightWaterOutletTemp(String rightWaterOutletTemp) {
        this.rightWaterOutletTemp = rightWaterOutletTemp;
    }

    public String getLoopTemp1() {
        return loopTemp1;
    }

    public void setLoopTemp1(String loopTemp1) {
        this.loopTemp1 = loopTemp1;
    }

    public String getLoopTemp2() {
        return loopTemp2;
    }

    public void setLoopTemp2(String loopTemp2) {
        this.loopTemp2 = loopTemp2;
    }

    public String getLoopTemp3() {
        return loopTemp3;
    }

    public void setLoopTemp3(String loopTemp3) {
        this.loopTemp3 = loopTemp3;
    }

    public String getLoopTemp4() {
        return loopTemp4;
    }

    public void setLoopTemp4(String loopTemp4) {
        this.loopTemp4 = loopTemp4;
    }

    @Override
    public String toString() {
        // The fields are read directly instead of through the getters, so a schedule field set to
        // "-1" prints as startupHour='-1' while getStartupHour() returns "255". The output omits
        // deviceId, the time parts, the heat-zone fields, the water and loop readings, the sleep
        // temperatures, the work times and the uptime pairs.
        return "BedRunDataModel{" +
                "leftHeatTemp='" + leftHeatTemp + '\'' +
                ", allHeatTemp='" + allHeatTemp + '\'' +
                ", rightHeatTemp='" + rightHeatTemp + '\'' +
                ", switchStatus='" + switchStatus + '\'' +
                ", modeStatus='" + modeStatus + '\'' +
                ", startupHour='" + startupHour + '\'' +
                ", startupMin='" + startupMin + '\'' +
                ", shutdownHour='" + shutdownHour + '\'' +
                ", shutdownMin='" + shutdownMin + '\'' +
                ", remainStartupHour='" + remainStartupHour + '\'' +
                ", remainStartupMin='" + remainStartupMin + '\'' +
                ", remainShutdownHour='" + remainShutdownHour + '\'' +
                ", remainShutdownMin='" + remainShutdownMin + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }
}
