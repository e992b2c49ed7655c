/*
 * Holds one aroma 2 run-state report as plain ints, filled by Aroma2InPacket.toRunModel from an
 * 11-byte run packet in field declaration order. Besides the current mist, light and RGB color, it
 * carries the remaining time and the set time, each split into hours and minutes, plus two warning
 * bytes. Every value comes from one unsigned byte, so parsed values lie in 0..255. The setters
 * accept any int and perform no checks.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;
import java.util.List;

public class Aroma2RunDataModel implements Serializable {
    /**
     * Pinning serialVersionUID lets serialized instances be read back after compatible changes. A
     * different value makes old data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int mist;
    private int light;
    private int colorR;
    private int colorG;
    private int colorB;
    /**
     * Times arrive as separate bytes, with hours and minutes in their own fields, and are never
     * combined here.
     */
    private int remainingTimeH;
    private int remainingTimeM;
    private int setTimeH;
    private int setTimeM;
    /**
     * Each warning status is stored as a whole byte value in 0..255. Nothing here splits it into
     * bits, so callers must mask out the flags they need.
     */
    private int warningStatus1;
    private int warningStatus2;

    public int getMist() {
        return mist;
    }

    public void setMist(int mist) {
        this.mist = mist;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getColorR() {
        return colorR;
    }

    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public int getColorB() {
        return colorB;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }

    public int getRemainingTimeH() {
        return remainingTimeH;
    }

    public void setRemainingTimeH(int remainingTimeH) {
        this.remainingTimeH = remainingTimeH;
    }

    public int getRemainingTimeM() {
        return remainingTimeM;
    }

    public void setRemainingTimeM(int remainingTimeM) {
        this.remainingTimeM = remainingTimeM;
    }

    public int getSetTimeH() {
        return setTimeH;
    }

    public void setSetTimeH(int setTimeH) {
        this.setTimeH = setTimeH;
    }

    public int getSetTimeM() {
        return setTimeM;
    }

    public void setSetTimeM(int setTimeM) {
        this.setTimeM = setTimeM;
    }

    public int getWarningStatus1() {
        return warningStatus1;
    }

    public void setWarningStatus1(int warningStatus1) {
        this.warningStatus1 = warningStatus1;
    }

    public int getWarningStatus2() {
        return warningStatus2;
    }

    public void setWarningStatus2(int warningStatus2) {
        this.warningStatus2 = warningStatus2;
    }

    @Override
    public String toString() {
        return "Aroma2RunDataModel{" +
                "mist=" + mist +
                ", light=" + light +
                ", colorR=" + colorR +
                ", colorG=" + colorG +
                ", colorB=" + colorB +
                ", remainingTimeH=" + remainingTimeH +
                ", remainingTimeM=" + remainingTimeM +
                ", setTimeH=" + setTimeH +
                ", setTimeM=" + setTimeM +
                ", warningStatus1=" + warningStatus1 +
                ", warningStatus2=" + warningStatus2 +
                "}";
    }
}
