/*
 * Holds one reading as seven ints that stay 0 until set, so a field that was never filled reads as
 * 0 rather than as missing. power is the only field with a special value. toString prints every
 * field for logging.
 */
package com.calsalio.smallble.model.matress;

import java.io.Serializable;

/**
 * One real-time reading of a mattress or pillow: heart rate, breath rate, snore and turn-over
 * counts, in-bed flag, sleep status and battery power (-1 while charging).
 */
public class RealTimeDataModel implements Serializable {
    private int heartBeat;
    private int breathe;
    private int snore;
    private int turnOver;
    /**
     * An int rather than a boolean; this class places no limit on its values.
     */
    private int isBed;
    private int sleepStatus;
    /**
     * Check for -1 before treating this as a battery level.
     */
    private int power;

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public int getBreathe() {
        return breathe;
    }

    public void setBreathe(int breathe) {
        this.breathe = breathe;
    }

    public int getSnore() {
        return snore;
    }

    public void setSnore(int snore) {
        this.snore = snore;
    }

    public int getTurnOver() {
        return turnOver;
    }

    public void setTurnOver(int turnOver) {
        this.turnOver = turnOver;
    }

    public int getIsBed() {
        return isBed;
    }

    public void setIsBed(int isBed) {
        this.isBed = isBed;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, with no value hidden or formatted.
        return "RealTimeDataModel{heartBeat=" + heartBeat + ", breathe=" + breathe + ", snore=" + snore
                + ", turnOver=" + turnOver + ", isBed=" + isBed + ", sleepStatus=" + sleepStatus
                + ", power=" + power + '}';
    }
}
