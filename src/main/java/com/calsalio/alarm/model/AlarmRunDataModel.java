/*
 * Stores one alarm as a plain record. Extending LitePal's DataSupport lets an instance be saved
 * and queried as a table row, and Serializable lets a whole record travel in an Intent extra or a
 * Bundle. All eleven fields are set only through the full constructor or the setters. Nothing is
 * validated, and a field left unset keeps Java's default of null or 0. snooze, repeat, chooseFlag
 * and switchFlag are held as ints, not booleans.
 */
package com.calsalio.alarm.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 *
 * 闹钟界面使用的数据模型
 *
 */
public class AlarmRunDataModel extends DataSupport implements Serializable{
    private String alarmName;

    public int getAlarmNumber() {
        return alarmNumber;
    }

    public void setAlarmNumber(int alarmNumber) {
        this.alarmNumber = alarmNumber;
    }

    public String getRingingName() {
        return ringingName;
    }

    public void setRingingName(String ringingName) {
        this.ringingName = ringingName;
    }

    public int getSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }



    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * Leaves every field null or 0. LitePal builds instances reflectively when it loads rows, and
     * that needs this no-argument form.
     */
    public AlarmRunDataModel() {
    }

    /**
     * The arguments are positional and mix Strings with ints. Swapping two int arguments, such as
     * snooze and repeat, still compiles and stores the values in the wrong fields.
     */
    public AlarmRunDataModel(String alarmName, int alarmModel, String alarmTime, int snooze, String ringing, int repeat, int chooseFlag, int alarmNumber, String ringingName, int switchFlag, String createTime) {
        this.alarmName = alarmName;
        this.alarmModel = alarmModel;
        this.alarmTime = alarmTime;
        this.snooze = snooze;
        this.ringing = ringing;
        this.repeat = repeat;
        this.chooseFlag = chooseFlag;
        this.alarmNumber = alarmNumber;
        this.ringingName = ringingName;
        this.switchFlag = switchFlag;
        this.createTime = createTime;
    }

    private int alarmModel;
    private String alarmTime;
    private int snooze;
    private String ringing;
    private int repeat;
    private int chooseFlag;
    private int alarmNumber;
    private String ringingName;
    private int switchFlag;
    private String createTime;

    public int getAlarmModel() {
        return alarmModel;
    }

    public void setAlarmModel(int alarmModel) {
        this.alarmModel = alarmModel;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public String getRinging() {
        return ringing;
    }

    public void setRinging(String ringing) {
        this.ringing = ringing;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getChooseFlag() {
        return chooseFlag;
    }

    public void setChooseFlag(int chooseFlag) {
        this.chooseFlag = chooseFlag;
    }

    /**
     * Debug text covering all eleven fields. snooze, repeat and switchFlag print inside single
     * quotes even though they are ints, for example snooze='1', while createTime prints unquoted.
     */
    @Override
    public String toString() {
        return "AlarmRunDataModel{" +
                "alarmName='" + alarmName + '\'' +
                ", alarmModel=" + alarmModel +
                ", alarmTime='" + alarmTime + '\'' +
                ", snooze='" + snooze + '\'' +
                ", ringing='" + ringing + '\'' +
                ", repeat='" + repeat + '\'' +
                ", chooseFlag=" + chooseFlag +
                ", alarmNumber=" + alarmNumber +
                ", ringingName='" + ringingName + '\'' +
                ", switchFlag='" + switchFlag + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
